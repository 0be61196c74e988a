/*
 * Runs a shop's two-level category browser. A vertical menu lists top-level categories, a
 * horizontal strip lists subcategories of the selected one, and a paged list shows goods of the
 * selected subcategory. Loading is chained: requestSortList selects the first category and calls
 * requestSecondSortList, which selects the first subcategory and calls requestGoodsList for page
 * 1. Shared state is the select flags on the GoodsType lists plus sortType and page, which
 * load-more relies on. Pulling the refresh layout down or up moves the selection to the previous
 * or next subcategory, crossing into the neighbouring top-level category at the strip's ends.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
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
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsType;
import com.dalraro.a21du.network.entity.GoodsTypeData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.payment_code.PaymentCodeFragment;
import com.dalraro.a21du.utils.MyLoadMoreNoendView;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GuiqingFragment extends Fragment {
    private RecyclerView lv_menu;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Shop whose categories are shown. It is read from the "keyOfShopCode" argument and stays null
     * when no arguments are given, in which case nothing is ever requested.
     */
    private String shopCode;
    private LinearLayout llCotnent;
    private View empty;
    private TextView tvDesc;
    private ImageView ivImage;

    private String mParam1;
    private String mParam2;

    public GuiqingFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a PaymentCodeFragment with the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PaymentCodeFragment.
     */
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
            shopCode = getArguments().getString("keyOfShopCode");
        }
    }

    /**
     * Swaps the empty placeholder and the content block. Exactly one of the two is visible after
     * each call.
     */
    private void setEmpty(boolean showEmpty) {
        empty.setVisibility(showEmpty?View.VISIBLE:View.GONE);
        llCotnent.setVisibility(showEmpty?View.GONE:View.VISIBLE);
    }

    /**
     * Loads the top-level categories. A successful, non-empty result always leaves the first entry
     * selected and starts loading its subcategories.
     */
    private void requestSortList() {
        if (TextUtils.isEmpty(shopCode)) {
            return;
        }
        ShopManager.getInstance().getGoodsClass(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String object) {
                if (!TextUtils.isEmpty(object)) {
                    GoodsTypeData result = GsonUtils.fromJson(object, GoodsTypeData.class);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            GoodsTypeData.DataBean loginData = result.getData();
                            if (loginData != null) {
                                List<GoodsType> datas = loginData.getList();
                                // The second-level request is started inside the loop, before
                                // setDataList runs. The menu data is swapped in first anyway,
                                // because the network reply comes back later.
                                if (datas.size() >0) {
                                    setEmpty(false);
                                    for (int i = 0; i < datas.size(); i++) {
                                        GoodsType goodsType = datas.get(i);
                                        if (i == 0) {
                                            goodsType.select = true;
                                            requestSecondSortList(goodsType.id);
                                        } else {
                                            goodsType.select = false;
                                        }
                                    }
                                    menuAdapter.setDataList(datas);
                                } else {
                                    setEmpty(true);
                                }

                            } else {
                                setEmpty(true);
                            }
                            // setDataList does not refresh the list itself, so this call redraws
                            // the menu for both the filled and the empty outcome.
                            menuAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero result code only shows the server message. The menu and
                            // empty view stay as they were, and a failed request is ignored
                            // entirely.
                            ToastUtil.showShort(result.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    private void requestSecondSortList(String mParam1) {
        // Pull-up on the refresh layout, which moves to the next category, is switched off here.
        // It is switched back on only by requestGoodsList, when paging reaches an empty page or a
        // request fails. So after a category change, the goods list must be paged to its end
        // before a pull-up can move on.
        refreshLayout.setEnableLoadMore(false);
        ShopManager.getInstance().getSecondSortList(shopCode, mParam1, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String object) {
                if (!TextUtils.isEmpty(object)) {
                    GoodsTypeData result = GsonUtils.fromJson(object, GoodsTypeData.class);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            GoodsTypeData.DataBean loginData = result.getData();
                            if (loginData != null) {
                                List<GoodsType> datas = loginData.getList();
                                // Mirrors requestSortList one level down: the first subcategory
                                // becomes selected and current (sortType), and page is reset to 1
                                // before its goods are requested.
                                if (datas.size() >0) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        GoodsType goodsType = datas.get(i);
                                        if (i == 0) {
                                            goodsType.select = true;
                                            sortType = goodsType.id;
                                            page = 1;
                                            requestGoodsList(goodsType.id, page, pageSize, false);
                                        } else {
                                            goodsType.select = false;
                                        }
                                    }
                                    mSecondSortAdapter.setNewInstance(datas);
                                } else {
                                    // With no subcategories, both the strip and the goods list are
                                    // cleared, so goods from the previous category do not linger.
                                    mSecondSortAdapter.setNewInstance(new ArrayList<>());
                                    homeAdapter.setNewInstance(new ArrayList<>());
                                    homeAdapter.notifyDataSetChanged();
                                }
                                mSecondSortAdapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtil.showShort(result.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    private void requestGoodsList(String mParam1, int pageNo, int pageSize, boolean isLoadMore) {
        // isLoadMore separates a fresh page-1 load, which replaces the list, from a load-more
        // call, which appends.
        GoodsManager.getInstance().getClassGoodsList(shopCode, pageNo, pageSize, mParam1, new InsNetRequestCallback<List<GoodsData>>() {
            @Override
            public void onSuccess(List<GoodsData> object) {
                LogUtils.d(object);
                if (!isLoadMore) {
                    homeAdapter.setNewInstance(object);
                } else {
                    // page only advances when a load-more page brings rows. Example: page is 1, so
                    // page 2 is requested; on rows page becomes 2 and the next call asks for 3. An
                    // empty page or a failure leaves page alone, so a retry asks for the same page
                    // again.
                    if (object.size() > 0) {
                        homeAdapter.addData(object);
                        page++;
                        homeAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        // An empty page marks the end of paging and re-enables pull-up, letting
                        // the user move on to the next category.
                        homeAdapter.getLoadMoreModule().loadMoreEnd();
                        refreshLayout.setEnableLoadMore(true);
                    }
                }

            }

            @Override
            public void onFailure(List<GoodsData> response, String errorMessage) {
                if (isLoadMore) {
                    homeAdapter.getLoadMoreModule().loadMoreFail();
                }
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }


    private RecyclerView lv_home, rv_second_sort;
    MenuAdapter menuAdapter;
    SecondSortAdapter mSecondSortAdapter;
    GoodsListAdapter homeAdapter;
    private String sortType;
    SmartRefreshLayout refreshLayout;
    MyClassicsFooter footer;
    MyClassicsHeader header;
    /**
     * page is the last page loaded for sortType. Load-more requests page+1 with 20 rows per page.
     */
    private int page = 1, pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_commodity, container, false);
        view.findViewById(R.id._back).setOnClickListener(v -> {
            getActivity().finish();
        });
        lv_menu = view.findViewById(R.id.lv_menu);

        view.findViewById(R.id.iv_search).setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), SearchActivity.class));
        });

        menuAdapter = new MenuAdapter();
        lv_menu.setAdapter(menuAdapter);
        lv_menu.setLayoutManager(new LinearLayoutManager(getActivity()));

        llCotnent = view.findViewById(R.id.ll_content);
        footer = view.findViewById(R.id.footer);
        header = view.findViewById(R.id.header);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Turns off automatic load-more, so reaching the bottom does not switch category by itself
        // and a deliberate pull-up is needed.
        refreshLayout.setEnableAutoLoadMore(false);
        setHeaderAnderFooterListener();
        empty = view.findViewById(R.id.iv_empty);
        tvDesc = view.findViewById(R.id.empty_desc);
        ivImage = view.findViewById(R.id.empty_img);
        tvDesc.setText("暂无商品");
        ivImage.setImageResource(R.mipmap.icon_empty_shangdian);
        lv_home = view.findViewById(R.id.lv_home);
        homeAdapter = new GoodsListAdapter();
        homeAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreNoendView());
        lv_home.setAdapter(homeAdapter);
        lv_home.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's own load-more pages within the current subcategory. The refresh layout's
        // pull-up is a separate action that changes category.
        homeAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestGoodsList(sortType, page+1, pageSize, true);
            }
        });
        homeAdapter.setEmptyView(R.layout.empty_view);

        rv_second_sort = view.findViewById(R.id.rv_second_sort);
        mSecondSortAdapter = new SecondSortAdapter();
        rv_second_sort.setAdapter(mSecondSortAdapter);
        rv_second_sort.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // Starts the whole loading chain once the adapters exist, since the callbacks write into
        // them.
        requestSortList();

        return view;
    }

    /**
     * Pull-down (refresh) maps to action 1, previous category. Pull-up (load more) maps to action
     * 2, next category.
     */
    private void setHeaderAnderFooterListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                changeDataByAction(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                changeDataByAction(2);
            }
        });
    }

    // type 1: pull to refresh moves to the previous sort, otherwise to the next one
    private void changeDataByAction(int type) {
        // Finds the selected subcategory. If none is selected, for example while the strip is
        // still empty, the pending refresh or load-more is simply closed.
        List<GoodsType> subList = mSecondSortAdapter.getData();
        int selectIndex = -1;
        for (int i = 0; i < subList.size(); i++) {
            GoodsType goodsType = subList.get(i);
            if (goodsType.isSelect()) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex == -1) {
            if (type == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // An entry titled "全部" counts as spanning the whole top-level category. Moving from it
        // always crosses to a neighbouring top-level category and never steps within the strip.
        // Example: with strip [全部, A, B] and 全部 selected, a pull-up jumps to the next menu
        // category instead of selecting A.
        boolean isAllSub = TextUtils.equals("全部", subList.get(selectIndex).title);
        List<GoodsType> menuList = menuAdapter.dataList;
        if (type == 1) {
            // Pull-down steps within the strip unless the selection is "全部" or the first entry.
            // Example: strip [全部, A, B] with A selected selects 全部 and loads its page 1. Pulling
            // again on 全部 selects the previous menu category, whose subcategories then reload.
            if (isAllSub || selectIndex == 0) {
                int selectedMenuIndex = -1;
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).isSelect()) {
                        selectedMenuIndex = i;
                        break;
                    }
                }
                // Only the first category has nothing before it. When selectedMenuIndex is 0 the
                // refresh just closes.
                if (selectedMenuIndex > 0) {
                    menuList.get(selectedMenuIndex).setSelect(false);
                    menuList.get(selectedMenuIndex-1).setSelect(true);
                    menuAdapter.notifyDataSetChanged();
                    requestSecondSortList(menuList.get(selectedMenuIndex-1).id);
                    // The refresh indicator is closed right after the request starts, without
                    // waiting for the reply.
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefresh();
                }
            } else {
                subList.get(selectIndex).setSelect(false);
                subList.get(selectIndex-1).setSelect(true);
                mSecondSortAdapter.notifyDataSetChanged();
                sortType = subList.get(selectIndex-1).id;
                page = 1;
                requestGoodsList(sortType, page, pageSize, false);
                refreshLayout.finishRefresh();
            }
        } else {
            // Pull-up crosses to the next menu category when the selection is "全部" or the last
            // strip entry. From the last menu category it just closes the load-more.
            if (isAllSub || selectIndex == subList.size()-1) {
                int selectedMenuIndex = -1;
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).isSelect()) {
                        selectedMenuIndex = i;
                        break;
                    }
                }
                if (selectedMenuIndex == menuList.size()-1) {
                    refreshLayout.finishLoadMore();
                } else {
                    menuList.get(selectedMenuIndex).setSelect(false);
                    menuList.get(selectedMenuIndex+1).setSelect(true);
                    menuAdapter.notifyDataSetChanged();
                    requestSecondSortList(menuList.get(selectedMenuIndex+1).id);
                    refreshLayout.finishLoadMore();
                }
            } else {
                if (selectIndex + 1 > subList.size()) {
                    refreshLayout.finishLoadMore();
                } else {
                    subList.get(selectIndex).setSelect(false);
                    subList.get(selectIndex+1).setSelect(true);
                    mSecondSortAdapter.notifyDataSetChanged();
                    sortType = subList.get(selectIndex+1).id;
                    page = 1;
                    requestGoodsList(sortType, page, pageSize, false);
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View activeView;

        MenuViewHolder(View inflate) {
            super(inflate);
            tv = inflate.findViewById(R.id.item_name);
            activeView = inflate.findViewById(R.id.active_view);
        }
    }

    /**
     * Horizontal subcategory strip. The select flag on each GoodsType decides the highlighted
     * style, and changeDataByAction also reads those flags to know where the user is.
     */
    class SecondSortAdapter extends BaseQuickAdapter<GoodsType, BaseViewHolder> {
        public SecondSortAdapter() {
            super(R.layout.layout_second_sort);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodsType item) {
            holder.setText(R.id.second_sort, item.title);
            if (item.select) {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.second_sort), R.style.second_sort_active);
                holder.getView(R.id.second_sort).setBackground(getResources().getDrawable(R.drawable.rectangle_ddf5ff_solid));
            } else {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.second_sort), R.style.second_sort);
                holder.getView(R.id.second_sort).setBackground(getResources().getDrawable(R.drawable.rectangle_f7_solid));
            }

            // Reads the holder's position when the click happens, marks only that entry selected,
            // and restarts its goods at page 1 under sortType.
            holder.getView(R.id.second_sort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0 ; i< getData().size(); i++){
                        if(i == holder.getLayoutPosition()){
                            getData().get(i).select = true;
                            sortType = getData().get(i).id;
                            page = 1;
                            requestGoodsList(getData().get(i).id, page, pageSize, false);
                        }else{
                            getData().get(i).select = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Top-level category menu. changeDataByAction reads dataList directly to find and move the
     * selected category.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        List<GoodsType> dataList = new ArrayList<>();

        /**
         * Replaces the list without notifying. Callers must call notifyDataSetChanged afterwards.
         */
        public void setDataList(List<GoodsType> dataList) {
            this.dataList = dataList;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            String menuName = dataList.get(position).title;
            // An empty title leaves the recycled TextView showing whatever it held before.
            if (!TextUtils.isEmpty(menuName)) {
                holder.tv.setText(menuName);
            }
            if (dataList.get(position).select) {
                TextViewCompat.setTextAppearance(holder.tv, R.style.sort_menu_item_active);
                holder.tv.setBackgroundColor(getResources().getColor(R.color.white));
                holder.activeView.setVisibility(View.VISIBLE);
            } else {
                TextViewCompat.setTextAppearance(holder.tv, R.style.sort_menu_item);
                holder.tv.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
                holder.activeView.setVisibility(View.GONE);
            }

            // The click marks only the tapped category selected and reloads its subcategories.
            // This in turn disables pull-up and loads page 1 of the first subcategory.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {

                            dataList.get(i).select = true;
                            requestSecondSortList(dataList.get(i).id);
                        } else {
                            dataList.get(i).select = false;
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
}
