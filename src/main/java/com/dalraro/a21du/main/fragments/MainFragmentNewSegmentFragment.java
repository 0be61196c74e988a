/*
 * Shows a two-column grid of goods and adverts for one channel code, under a header, with paged
 * load-more and scroll-driven video playback. initView reads the channel code and builds the grid,
 * the adapter and the load-more and scroll listeners. initData requests the first page.
 * getRecommend serves both the first load and each load-more. It converts each GoodsData into a
 * goods or advert row in a shared list, and advances the page index only after a full page.
 */
package com.dalraro.a21du.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.MainFragmentNewSegmentAdapter;
import com.dalraro.a21du.main.entity.MainNewSegmentBean;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.utils.ScrollCalculatorHelper;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentNewSegmentFragment extends BaseFragment {
    /**
     * Next page to request. When it is 1, the response replaces the list instead of appending to
     * it.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    String channel_code;
    RecyclerView rv;
    /**
     * The same list object is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<MainNewSegmentBean> data;
    MainFragmentNewSegmentAdapter adapter;

    public MainFragmentNewSegmentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view restarts paging from the first page.
        mPageIndex = 1;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Arguments must be set, because getArguments() is dereferenced without a check.
        channel_code = getArguments().getString("channel_code");
        rv = mView.findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(layoutManager);
        data = new ArrayList<>();
        // The cast holds because data was just created as an ArrayList.
        adapter = new MainFragmentNewSegmentAdapter((ArrayList<MainNewSegmentBean>) data, mActivity);
        // Load-more fires when the list is within 4 items of its end.
        adapter.getLoadMoreModule().setPreLoadNumber(4);
        rv.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getRecommend();
            }
        });
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.addHeaderView(LayoutInflater.from(mActivity).inflate(R.layout.item_header_main_fragment_new_segment, null, false));
        // Vertical band around the screen centre in which videos auto-play
        int firstVisibleCompletePosition = CommonUtil.getScreenHeight(mActivity) / 2 - CommonUtil.dip2px(mActivity, 180);
        int lastVisibleCompletePosition = CommonUtil.getScreenHeight(mActivity) / 2 + CommonUtil.dip2px(mActivity, 180);
        // For example, a 1920px-high screen at density 3 gives 960 ∓ 540, so the band runs from
        // 420 to 1500 px.
        ScrollCalculatorHelper scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.empty_control_video, firstVisibleCompletePosition, lastVisibleCompletePosition);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The helper receives the visible range and its span, computed as last minus
                // first.
                scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        getRecommend();
    }

    private void getRecommend() {
        GoodsManager.getInstance().getGoodsNew(channel_code, mPageIndex, mPageSize, new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> result) {
                boolean hasMore = true;
                if (mPageIndex == 1) {
                    data.clear();
                }
                // A null result leaves the list, the page index and the load-more state unchanged.
                if (result != null) {
                    // A short page marks the end. For example, 7 items when 10 are requested stops
                    // further loads.
                    if (result.size() < mPageSize) {
                        hasMore = false;
                    }
                    for (GoodsData item : result) {
                        MainNewSegmentBean mainNewSegmentBean;
                        // Rows with no advert code become goods rows of type 4. All other rows
                        // become advert rows of type -1 that carry only advert fields.
                        if (TextUtils.isEmpty(item.advert_code)) {
                            mainNewSegmentBean = new MainNewSegmentBean(4);
                            mainNewSegmentBean.img = item.img;
                            mainNewSegmentBean.goods_title = item.goods_title;
                            mainNewSegmentBean.price = item.price;
                            mainNewSegmentBean.goods_code = item.goods_code;
                            mainNewSegmentBean.unit = item.unit;
                            mainNewSegmentBean.tags = item.tags;
                            mainNewSegmentBean.coupon_tags = item.coupon_tags;
                            mainNewSegmentBean.sales = item.sales;
                            mainNewSegmentBean.is_fupin = item.is_fupin;
                            mainNewSegmentBean.reads = item.reads;
                            mainNewSegmentBean.is_open_sales = item.getIs_open_sales();
                        } else {
                            mainNewSegmentBean = new MainNewSegmentBean(-1);
                            mainNewSegmentBean.advert_code = item.advert_code;
                            mainNewSegmentBean.advert_type = item.type;
                            mainNewSegmentBean.url = item.url;
                            mainNewSegmentBean.display_order = item.display_order;
                        }
                        data.add(mainNewSegmentBean);
                    }
                    adapter.notifyDataSetChanged();
                    if (!hasMore) {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        // The index advances only after a full page, so the next load-more asks
                        // for the following page.
                        mPageIndex++;
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(List<GoodsData> mOriginJsonData, String message) {
                // When nothing has loaded, load-more is ended with its footer hidden. Otherwise
                // the failure is shown so the user can retry.
                if (data.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_main_fragment_new_segment;
    }
}
