/*
 * Shows a two-level goods category browser: a vertical first-level menu, a horizontal second-level
 * strip and a paged goods list. onCreate fetches the first-level categories and selects the first
 * one. Its second-level list is then fetched, and that list's first entry loads page 1 of goods.
 * The fields sortType and page hold the selected second-level category and the last loaded page,
 * and clicks, adapter load-more and pull gestures all share them. Pulling down on the refresh
 * layout steps to the previous second-level category and pulling up steps to the next. At either
 * end of the strip, the move crosses into the neighbouring first-level category.
 */
package com.dalraro.a21du.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsType;
import com.dalraro.a21du.network.entity.GoodsTypeData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreNoendView;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopListShangpinFragment extends BaseFragment {

    /**
     * Its pull-down and pull-up gestures switch categories. The goods list's own load-more module
     * handles paging.
     */
    SmartRefreshLayout refreshLayout;
    MyClassicsFooter footer;
    MyClassicsHeader header;

    private RecyclerView lv_menu;
    private RecyclerView lv_home;

    MenuAdapter menuAdapter;
    GoodsListAdapter homeAdapter;

    SecondSortAdapter mSecondSortAdapter;

    /**
     * Read from the arguments and passed into every network request made here.
     */
    private boolean is_qyg;

    private RecyclerView rv_second_sort;
    /**
     * Id of the selected second-level category, which adapter load-more uses to fetch further
     * pages.
     */
    private String sortType;
    /**
     * Last page loaded for sortType. It is reset to 1 on every category change and raised only
     * when a load-more call returns items.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * The flag travels in the fragment arguments rather than a field, so onCreate reads it from
     * the Bundle.
     */
    public static ShopListShangpinFragment newInstance(boolean is_qyg) {
        ShopListShangpinFragment fragment = new ShopListShangpinFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_qyg", is_qyg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            is_qyg = getArguments().getBoolean("is_qyg");
        }
        // The request starts before initView. Its callback uses menuAdapter, so it relies on
        // initView having run by the time the response is delivered.
        requestSortList();
    }

    // 获取一级分类列表
    private void requestSortList() {
        ShopManager.getInstance().getGoodsClassNoShopCode(is_qyg, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body or an unparsable result is ignored silently. Only a non-zero code
                // shows the server message.
                if (!TextUtils.isEmpty(result)) {
                    GoodsTypeData resultData = GsonUtils.fromJson(result, GoodsTypeData.class);
                    if (resultData != null) {
                        if (resultData.getCode() == 0) {
                            GoodsTypeData.DataBean dataBean = resultData.getData();
                            if (dataBean != null) {
                                List<GoodsType> shopList = dataBean.getList();
                                if (shopList.size() > 0) {
                                    for (int i = 0; i < shopList.size(); i++) {
                                        GoodsType goodItem = shopList.get(i);
                                        // The first category is always the one selected and its
                                        // second-level list is requested. Any earlier selection is
                                        // not carried over.
                                        if (i == 0) {
                                            // 设置类型的选择情况
                                            goodItem.select = true;
                                            // 获取当前类别的二级分类
                                            requestSecondSortList(goodItem.id);
                                        } else {
                                            goodItem.select = false;
                                        }
                                    }
                                    menuAdapter.setDataList(shopList);
                                }
                            }
                            // The adapter is notified even when the list was empty and not
                            // replaced.
                            menuAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(resultData.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg, String fullErrorContent) {
                ToastUtil.showShort(fullErrorContent);
            }
        });
    }

    private void requestSecondSortList(String parentId) {
        // Pull-up on the refresh layout is turned off while the new strip loads. requestGoodsList
        // turns it back on only on failure or when a load-more page comes back empty.
        refreshLayout.setEnableLoadMore(false);
        ShopManager.getInstance().getSecondSortListNoShopCode(parentId, is_qyg, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    GoodsTypeData resultData = GsonUtils.fromJson(result, GoodsTypeData.class);
                    if (resultData != null) {
                        if (resultData.getCode() == 0) {
                            GoodsTypeData.DataBean dataBean = resultData.getData();
                            if (dataBean != null) {
                                List<GoodsType> shopList = dataBean.getList();
                                if (shopList.size() > 0) {
                                    for (int i = 0; i < shopList.size(); i++) {
                                        GoodsType goodItem = shopList.get(i);
                                        // The first second-level entry is selected. sortType and
                                        // page are reset, and page 1 is loaded as a replacement
                                        // (isMore false).
                                        if (i == 0) {
                                            // 设置类型的选择情况
                                            goodItem.select = true;
                                            sortType = goodItem.id;
                                            page = 1;
                                            // 加载商品
                                            requestGoodsList(goodItem.id, page, pageSize, false);
                                        } else {
                                            goodItem.select = false;
                                        }
                                    }
                                    mSecondSortAdapter.setNewInstance(shopList);
                                } else {
                                    // With no second-level categories, both the strip and the
                                    // goods list are cleared, so no goods from the previous
                                    // category remain visible.
                                    mSecondSortAdapter.setNewInstance(new ArrayList<>());
                                    homeAdapter.setNewInstance(new ArrayList<>());
                                    homeAdapter.notifyDataSetChanged();
                                }
                                mSecondSortAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showShort(resultData.getMessage());
                        }
                    }
                }
            }

            // Failures are ignored here, so the strip keeps its previous contents.
            @Override
            public void onFailure(String msg, String fullErrorContent) {

            }
        });
    }


    /**
     * With isMore false, the result replaces the list and page is left to the caller, which has
     * set it to 1. With isMore true, the callers pass page + 1. Non-empty data is appended and the
     * field page is raised. For example, after page 1 a load-more requests page 2, and 20 items
     * make page 2, while an empty result ends load-more and leaves page at 1.
     */
    private void requestGoodsList(String sortType, int page, int pageSize, boolean isMore) {
        GoodsManager.getInstance().getClassGoodsListNoShopCode(is_qyg, page, pageSize, sortType, new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> result) {
                LogUtils.d(result);
                if (!isMore) {
                    homeAdapter.setNewInstance(result);
                } else {
                    if (result.size() > 0) {
                        homeAdapter.addData(result);
                        // The parameter page shadows the field, so the field is named explicitly
                        // here.
                        ShopListShangpinFragment.this.page++;
                        homeAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        //没有更多数据
                        homeAdapter.getLoadMoreModule().loadMoreEnd();
                        refreshLayout.setEnableLoadMore(true);
                    }
                }
            }

            @Override
            public void onFailure(List<GoodsData> result, String msg) {
                // Only the adapter's load-more has a pending state to fail. Pull-up on the refresh
                // layout is turned back on in both cases.
                if (isMore) {
                    //结束加载
                    homeAdapter.getLoadMoreModule().loadMoreFail();
                }
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        View view = mView;

        view.findViewById(R.id._back).setVisibility(View.GONE);// 没有返回键
        view.findViewById(R.id.ll_title).setVisibility(View.GONE);// 没有标题

        footer = view.findViewById(R.id.footer);
        header = view.findViewById(R.id.header);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-up must be an explicit gesture, because it switches to the next category rather
        // than loading more goods.
        refreshLayout.setEnableAutoLoadMore(false);
        setHeaderAnderFooterListener();

        lv_menu = view.findViewById(R.id.lv_menu);
        menuAdapter = new MenuAdapter();
        lv_menu.setAdapter(menuAdapter);
        lv_menu.setLayoutManager(new LinearLayoutManager(getActivity()));

        lv_home = view.findViewById(R.id.lv_home);
        homeAdapter = new GoodsListAdapter();
        lv_home.setAdapter(homeAdapter);
        homeAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreNoendView()); // 没有更多设置
        lv_home.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 加载更多监听
        homeAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestGoodsList(sortType, page + 1, pageSize, true);
            }
        });
        homeAdapter.setEmptyView(R.layout.empty_view);
        rv_second_sort = view.findViewById(R.id.rv_second_sort);
        mSecondSortAdapter = new SecondSortAdapter();
        rv_second_sort.setAdapter(mSecondSortAdapter);
        rv_second_sort.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

    }

    /**
     * Maps pull-down to action 1 (previous category) and pull-up to action 2 (next category).
     */
    private void setHeaderAnderFooterListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                changeDataByAction(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                changeDataByAction(2);
            }
        });
    }

    /**
     * Finds the selected second-level entry and moves the selection one step back (action 1) or
     * forward (action 2), then loads page 1. Example: with strip [全部, A, B] and B selected,
     * pull-down selects A. With 全部 or the first entry selected, the first-level menu moves up one,
     * and its freshly fetched strip selects its own first entry.
     */
    private void changeDataByAction(int action) {
        List<GoodsType> listData = mSecondSortAdapter.getData();
        int select = -1;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                select = i;
                break;
            }
        }
        // With no selected entry, the gesture is simply finished so the refresh layout does not
        // stay in its loading state.
        if (select == -1) {
            if (action == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // The entry titled "全部" always switches the first-level category, whichever direction is
        // pulled.
        boolean isAll = TextUtils.equals("全部", listData.get(select).title);
        List<GoodsType> menuListData1 = menuAdapter.dataList;
        if (action == 1) { // 下拉刷新，二级分类发生改变
            if (isAll || select == 0) { // 是“全部”或者是二级分类第一项
                int selectOne = -1;
                for (int i = 0; i < menuListData1.size(); i++) {
                    if (menuListData1.get(i).isSelect()) {
                        selectOne = i;
                        break;
                    }
                }
                // When the first-level selection is already the first entry, nothing changes and
                // only the refresh ends.
                if (selectOne > 0) { // 一级分类第一项时不再切换
                    menuListData1.get(selectOne).setSelect(false);
                    selectOne = selectOne - 1;
                    menuListData1.get(selectOne).setSelect(true);
                    menuAdapter.notifyDataSetChanged();

                    requestSecondSortList(menuListData1.get(selectOne).id);
                    // The gesture is ended at once. The new second-level list and goods arrive
                    // later through callbacks.
                    refreshLayout.finishRefresh(); //不要就会结束不了刷新状态
                } else {
                    refreshLayout.finishRefresh();
                }

            } else { // 不是二级分类的第一项
                // Flags are edited in place on the adapter's own list, then the adapter is
                // notified to restyle the strip.
                listData.get(select).setSelect(false);
                select = select - 1;
                listData.get(select).setSelect(true);
                mSecondSortAdapter.notifyDataSetChanged();

                // sortType and page are reset so later load-more pages through this category.
                sortType = listData.get(select).id;
                page = 1;
                requestGoodsList(listData.get(select).id, page, pageSize, false);

                refreshLayout.finishRefresh(); //不要就会结束不了刷新状态
            }
        } else { // 上拉加载，二级分类发生改变
            if (isAll || select == listData.size() - 1) { // 是“全部”或者是二级分类最后一项
                int selectOne = -1;
                for (int i = 0; i < menuListData1.size(); i++) {
                    if (menuListData1.get(i).isSelect()) {
                        selectOne = i;
                        break;
                    }
                }
                // At the last first-level entry there is nowhere further to go, so only the
                // load-more ends.
                if (selectOne != menuListData1.size() - 1) { // 一级分类最后一项时不再切换
                    menuListData1.get(selectOne).setSelect(false);
                    selectOne = selectOne + 1;
                    menuListData1.get(selectOne).setSelect(true);
                    menuAdapter.notifyDataSetChanged();

                    requestSecondSortList(menuListData1.get(selectOne).id);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }

            } else { // 不是二级分类的最后一项
                // select was not the last index, so select + 1 is still inside the list.
                select = select + 1;
                if (select > listData.size()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The old selection is the previous index, which is cleared before the new one is
                // marked.
                listData.get(select - 1).setSelect(false);
                listData.get(select).setSelect(true);
                mSecondSortAdapter.notifyDataSetChanged();

                sortType = listData.get(select).id;
                page = 1;
                requestGoodsList(listData.get(select).id, page, pageSize, false);

                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_commodity;
    }


    /**
     * Holds the title text and the side indicator that only the selected row shows.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View activeView;

        MenuViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.item_name);
            activeView = view.findViewById(R.id.active_view);
        }
    }

    /**
     * changeDataByAction reads and edits dataList directly, so the same list object holds the
     * selection flags.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        List<GoodsType> dataList = new ArrayList<>();

        /**
         * Only swaps the reference; callers notify the adapter afterwards.
         */
        public void setDataList(List<GoodsType> dataList) {
            this.dataList = dataList;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MenuViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_menu, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder viewHolder, int i) {
            String itemName = dataList.get(i).title;
            if (!TextUtils.isEmpty(itemName)) {
                viewHolder.tv.setText(itemName);
            }
            // The select flag chooses the active style, a white background and a visible
            // indicator; other rows get the plain style and a hidden indicator.
            if (dataList.get(i).select) {
                TextViewCompat.setTextAppearance(viewHolder.tv, R.style.sort_menu_item_active);
                viewHolder.tv.setBackgroundColor(getResources().getColor(R.color.white));
                viewHolder.activeView.setVisibility(View.VISIBLE);
            } else {
                TextViewCompat.setTextAppearance(viewHolder.tv, R.style.sort_menu_item);
                viewHolder.tv.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
                viewHolder.activeView.setVisibility(View.GONE);
            }

            // i is the position at bind time. A click selects that entry, clears every other entry
            // and fetches its second-level list.
            viewHolder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < dataList.size(); j++) {
                        if (j == i) {
                            dataList.get(j).select = true;
                            // 获取当前类别的二级分类
                            requestSecondSortList(dataList.get(j).id);
                        } else {
                            dataList.get(j).select = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * The second-level strip uses the layout_second_sort item layout. Item selection lives in each
     * GoodsType's select flag.
     */
    class SecondSortAdapter extends BaseQuickAdapter<GoodsType, BaseViewHolder> {

        public SecondSortAdapter() {
            super(R.layout.layout_second_sort);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodsType item) {

            // 设置分类名
            holder.setText(R.id.tv_second_sort, item.title);
            if (item.select) {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.tv_second_sort), R.style.second_sort_active);
                holder.getView(R.id.tv_second_sort).setBackground(getResources().getDrawable(R.drawable.rectangle_ddf5ff_solid));
            } else {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.tv_second_sort), R.style.second_sort);
                holder.getView(R.id.tv_second_sort).setBackground(getResources().getDrawable(R.drawable.rectangle_f7_solid));
            }

            // The click reads the holder's current layout position, selects that entry, resets
            // sortType and page and reloads the goods from page 1.
            holder.getView(R.id.tv_second_sort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getData().size(); j++) {
                        if (j == holder.getLayoutPosition()) {
                            getData().get(j).select = true;

                            sortType = getData().get(j).id;
                            page = 1;
                            // 加载相对应类型的列表
                            requestGoodsList(getData().get(j).id, page, pageSize, false);

                        } else {
                            getData().get(j).select = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
