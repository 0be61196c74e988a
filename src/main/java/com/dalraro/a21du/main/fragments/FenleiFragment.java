/*
 * A three-level goods category browser with a horizontal first-level strip, a vertical
 * second-level menu, a horizontal third-level chip row and a vertical goods list. initView wires
 * the views and adapters, then requestFenlei1 loads the first level; choosing an entry calls
 * requestFenlei2, whose result selects the first second-level entry and calls requestGoodsList;
 * setFenlei3AndGoodsData then splits that response into chips and one flat goods list. Selection
 * state is the select flag on the GoodsType objects held by each adapter, and every handler clears
 * and sets those flags before notifying. Pull-down and pull-up step the second-level selection
 * back or forward, spilling over to the first level at either end. Scrolling the goods list
 * highlights the matching chip, and tapping a chip scrolls the list, both by comparing titles.
 */
package com.dalraro.a21du.main.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.Fenlei1Adapter;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.main.dialog.FenleiSegment1Pop;
import com.dalraro.a21du.main.entity.FenleiGoodsDataBean;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsType;
import com.dalraro.a21du.network.entity.GoodsTypeData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreNoendView;
import com.dalraro.a21du.utils.StatusBarUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenleiFragment extends BaseFragment {
    /**
     * When empty or null, every request goes to the NoShopCode variants with MyApplication.isQyg()
     * in place of a shop code.
     */
    private String shopCode;
    /**
     * First-level id to preselect; when it is empty or matches no entry, requestFenlei1 selects
     * the first entry instead.
     */
    private String type_menu_id;
    /**
     * Set to the id of the second-level entry that setFenlei2Data selects automatically when a new
     * second-level list arrives.
     */
    private String sortType;
    private RecyclerView lv_menu;
    private RecyclerView lv_home;
    /**
     * Built with an empty list and handed the flat goods list each time setFenlei3AndGoodsData
     * renders a response.
     */
    private SectionDecoration sectionDecoration;
    private RecyclerView rv_second_sort;
    Fenlei1Adapter fenlei1Adapter;
    Fenlei2Adapter fenlei2Adapter;
    Fenlei3Adapter fenlei3Adapter;
    GoodsListAdapter homeAdapter;

    RecyclerView rv_segment1;
    SmartRefreshLayout refreshLayout;
    MyClassicsFooter footer;
    MyClassicsHeader header;

    ImageView iv_quan_bu;
    View view_anchor;
    RelativeLayout rl_content;
    LinearLayout ll_segment1;
    View empty;
    TextView tv_desc;
    ImageView iv_image;
    LinearLayout ll_parent;
    /**
     * Title of the chip currently highlighted by the scroll listener; requestGoodsList resets it
     * to null so the first scroll after new data re-syncs the chips.
     */
    private String currentFenlei3Title = null;

    /**
     * The argument keys must match the ones read back in onCreate, or both fields stay null.
     */
    public static FenleiFragment newInstance(String shopCode, String type_menu_id) {
        FenleiFragment fragment = new FenleiFragment();
        Bundle args = new Bundle();
        args.putString("keyOfShopCode", shopCode);
        args.putString("type_menu_id", type_menu_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, which the TextUtils.isEmpty checks treat as
        // empty: no shop code and no preselected first-level entry.
        if (getArguments() != null) {
            shopCode = getArguments().getString("keyOfShopCode");
            type_menu_id = getArguments().getString("type_menu_id");
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.item_fen_lei;
    }

    @Override
    public void initView() {
        super.initView();
        rl_content = mView.findViewById(R.id.rl_content);
        ll_segment1 = mView.findViewById(R.id.ll_segment1);
        empty = mView.findViewById(R.id.empty);
        iv_image = mView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.icon_empty_shangdian);
        tv_desc = mView.findViewById(R.id.tv_desc);
        tv_desc.setText("暂无商品");
        view_anchor = mView.findViewById(R.id.view_anchor);
        ll_parent = (LinearLayout) mView.findViewById(R.id.ll_parent);
        iv_quan_bu = (ImageView) mView.findViewById(R.id.iv_quan_bu);
        // The popup gets the same list object as fenlei1Adapter, so flags set here show up in the
        // strip. Unlike a strip tap, picking the already-selected entry still reloads its second
        // level.
        iv_quan_bu.setOnClickListener(v -> {
            FenleiSegment1Pop pop = new FenleiSegment1Pop(mActivity, fenlei1Adapter.getData(), new Fenlei1Adapter.OnFenleiClickListener() {
                @Override
                public void onclick(GoodsType data, int position) {
                    for (GoodsType goodsType : fenlei1Adapter.getData()) {
                        goodsType.setSelect(false);
                    }
                    data.setSelect(true);
                    fenlei1Adapter.notifyDataSetChanged();
                    requestFenlei2(data.id);
                    Fenlei1Scroll2ScreenCenter(false);
                }
            });
            pop.show(mActivity, view_anchor);
        });
        initAdapter();
        footer = mView.findViewById(R.id.footer);
        // A zero finish duration lets the footer close at once, because load-more only switches to
        // the next category here instead of appending a page.
        footer.setFinishDuration(0);
        header = mView.findViewById(R.id.header);
        refreshLayout = mView.findViewById(R.id.refreshLayout);
        // Auto load-more is off so the next-category switch fires only on an explicit pull-up, not
        // whenever the list reaches its end.
        refreshLayout.setEnableAutoLoadMore(false);
        setHeaderAnderFooterListener();
        setFragmentMarginBottom();
        requestFenlei1();
    }

    /**
     * The bottom margin of rl_goods is the status bar height (added only on API 19 and above) plus
     * the dp_44 dimension. For example, 72 px plus 132 px gives a 204 px margin. The cast requires
     * rl_goods to sit in a LinearLayout.
     */
    private void setFragmentMarginBottom() {
        int height = 0;
        RelativeLayout rl_goods = mView.findViewById(R.id.rl_goods);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4手机高度
            height = StatusBarUtil.getStatusBarHeight(getContext());
        }
        height += getResources().getDimensionPixelSize(R.dimen.dp_44);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_goods.getLayoutParams();
        layoutParams.bottomMargin = height;
        rl_goods.setLayoutParams(layoutParams);
    }

    /**
     * Waits one second so the strip has laid out its new items, then shows the all button only
     * when the strip still has content to scroll to, and hides it otherwise.
     */
    private void setIv_quan_buVisiable() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rv_segment1.canScrollHorizontally(0)) {
                    iv_quan_bu.setVisibility(View.VISIBLE);
                } else {
                    iv_quan_bu.setVisibility(View.GONE);
                }
            }
        }, 1000);

    }

    /**
     * With waitForLayout true, the same call is repeated after one second with false, so the
     * scroll happens once the new data is laid out. Only the first selected item is scrolled to.
     * rv_segment1 must keep a CenterLayoutManager or the cast fails.
     */
    private void Fenlei1Scroll2ScreenCenter(boolean waitForLayout) {
        if (fenlei1Adapter == null) {
            return;
        }
        List<GoodsType> goodsTypeList = fenlei1Adapter.getData();
        for (int i = 0; i < goodsTypeList.size(); i++) {
            GoodsType goodsType = goodsTypeList.get(i);
            if (goodsType.isSelect()) {
                if (waitForLayout) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fenlei1Scroll2ScreenCenter(false);
                        }
                    }, 1000);
                } else {
                    CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rv_segment1.getLayoutManager();
                    centerLayoutManager.smoothScrollToPosition(rv_segment1, new RecyclerView.State(), i);
                }
                break;
            }
        }
    }

    /**
     * Same as Fenlei1Scroll2ScreenCenter but for the chip row: it centres the first selected chip,
     * and rv_second_sort must keep a CenterLayoutManager for the cast.
     */
    private void Fenlei3Scroll2ScreenCenter(boolean waitForLayout) {
        if (fenlei3Adapter == null) {
            return;
        }
        List<GoodsType> goodsTypeList = fenlei3Adapter.getData();
        for (int i = 0; i < goodsTypeList.size(); i++) {
            GoodsType goodsType = goodsTypeList.get(i);
            if (goodsType.isSelect()) {
                if (waitForLayout) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fenlei3Scroll2ScreenCenter(false);
                        }
                    }, 1000);
                } else {
                    CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rv_second_sort.getLayoutManager();
                    centerLayoutManager.smoothScrollToPosition(rv_second_sort, new RecyclerView.State(), i);
                }
                break;
            }
        }
    }

    /**
     * Finds the four lists, gives each a layout manager and adapter, and attaches the scroll
     * listener that keeps the chips in step with the goods list.
     */
    private void initAdapter() {
        rv_segment1 = mView.findViewById(R.id.rv_segment1);
        CenterLayoutManager manager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_segment1.setLayoutManager(manager);
        // The item width is the value of MyApplication.getAveragewidth(mActivity, 1) minus 42 dp,
        // divided by 5.3 and truncated. For example, 1080 minus 126 is 954, and 954 / 5.3 gives
        // 180 px, so that span holds about 5.3 items.
        fenlei1Adapter = new Fenlei1Adapter(R.layout.item_adapter_fen_lei_1, (int) ((MyApplication.getAveragewidth(mActivity, 1) - MyApplication.dip2px(mActivity, 42)) / 5.3));
        rv_segment1.setAdapter(fenlei1Adapter);
        fenlei1Adapter.setListener(new Fenlei1Adapter.OnFenleiClickListener() {
            @Override
            public void onclick(GoodsType data, int position) {
                // Tapping the entry that is already selected returns early, so it neither
                // re-centres nor refetches.
                if (data.isSelect()) return;
                for (GoodsType goodsType : fenlei1Adapter.getData()) {
                    goodsType.setSelect(false);
                }
                data.setSelect(true);
                fenlei1Adapter.notifyDataSetChanged();
                // The scroll runs without a delay because the items are already laid out; only the
                // second-level request waits for the network.
                Fenlei1Scroll2ScreenCenter(false);
                requestFenlei2(data.id);
            }
        });

        // Taps on second-level entries are handled inside Fenlei2Adapter.convert, not here.
        lv_menu = (RecyclerView) mView.findViewById(R.id.lv_menu);
        lv_menu.setLayoutManager(new LinearLayoutManager(getActivity()));
        fenlei2Adapter = new Fenlei2Adapter();
        lv_menu.setAdapter(fenlei2Adapter);

        rv_second_sort = mView.findViewById(R.id.rv_second_sort);
        fenlei3Adapter = new Fenlei3Adapter();
        rv_second_sort.setAdapter(fenlei3Adapter);
        // Must stay a CenterLayoutManager, because Fenlei3Scroll2ScreenCenter casts to it.
        rv_second_sort.setLayoutManager(new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));


        lv_home = mView.findViewById(R.id.lv_home);
        homeAdapter = new GoodsListAdapter();
        lv_home.setAdapter(homeAdapter);
        // This view belongs to the adapter's load-more module, while moving between categories is
        // driven by refreshLayout's pull gestures.
        homeAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreNoendView());
        lv_home.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // The decoration starts empty; setFenlei3AndGoodsData later passes it the same goods list
        // the adapter shows.
        sectionDecoration = new SectionDecoration(mActivity, new ArrayList<>());
        lv_home.addItemDecoration(sectionDecoration);
        lv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lv_home.getLayoutManager();
                int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns a negative value when no item is
                // fully visible, for example during layout, so nothing is synced then.
                if (pos < 0) return;
                // Any exception raised while syncing is caught and ignored, so scrolling itself is
                // never interrupted.
                try {
                    GoodsData goodsData = homeAdapter.getData().get(pos);
                    String title = goodsData.title;
                    if (TextUtils.isEmpty(title)) return;
                    // Skips the work while the visible group stays the same, so the chips are
                    // rebuilt only when the top item enters a new group.
                    if (TextUtils.equals(title, currentFenlei3Title)) return;
                    List<GoodsType> goodsTypeList = fenlei3Adapter.getData();

                    for (int i = 0; i < goodsTypeList.size(); i++) {
                        GoodsType goodsType = goodsTypeList.get(i);
                        if (TextUtils.equals(goodsType.title, title)) {
                            goodsType.setSelect(true);
                            currentFenlei3Title = goodsType.title;
                        } else {
                            goodsType.setSelect(false);
                        }
                        fenlei3Adapter.notifyDataSetChanged();
                        Fenlei3Scroll2ScreenCenter(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Maps pull-down to action 1 (previous category) and pull-up to action 2 (next category) in
     * changeDataByAction.
     */
    private void setHeaderAnderFooterListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                changeDataByAction(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                changeDataByAction(2);
            }
        });
    }

    /**
     * Steps through categories. Example with second-level entries [A, B, C] and B selected:
     * pull-down selects A and requests its goods, and pull-up selects C. With A selected,
     * pull-down moves the first-level selection back one and reloads its second level. With C
     * selected, pull-up moves the first level forward.
     */
    private void changeDataByAction(int i) {
        List<GoodsType> list = fenlei2Adapter.getData();

        if (i == 1) {
            int currentIndex = -1;
            for (int j = 0; j < list.size(); j++) {
                GoodsType goodsType = list.get(j);
                if (goodsType.isSelect()) {
                    currentIndex = j;
                    break;
                }
            }
            // An index of 0 (first entry) or -1 (none selected) falls through to the first-level
            // step below.
            if (currentIndex > 0) {
                GoodsType goodsTypePre = list.get(currentIndex);
                goodsTypePre.setSelect(false);
                GoodsType goodsType = list.get(currentIndex - 1);
                goodsType.setSelect(true);

                fenlei2Adapter.notifyDataSetChanged();
                requestGoodsList(goodsType.id, false);
                // The refresh indicator is finished right after the request starts, without
                // waiting for the goods to arrive.
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefresh();
                List<GoodsType> goodsTypeList1 = fenlei1Adapter.getData();
                int fenlei1CurrentIndex = -1;
                for (int k = 0; k < goodsTypeList1.size(); k++) {
                    GoodsType goodsType = goodsTypeList1.get(k);
                    if (goodsType.isSelect()) {
                        fenlei1CurrentIndex = k;
                        break;
                    }
                }
                // When the first first-level entry is already selected, or none is, nothing
                // changes apart from closing the refresh indicator.
                if (fenlei1CurrentIndex > 0) {
                    GoodsType goodsType = goodsTypeList1.get(fenlei1CurrentIndex);
                    goodsType.setSelect(false);
                    GoodsType goodsTypeFenlei1 = goodsTypeList1.get(fenlei1CurrentIndex - 1);
                    goodsTypeFenlei1.setSelect(true);

                    fenlei1Adapter.notifyDataSetChanged();
                    Fenlei1Scroll2ScreenCenter(false);
                    requestFenlei2(goodsTypeFenlei1.id);
                }
            }
        } else {
            int currentIndex = -1;
            for (int j = 0; j < list.size(); j++) {
                GoodsType goodsType = list.get(j);
                if (goodsType.isSelect()) {
                    currentIndex = j;
                    break;
                }
            }
            // Also true when the second-level list is empty, because -1 equals size minus 1, so an
            // empty category moves straight on to the next first-level entry.
            if (currentIndex == list.size() - 1) {//二级列表已经是最后一个了
                refreshLayout.finishLoadMore();
                List<GoodsType> goodsTypeList1 = fenlei1Adapter.getData();
                int fenlei1CurrentIndex = -1;
                for (int k = 0; k < goodsTypeList1.size(); k++) {
                    GoodsType goodsType = goodsTypeList1.get(k);
                    if (goodsType.isSelect()) {
                        fenlei1CurrentIndex = k;
                        break;
                    }
                }
                // Only moves forward when a first-level entry is selected and is not the last; at
                // the last entry the pull just closes.
                if (0 <= fenlei1CurrentIndex && fenlei1CurrentIndex < goodsTypeList1.size() - 1) {
                    GoodsType goodsType = goodsTypeList1.get(fenlei1CurrentIndex);
                    goodsType.setSelect(false);
                    GoodsType goodsTypeFenlei1 = goodsTypeList1.get(fenlei1CurrentIndex + 1);
                    goodsTypeFenlei1.setSelect(true);

                    fenlei1Adapter.notifyDataSetChanged();
                    Fenlei1Scroll2ScreenCenter(false);
                    requestFenlei2(goodsTypeFenlei1.id);
                }
            } else {
                GoodsType goodsTypePre = list.get(currentIndex);
                goodsTypePre.setSelect(false);
                GoodsType goodsType = list.get(currentIndex + 1);
                goodsType.setSelect(true);

                fenlei2Adapter.notifyDataSetChanged();
                requestGoodsList(goodsType.id, false);
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Fetches the first-level categories, picks the selected one, starts its second-level request,
     * and then updates the strip, the all button and the empty view.
     */
    private void requestFenlei1() {
        InsNetRequestCallback<String> insNetRequestCallback = new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                // An empty response is ignored entirely, so the view visibilities are left
                // unchanged.
                if (!TextUtils.isEmpty(responseString)) {//只有这种情况下，请求到了服务器返回值
                    GoodsTypeData goodsTypeData = GsonUtils.fromJson(responseString, GoodsTypeData.class);
                    if (goodsTypeData == null) return;
                    if (goodsTypeData.getCode() == 0) {
                        GoodsTypeData.DataBean goodsTypeDataBean = goodsTypeData.getData();
                        if (goodsTypeDataBean != null) {
                            List<GoodsType> goodsTypeList = goodsTypeDataBean.getList();
                            if (goodsTypeList.size() > 0) {
                                boolean idMatch = false;
                                for (int i = 0; i < goodsTypeList.size(); i++) {
                                    GoodsType goodsType = goodsTypeList.get(i);
                                    // With no type_menu_id the parsed flags are left untouched,
                                    // and the idMatch fallback below selects the first entry.
                                    if (!TextUtils.isEmpty(type_menu_id)) {
                                        if (TextUtils.equals(type_menu_id, goodsType.id)) {
                                            idMatch = true;
                                            goodsType.select = true;
                                            // Every entry whose id equals type_menu_id is selected
                                            // and requested, so duplicate ids would start more
                                            // than one second-level request.
                                            requestFenlei2(goodsType.id);
                                        } else {
                                            goodsType.select = false;
                                        }
                                    }
                                }
                                // The fallback selects entry 0 and requests its second level;
                                // flags already set on other entries are not cleared.
                                if (!idMatch) {
                                    goodsTypeList.get(0).select = true;
                                    requestFenlei2(goodsTypeList.get(0).id);
                                }

                                // The adapter takes this list as its data, so the flags set above
                                // are the selection state that every later handler reads.
                                fenlei1Adapter.setNewInstance(goodsTypeList);
                            }
                        }
                        fenlei1Adapter.notifyDataSetChanged();
                        // The argument is true because the new items are not laid out yet; the
                        // scroll runs one second later.
                        Fenlei1Scroll2ScreenCenter(true);
                        setIv_quan_buVisiable();
                        // Runs even when the data part is missing, so an unchanged or empty
                        // first-level list shows the empty view.
                        setll_segment1Visiable();
                    } else {
                        ToastUtil.showShort(goodsTypeData.getMessage());
                    }
                }
            }

            // A failure leaves the current categories and views as they are.
            @Override
            public void onFailure(String error, String msg) {

            }
        };
        // Chooses the endpoint by shop code: without one, the call passes MyApplication.isQyg()
        // instead.
        if (TextUtils.isEmpty(shopCode)) {
            ShopManager.getInstance().getGoodsClassNoShopCode(MyApplication.isQyg(), insNetRequestCallback);
        } else {
            ShopManager.getInstance().getGoodsClass(shopCode, insNetRequestCallback);
        }
    }
    /**
     * Example: no categories shows the empty view and hides the content; one category shows the
     * content but hides the first-level strip; two or more show both.
     */
    private void setll_segment1Visiable() {
        List<GoodsType> goodsTypeList = fenlei1Adapter.getData();
        if (goodsTypeList != null && goodsTypeList.size() != 0) {
            empty.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
            if (goodsTypeList.size() < 2) {
                ll_segment1.setVisibility(View.GONE);
            } else {
                ll_segment1.setVisibility(View.VISIBLE);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
        }
    }
    /**
     * Pull-up is disabled while this request is in flight and re-enabled on success or failure, so
     * changeDataByAction cannot step through a second-level list that is about to be replaced.
     */
    private void requestFenlei2(String p_id) {
        refreshLayout.setEnableLoadMore(false);
        InsNetRequestCallback<String> insNetRequestCallback = new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                refreshLayout.setEnableLoadMore(true);
                if (!TextUtils.isEmpty(responseString)) {//只有这种情况下，请求到了服务器返回值
                    GoodsTypeData goodsTypeData = GsonUtils.fromJson(responseString, GoodsTypeData.class);
                    // The parsed result is stored under the parent id, including a null from a
                    // failed parse, before it is rendered.
                    mapRank2Map.put(p_id, goodsTypeData);
                    setFenlei2Data(goodsTypeData);
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                refreshLayout.setEnableLoadMore(true);
            }
        };
        if (TextUtils.isEmpty(shopCode)) {
            ShopManager.getInstance().getSecondSortListNoShopCode(p_id, MyApplication.isQyg(), insNetRequestCallback);
        } else {
            ShopManager.getInstance().getSecondSortList(shopCode, p_id, insNetRequestCallback);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setFenlei2Data(GoodsTypeData goodsTypeData) {
        if (goodsTypeData == null) return;
        if (goodsTypeData.getCode() == 0) {
            GoodsTypeData.DataBean goodsTypeDataBean = goodsTypeData.getData();
            if (goodsTypeDataBean != null) {
                List<GoodsType> goodsType2List = goodsTypeDataBean.getList();
                if (goodsType2List.size() > 0) {
                    for (int i = 0; i < goodsType2List.size(); i++) {
                        GoodsType goodsType2 = goodsType2List.get(i);
                        if (i == 0) {
                            goodsType2.select = true;
                            sortType = goodsType2.id;
                            page = 1;
                            requestGoodsList(goodsType2.id, false);
                        } else {
                            goodsType2.select = false;
                        }
                    }
                    fenlei2Adapter.setNewInstance(goodsType2List);
                } else {
                    fenlei2Adapter.setNewInstance(new ArrayList<>());
                    fenlei3Adapter.setNewInstance(new ArrayList<>());
                    homeAdapter.setEmptyView(R.layout.empty_view);
                    homeAdapter.setNewInstance(new ArrayList<>());
                    homeAdapter.notifyDataSetChanged();
                }
                fenlei2Adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showShort(goodsTypeData.getMessage());
        }
    }

    /**
     * page is reset to 1 whenever a new second-level list is applied; pageSize stays at 20.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Clears currentFenlei3Title so the chip sync restarts for the new list, then stores the
     * response in mapRank3Map under the requested type before rendering it.
     */
    private void requestGoodsList(String type, boolean more) {
        currentFenlei3Title = null;
        GoodsManager.getInstance().goodsGetSecondLevelGoods(MyApplication.isQyg(), shopCode, type, new InsNetRequestCallback<FenleiGoodsDataBean>() {
            @Override
            public void onSuccess(FenleiGoodsDataBean responseData) {
                mapRank3Map.put(type, responseData);
                setFenlei3AndGoodsData(responseData);
            }

            // A failure shows the message and empties both the goods list and the chips, so goods
            // from the previous category are not left on screen.
            @Override
            public void onFailure(FenleiGoodsDataBean error, String msg) {
                ToastUtil.showShort(msg);
                homeAdapter.setEmptyView(R.layout.empty_view);
                homeAdapter.setNewInstance(new ArrayList<>());
                fenlei3Adapter.setNewInstance(new ArrayList<>());
            }
        });
    }

    /**
     * mapRank2Map is keyed by first-level id and mapRank3Map by second-level id; a later response
     * for the same key overwrites the earlier one.
     */
    Map<String, GoodsTypeData> mapRank2Map = new HashMap<>();
    Map<String, FenleiGoodsDataBean> mapRank3Map = new HashMap<>();

    @SuppressLint("NotifyDataSetChanged")
    private void setFenlei3AndGoodsData(FenleiGoodsDataBean responseData) {
        List<FenleiGoodsDataBean.Data.GoodsDataListBean> goodsDataListBeanList = null;
        FenleiGoodsDataBean.Data dataObj = responseData.data;
        if (dataObj == null) {
            homeAdapter.setEmptyView(R.layout.empty_view);
            homeAdapter.setNewInstance(new ArrayList<>());
            fenlei3Adapter.setNewInstance(new ArrayList<>());
            return;
        } else {
            goodsDataListBeanList = dataObj.list;
        }
        // A null or empty group list shows the empty view and clears the chips.
        if (goodsDataListBeanList == null || goodsDataListBeanList.size() == 0) {
            homeAdapter.setEmptyView(R.layout.empty_view);
            homeAdapter.setNewInstance(new ArrayList<>());
            fenlei3Adapter.setNewInstance(new ArrayList<>());
            return;
        }
        List<GoodsType> goodsType3List = new ArrayList<>();
        List<GoodsData> goodsDataList = new ArrayList<>();
        for (int i = 0; i < goodsDataListBeanList.size(); i++) {
            FenleiGoodsDataBean.Data.GoodsDataListBean goodsDataListBean = goodsDataListBeanList.get(i);
            String fenleiName = goodsDataListBean.title;
            if (goodsDataListBean.goods_list != null && goodsDataListBean.goods_list.size() > 0) {
                GoodsType fenLei3 = new GoodsType();
                fenLei3.title = fenleiName;
                goodsType3List.add(fenLei3);

                GoodsData goodsFenLeiName = goodsDataListBean.goods_list.get(0);
                // This overwrites the title of the group's first goods object with the group name,
                // so it marks where the group starts for the scroll listener and the chip tap
                // handler.
                goodsFenLeiName.title = fenleiName;
                goodsDataList.addAll(goodsDataListBean.goods_list);
                // Only the first group that has goods is preselected, and its title seeds
                // currentFenlei3Title so the scroll listener does not redo that selection.
                if (goodsType3List.size() == 1) {
                    fenLei3.setSelect(true);
                    currentFenlei3Title = fenleiName;
                }
            }
        }

        fenlei3Adapter.setNewInstance(goodsType3List);
        homeAdapter.setNewInstance(goodsDataList);
        // The jump to the top waits 100 ms so it lands after the adapter has applied the new list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_home.scrollToPosition(0);
            }
        }, 100);

        sectionDecoration.setData(goodsDataList);
    }

    /**
     * An inner class, so its tap handler can call requestGoodsList directly; each entry's select
     * flag decides its style and the visibility of the active marker.
     */
    class Fenlei2Adapter extends BaseQuickAdapter<GoodsType, BaseViewHolder> {

        public Fenlei2Adapter() {
            super(R.layout.item_menu);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        protected void convert(@NonNull BaseViewHolder holder, GoodsType categreTemp) {
            TextView item_name = holder.getView(R.id.item_name);
            View active_view = holder.getView(R.id.active_view);
            String title = categreTemp.title;
            if (!TextUtils.isEmpty(title)) {
                item_name.setText(title);
            }

            if (categreTemp.select) {
                TextViewCompat.setTextAppearance(item_name, R.style.sort_menu_item_active);
                item_name.setBackgroundColor(getResources().getColor(R.color.white));
                active_view.setVisibility(View.VISIBLE);
            } else {
                TextViewCompat.setTextAppearance(item_name, R.style.sort_menu_item);
                item_name.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
                active_view.setVisibility(View.GONE);
            }
            // The listener is set again on every bind and reads the holder's absolute position at
            // tap time, so it stays correct after rebinding. Tapping the selected entry requests
            // its goods again.
            item_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < getData().size(); i++) {
                        if (i == holder.getAbsoluteAdapterPosition()) {
                            getData().get(i).select = true;
                            requestGoodsList(getData().get(i).id, false);
                        } else {
                            getData().get(i).select = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Renders the third-level chips from their select flags; a tap only scrolls the goods list and
     * never fetches anything.
     */
    public class Fenlei3Adapter extends BaseQuickAdapter<GoodsType, BaseViewHolder> {

        public Fenlei3Adapter() {
            super(R.layout.layout_second_sort);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        protected void convert(@NonNull BaseViewHolder holder, GoodsType categreTemp) {
            holder.setText(R.id.tv_8888, categreTemp.title);
            if (categreTemp.select) {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.tv_8888), R.style.second_sort_active);
                holder.getView(R.id.tv_8888).setBackground(getContext().getResources().getDrawable(R.drawable.rectangle_ddf5ff_solid));
            } else {
                TextViewCompat.setTextAppearance((TextView) holder.getView(R.id.tv_8888), R.style.second_sort);
                holder.getView(R.id.tv_8888).setBackground(getContext().getResources().getDrawable(R.drawable.rectangle_f7_solid));
            }

            holder.getView(R.id.tv_8888).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < getData().size(); i++) {
                        // The layout position at tap time decides which chip becomes selected;
                        // every other chip is cleared in the same pass.
                        if (i == holder.getLayoutPosition()) {
                            getData().get(i).select = true;
                            // Scrolls to the first goods whose title equals the chip title, which
                            // is the group's first item set in setFenlei3AndGoodsData; without a
                            // match the list does not move.
                            List<GoodsData> goodsDataList = homeAdapter.getData();
                            for (int j = 0; j < goodsDataList.size(); j++) {
                                GoodsData goodsData = goodsDataList.get(j);
                                if (!TextUtils.isEmpty(goodsData.title)) {
                                    if (TextUtils.equals(goodsData.title, getData().get(i).title)) {
                                        scrollItemToTop(j);
                                        break;
                                    }
                                }
                            }
                        } else {
                            getData().get(i).select = false;
                        }
                    }
                    notifyDataSetChanged();
                    Fenlei3Scroll2ScreenCenter(false);
                }
            });
        }
    }

    //滑到顶部
    void scrollItemToTop(int index) {
        LinearSmoothScroller linearSmoothScroller = new LinearTopSmoothScroller(mActivity);
        linearSmoothScroller.setTargetPosition(index);
        lv_home.getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    /**
     * A LinearSmoothScroller whose vertical snap preference is SNAP_TO_START, so the target item
     * stops aligned with the top edge.
     */
    class LinearTopSmoothScroller extends LinearSmoothScroller {

        public LinearTopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;//控制滑动到顶部
        }
    }
}
