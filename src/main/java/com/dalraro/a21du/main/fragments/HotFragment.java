/*
 * Shows a vertical, paged list of hot goods for a shop code, with an empty-state view and
 * load-more. onCreate reads the arguments. onCreateView inflates the layout, sets up the list,
 * resets the page to 1 and requests the first page. Load-more asks for the page after the last one
 * loaded and advances the page counter only when that page contains items.
 */
package com.dalraro.a21du.main.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.payment_code.PaymentCodeFragment;
import com.dalraro.a21du.utils.MyLoadMoreView;

import java.util.List;

public class HotFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView mRecyclerView;
    private GoodsListAdapter mAdapter;
    /**
     * Last page successfully loaded. It is raised only by a non-empty load-more result.
     */
    private int page = 1;
    private int pageSize = 20;
    private String mParam1;
    private String mParam2;
    private String shopCode;
    public HotFragment() {

    }

    public static PaymentCodeFragment newInstance(String param1, String param2) {
        PaymentCodeFragment fragment = new PaymentCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The shop code is read from the "shopCode" argument key and is null when that key is
            // absent.
            shopCode = getArguments().getString("shopCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        initRecyclerView(view);
        // Every new view starts over from the first page.
        page = 1;
        requestGoodsList(page, pageSize, false);
        return view;
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        mAdapter = new GoodsListAdapter();
        // The adapter shows this view whenever it holds no items.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_empty, null, false);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.icon_empty_shangdian);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("暂无商品");
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            }
        });
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page field is not advanced here, so a failed load-more retries the same page
                // number.
                requestGoodsList(page + 1, pageSize, true);
            }
        });
        // Load-more does not fire when the first page is too short to fill the screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreView());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 8dp gap below every item.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_8);
            }
        });
    }

    private void requestGoodsList(int page, int pageSize, boolean isLoadMore) {
        GoodsManager.getInstance().getHotGoodsList(page, pageSize, shopCode, new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> result) {
                LogUtils.d(result);
                // The first load replaces the list and leaves page at 1.
                if (!isLoadMore) {
                    mAdapter.setNewInstance(result);
                } else {
                    // There is no page-size check, so a short page still advances the counter. For
                    // example, with 25 goods, page 2 returns 5 and page becomes 2. The next
                    // request for page 3 returns 0 items, which ends load-more.
                    if (result.size() > 0) {
                        mAdapter.addData(result);
                        HotFragment.this.page++;
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFailure(List<GoodsData> mOriginJsonData, String message) {
                // A failed first load changes nothing, so the empty view stays if the list was
                // empty.
                if (isLoadMore) {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }
}
