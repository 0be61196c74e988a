/*
 * Shows a paged list of the user's collected goods, with pull-to-refresh and automatic load-more
 * through SmartRefreshLayout. mPageIndex, counted from 1, and the list collectionGoods are shared
 * between the refresh handlers, the request callback and the adapter. onCreate must run initView
 * before initData: initView builds the adapter and the refresh layout, and initData creates the
 * manager and the callback that getData needs, then makes the first request. Refresh resets the
 * page to 1, load-more moves one page forward, and a failed request moves the page back one.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.main.entity.ChangeItemMessage;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
  我的收藏
* */
public class MyCollectionActivity extends BaseActivity {
    private final String TAG = "MyCollectionActivity";

    RecyclerView rcv_collection;
    ImageView ivImage;
    TextView tvDesc;
    private GoodsListAdapter goodsAdapter;
    private List<GoodsData> collectionGoods = new ArrayList<>();
    /*起始当前页，1开始*/
    private int mPageIndex = 1;
    /*每页数量*/
    private int mPageSize = 10;
    View empty;
    private GoodsManager goodsManager;
    private InsNetRequestCallback<List<GoodsData>> goodsCallback;
    private SmartRefreshLayout refreshLayout;

    /**
     * Load-more fires automatically near the end of the list, and when no more data is left the
     * footer does not stay attached under the last item.
     */
    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Also called from onActivityResult; it restarts from page 1, and doSuc then clears the old
     * items.
     */
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageIndex = 1;
        getData();
    }

    private void getData() {
        // The loading indicator is shown for every page request, and both callback paths dismiss
        // it.
        showLoading();
        goodsManager.getCollectionGoodsList(mPageIndex, mPageSize, goodsCallback);
    }

    public void onLoadMore(RefreshLayout refreshlayout) {
        mPageIndex++;
        getData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initView();
        initData();

    }

    /**
     * Ends both the refresh and the load-more animations, since either one may have started the
     * request. Load-more stays enabled only after a full page: with mPageSize 10, a page of 10
     * keeps it on, and a page of 7 turns it off.
     */
    public void doSuc(List<GoodsData> user) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(user != null && user.size() >= mPageSize);

        // On page 1 the old items are dropped and the empty layout is toggled, so a first page
        // with no goods hides the list.
        if (mPageIndex == 1) {
            collectionGoods.clear();
            setEmpty(user == null || user.size() == 0);
        } else if (user == null || user.size() < mPageSize) {
            // A short page after the first ends paging with the no-more-data footer.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Later pages are appended to the existing items; null or empty pages add nothing, but the
        // adapter is still refreshed.
        if (user != null && user.size() != 0) {
            collectionGoods.addAll(user);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setEmpty(boolean isEmpty) {
        rcv_collection.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        goodsManager = GoodsManager.getInstance();
        goodsCallback = new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> data) {
                dismissLoading();
                doSuc(data);
            }

            @Override
            public void onFailure(List<GoodsData> data, String msg) {
                dismissLoading();
                //出现错误的情况下，结束刷新并回退页码
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
                // Passing false marks the refresh and load-more as failed in SmartRefreshLayout.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        };
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 with RESULT_OK reloads the list from the first page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void initView() {
        rcv_collection = findViewById(R.id.rcv_collection);
        refreshLayout = findViewById(R.id.refreshLayout);
        initRefreshLayout();
        findViewById(R.id.v_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_collection.setLayoutManager(layoutManager); // 设置管理器
        // The check adds the spacing only once if initView runs more than once. Each item gets a
        // bottom offset of dp_8.
        if (rcv_collection.getItemDecorationCount() == 0) {
            rcv_collection.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            });
        }
        goodsAdapter = new GoodsListAdapter();
        tvDesc = findViewById(R.id.tv_desc);
        ivImage = findViewById(R.id.iv_image);

        empty = findViewById(R.id.ll_list_empty);

        findViewById(R.id.tv_qu_guang_guang).setOnClickListener(v -> {
            ChangeItemMessage changeItemMessage = new ChangeItemMessage();
            changeItemMessage.position = 0;
            //通知首页切换
            EventBus.getDefault().post(changeItemMessage);
            finish();
        });

        // doSuc changes collectionGoods and then calls notifyDataSetChanged on this adapter.
        goodsAdapter.setNewInstance(collectionGoods);
        rcv_collection.setAdapter(goodsAdapter);

    }
}
