/*
 * Builds the home screen: a banner carousel, up to four menu shortcuts, a section of promotion
 * cards, a two-column paged goods grid, and a city label fed by the location client. Creating the
 * view sends two requests. requestSiteTop parses the banner, promotion and menu data into
 * siteTopData, which the click handlers read later. requestRecommend fetches goods one page at a
 * time, using the shared page field, and passes the results through doSuc to the grid adapter.
 * Pull-to-refresh sets page back to 1 and reloads both requests; load-more moves page forward. For
 * banner and menu clicks, the code picks a target screen by testing the entry's URL string.
 */
package com.dalraro.a21du.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsNewAdapter;
import com.dalraro.a21du.main.adapter.ImageNetAdapter;
import com.dalraro.a21du.main.entity.DataBean;
import com.dalraro.a21du.main.entity.SiteTopData;
import com.dalraro.a21du.main.entity.goodsNewData;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.QRCodeScanActivity;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.main.view.ShopListActivity;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.AdManager;
import com.dalraro.a21du.network.manager.HomeManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "MainFragment";
    /**
     * Created in init(). Started when the view is created and again when the city picker asks to
     * locate. onDestroyView stops it, releases it and sets it to null.
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * Five fixed entries that the city picker shows as hot cities. Filled in onCreateView.
     */
    List<HotCity> hotCities;
    private RecyclerView recycle;
    private LinearLayout weiwen_layout;
    private RelativeLayout rl_search;
    /**
     * 1-based page number sent by requestRecommend. Refresh sets it to 1 and load-more adds 1. A
     * failed load-more subtracts the 1 again. doSuc checks for page 1 to choose between replacing
     * the grid data and appending to it.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private GoodsNewAdapter adapter;
    private ImageView iv_division1;
    private ImageView iv_division2;
    private ImageView iv_division3;
    private ImageView iv_division4;
    private TextView tv_division1;
    private TextView tv_division2;
    private TextView tv_division3;
    private TextView tv_division4;
    private LinearLayout ll_division;
    private LinearLayout ll_division1;
    private LinearLayout ll_division2;
    private LinearLayout ll_division3;
    private LinearLayout ll_division4;
    /**
     * initView first binds this to the view in the fragment root and gives it a click listener.
     * setRecommendData then points it at each card's own picture view in turn.
     */
    private ImageView iv_fragment_main_sympathy_goods_pic_1;
    /**
     * Banner items built by setBannerData. The banner adapter and the banner click listener both
     * read from this list by position, so it must match what the banner shows.
     */
    List<DataBean> list;
    private Banner<DataBean, ImageNetAdapter> banner;
    private ImageView iv_zing;
    private ImageView iv_fragment_main_sympathy_goods_pic_2;
    private ImageView iv_fragment_main_sympathy_goods_pic_3;
    private TextView tv_fragment_main_sympathy_goods_source_price_1;
    private TextView tv_fragment_main_sympathy_goods_source_price_2;
    private TextView tv_fragment_main_sympathy_goods_source_price_3;
    private TextView tv_fragment_main_sympathy_goods_price_1;
    private TextView tv_fragment_main_sympathy_goods_price_2;
    private TextView tv_fragment_main_sympathy_goods_price_3;
    /**
     * The last site-top response that parsed, assigned in requestSiteTop. The promotion header
     * click and the four menu-slot clicks read their targets from it.
     */
    SiteTopData siteTopData;
    /**
     * setRecommendData reassigns this and the three ll_goods fields for every card. After that
     * loop they refer to the last card's views.
     */
    private TextView tv_weiwen_title;
    private LinearLayout ll_goods_1;
    private LinearLayout ll_goods_2;
    private LinearLayout ll_goods_3;
    private LinearLayout ll_weiwen;
    private TextView tv_weizhi;
    private ImageView iv_weizhi;

    /**
     * Connects the SmartRefreshLayout gestures to this fragment's paging. The footer is 40 high.
     * Auto load-more calls onLoadMore when the list is scrolled to the end. The footer does not
     * follow the content once no more data is flagged.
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
     * page is increased before the request so requestRecommend asks for the next page. If the
     * request fails, onFailure steps page back, and the next attempt asks for the same page again.
     */
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        requestRecommend();
    }

    /**
     * With page back at 1, doSuc replaces the grid contents instead of appending. The banner, menu
     * and promotion data are reloaded as well.
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestRecommend();
        requestSiteTop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of steps matters. initView must bind refreshLayout before initRefreshLayout uses
     * it. The banner list must exist before setBannerData clears and fills it. init() must run
     * before startLocation, because init() creates mLocationClient.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initView(rootView);
        initRefreshLayout();
        list = new ArrayList<>();
        requestRecommend();
        requestSiteTop();
        init();
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycle.setLayoutManager(gridLayoutManager);
        hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
        // This runs whether or not init() only requested the location permission, so location is
        // started here even without a grant.
        mLocationClient.startLocation();
        adapter = new GoodsNewAdapter(R.layout.item_mine_like, getContext());
        recycle.setAdapter(adapter);
        // The adapter data holds goodsNewData.DataBean.ListBean items, because that is the list
        // requestRecommend passes to doSuc. The cast depends on that, and the tapped item's goods
        // code is what gets sent to the detail screen.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> mAdapter, @NonNull View view, int position) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("keyOfGoodsCode", ((goodsNewData.DataBean.ListBean) mAdapter.getData().get(position)).getGoods_code());
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Binds the views and connects click handling. The four menu slots, the scan icon and both
     * location views use this fragment's onClick switch. The promotion header, the search bar and
     * the first goods picture each get their own listener.
     */
    private void initView(View view) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The loader stays up until requestSiteTop gets a response and dismisses it.
        if (homeActivity != null) homeActivity.showLoading();
        recycle = view.findViewById(R.id.recycle);
        banner = view.findViewById(R.id.banner);
        ll_division = view.findViewById(R.id.ll_division);
        weiwen_layout = view.findViewById(R.id.weiwen_layout);
        rl_search = view.findViewById(R.id.rl_search);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ll_division1 = view.findViewById(R.id.ll_division1);
        ll_division2 = view.findViewById(R.id.ll_division2);
        ll_division3 = view.findViewById(R.id.ll_division3);
        ll_division4 = view.findViewById(R.id.ll_division4);
        tv_division1 = view.findViewById(R.id.tv_division1);
        tv_division2 = view.findViewById(R.id.tv_division2);
        tv_division3 = view.findViewById(R.id.tv_division3);
        tv_division4 = view.findViewById(R.id.tv_division4);
        iv_division1 = view.findViewById(R.id.iv_division1);
        iv_division2 = view.findViewById(R.id.iv_division2);
        iv_division3 = view.findViewById(R.id.iv_division3);
        iv_division4 = view.findViewById(R.id.iv_division4);
        iv_zing = view.findViewById(R.id.iv_zing);
        tv_weizhi = view.findViewById(R.id.tv_weizhi);
        iv_weizhi = view.findViewById(R.id.iv_weizhi);

        ll_division1.setOnClickListener(this);
        ll_division2.setOnClickListener(this);
        ll_division3.setOnClickListener(this);
        ll_division4.setOnClickListener(this);
        iv_zing.setOnClickListener(this);
        tv_weizhi.setOnClickListener(this);
        iv_weizhi.setOnClickListener(this);

        iv_fragment_main_sympathy_goods_pic_1 = view.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_1);
        ll_weiwen = view.findViewById(R.id.ll_weiwen);
        // Opens the shop homepage using the shop code from the promotion section of siteTopData,
        // with hide_hot set to true.
        ll_weiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                intent.putExtra("keyOfShopCode", siteTopData.getData().getRecommend_actions().getRecommend_actions_shop_code());
                intent.putExtra("hide_hot", true);
                startActivity(intent);
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        // This listener is on the picture view in the fragment root. It stays there when
        // setRecommendData later points the field at card views. It opens DetailActivity without
        // any goods code extra.
        iv_fragment_main_sympathy_goods_pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DetailActivity.class));

            }
        });
    }

    /**
     * Loads the banner, promotion and menu data. On success, if the fragment has no activity, it
     * returns before touching any view. Otherwise it closes the loader, parses the JSON into
     * siteTopData and, only when code is 0, updates each section.
     */
    private void requestSiteTop() {
        Log.i(TAG, "requestSiteTop");
        HomeManager.getInstance().getSiteTop(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "String=====" + result);
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (homeActivity == null) return;
                homeActivity.dismissLoading();
                Gson gson = new Gson();
                siteTopData = gson.fromJson(result, SiteTopData.class);
                // Each section is updated only when its list is non-empty. An empty banner or menu
                // list leaves those views as they were. An empty promotion list hides the
                // promotion section.
                if (siteTopData.getCode() == 0) {
                    if (siteTopData.getData().getBanner().size() != 0) {
                        setBannerData(siteTopData.getData().getBanner());
                        // A new ImageNetAdapter wraps the freshly filled list on every response.
                        banner.setAdapter(new ImageNetAdapter(list));
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                                if (list.get(position).viewType == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    if (list.get(position).url.startsWith("http")) {
                                        intent.setData(Uri.parse(list.get(position).url));
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showShort("url错误");
                                    }
                                } else if (list.get(position).viewType == 1) {
                                    // "good" is tested first, so a URL containing both markers
                                    // goes to the detail screen. The code is the text after the
                                    // last '='. For example, "p?goods_code=123" gives "123". With
                                    // no '=', lastIndexOf returns -1, so substring(0) passes the
                                    // whole string.
                                    if (list.get(position).Type.contains("good")) {
                                        String goodsCode = list.get(position).Type.substring(list.get(position).Type.lastIndexOf("=") + 1);
                                        startDetailActivity(goodsCode);
                                    } else if (list.get(position).Type.contains("YWShopListViewController")) {
                                        Intent intent = new Intent(getContext(), ShopListActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // Any Type that matches neither marker is treated as a
                                        // shop link. The same "after the last '='" rule is used to
                                        // extract the shop code.
                                        String shopCode = list.get(position).Type.substring(list.get(position).Type.lastIndexOf("=") + 1);
                                        startHomepageActivity(shopCode);
                                    }
                                }
                                AdManager.getInstance().updateAdClick(list.get(position).slide_id);
                            }
                        });
                    }
                    if (siteTopData.getData().getRecommend_actions().getList().size() != 0) {
                        setRecommendData(siteTopData.getData().getRecommend_actions().getList());
                    } else {
                        weiwen_layout.setVisibility(View.GONE);
                        ll_weiwen.setVisibility(View.GONE);
                    }
                    if (siteTopData.getData().getMenu().size() != 0) {
                        ll_division.setVisibility(View.VISIBLE);
                        setMenuData(siteTopData.getData().getMenu());
                    }
                }
            }

            // Only closes the loader. The banner, menu and promotion views keep whatever they last
            // showed.
            @Override
            public void onFailure(String code, String msg) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (homeActivity != null) homeActivity.dismissLoading();
            }
        });
    }

    /**
     * Only the first four entries have slots; the switch ignores index 4 and above. Slots with no
     * entry keep their earlier visibility. Each image URL is the InitManager resource base
     * followed by title_pic.
     */
    private void setMenuData(List<SiteTopData.DataBean.MenuBean> list) {
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    ll_division1.setVisibility(View.VISIBLE);
                    tv_division1.setText(list.get(i).getTitle());
                    Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getTitle_pic()).into(iv_division1);
                    break;
                case 1:
                    ll_division2.setVisibility(View.VISIBLE);
                    tv_division2.setText(list.get(i).getTitle());
                    Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getTitle_pic()).into(iv_division2);
                    break;
                case 2:
                    ll_division3.setVisibility(View.VISIBLE);
                    tv_division3.setText(list.get(i).getTitle());
                    Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getTitle_pic()).into(iv_division3);
                    break;
                case 3:
                    ll_division4.setVisibility(View.VISIBLE);
                    tv_division4.setText(list.get(i).getTitle());
                    Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getTitle_pic()).into(iv_division4);
                    break;
            }
        }
    }

    /**
     * Rebuilds the banner list from scratch. Each entry's type string goes through
     * Integer.valueOf, so a non-numeric type throws NumberFormatException and stops the loop.
     */
    private void setBannerData(List<SiteTopData.DataBean.BannerBean> banner) {
        Log.d(TAG, "setBannerData->banner.size:" + banner.size());
        list.clear();
        for (int i = 0; i < banner.size(); i++) {
            DataBean listBean = new DataBean(InitManager.getInstance().getResUrl() + banner.get(i).getTitle_pic(),
                    banner.get(i).getTitle(),
                    Integer.valueOf(banner.get(i).getType()),
                    banner.get(i).getUrl(), banner.get(i).getSlide_id());
            // Type is set to the banner URL. That is why the viewType 1 branch of the click
            // handler dispatches on the URL.
            listBean.Type = banner.get(i).getUrl();
            list.add(listBean);
        }
    }

    /**
     * This parameter shadows the banner field list, so every list reference here, including inside
     * the card click listener, means the promotion entries. The method clears the container and
     * adds one inflated card per entry, each followed by a spacer. Each card fills up to three
     * goods slots.
     */
    private void setRecommendData(List<SiteTopData.DataBean.RecommendActionsBean.ListBean> list) {
        weiwen_layout.removeAllViews();
        weiwen_layout.setVisibility(View.VISIBLE);
        ll_weiwen.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_weiwen_child, null);
            tv_weiwen_title = child.findViewById(R.id.tv_weiwen_title);
            ll_goods_1 = child.findViewById(R.id.ll_goods_1);
            ll_goods_2 = child.findViewById(R.id.ll_goods_2);
            ll_goods_3 = child.findViewById(R.id.ll_goods_3);
            iv_fragment_main_sympathy_goods_pic_1 = child.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_1);
            iv_fragment_main_sympathy_goods_pic_2 = child.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_2);
            iv_fragment_main_sympathy_goods_pic_3 = child.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_3);
            tv_fragment_main_sympathy_goods_source_price_1 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_source_price_1);
            tv_fragment_main_sympathy_goods_source_price_2 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_source_price_2);
            tv_fragment_main_sympathy_goods_source_price_3 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_source_price_3);
            tv_fragment_main_sympathy_goods_price_1 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_price_1);
            tv_fragment_main_sympathy_goods_price_2 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_price_2);
            tv_fragment_main_sympathy_goods_price_3 = child.findViewById(R.id.tv_fragment_main_sympathy_goods_price_3);
            // A card with goods shows up to three slots; goods beyond the third are ignored. A
            // card with no goods hides the whole promotion section, not only that card, and sets
            // its own three slots to INVISIBLE.
            if (list.get(i).getGoods().size() != 0) {
                for (int j = 0; j < list.get(i).getGoods().size(); j++) {
                    switch (j) {
                        case 0:
                            ll_goods_1.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getGoods().get(j).getImg()).into(iv_fragment_main_sympathy_goods_pic_1);
                            // The view named ..._source_price_1 shows the current price from
                            // getPrice, with a "￥" prefix. The ..._price_1 view below shows
                            // getSource_price through the text_price format, struck through. Slots
                            // 2 and 3 follow the same pattern.
                            tv_fragment_main_sympathy_goods_source_price_1.setText("￥" + list.get(i).getGoods().get(j).getPrice());
                            // The strike-through flag is added to the existing paint flags.
                            tv_fragment_main_sympathy_goods_price_1.setPaintFlags(tv_fragment_main_sympathy_goods_price_1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_fragment_main_sympathy_goods_price_1.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_price), list.get(i).getGoods().get(j).getSource_price()));
                            break;
                        case 1:
                            ll_goods_2.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getGoods().get(j).getImg()).into(iv_fragment_main_sympathy_goods_pic_2);
                            tv_fragment_main_sympathy_goods_source_price_2.setText("￥" + list.get(i).getGoods().get(j).getPrice());
                            tv_fragment_main_sympathy_goods_price_2.setPaintFlags(tv_fragment_main_sympathy_goods_price_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_fragment_main_sympathy_goods_price_2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_price), list.get(i).getGoods().get(j).getSource_price()));
                            break;
                        case 2:
                            ll_goods_3.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + list.get(i).getGoods().get(j).getImg()).into(iv_fragment_main_sympathy_goods_pic_3);
                            tv_fragment_main_sympathy_goods_source_price_3.setText("￥" + list.get(i).getGoods().get(j).getPrice());
                            tv_fragment_main_sympathy_goods_price_3.setPaintFlags(tv_fragment_main_sympathy_goods_price_3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_fragment_main_sympathy_goods_price_3.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_price), list.get(i).getGoods().get(j).getSource_price()));
                            break;
                    }
                }
            } else {
                weiwen_layout.setVisibility(View.GONE);
                ll_weiwen.setVisibility(View.GONE);
                ll_goods_1.setVisibility(View.INVISIBLE);
                ll_goods_2.setVisibility(View.INVISIBLE);
                ll_goods_3.setVisibility(View.INVISIBLE);
            }
            tv_weiwen_title.setText(list.get(i).getTitle());
            TextView tv_manjian = child.findViewById(R.id.give_price);
            tv_manjian.setText(list.get(i).getGive_price());
            TextView tv_manyongxiao = child.findViewById(R.id.limit_price);
            // The limit price is wrapped in fixed text placed before and after it.
            tv_manyongxiao.setText("满" + list.get(i).getLimit_price() + "可用");
            TextView tv_time = child.findViewById(R.id.end_at);
            // Keeps only the first ten characters of end_at and appends a fixed suffix. A value
            // shorter than ten characters throws StringIndexOutOfBoundsException.
            String s = list.get(i).getEnd_at().substring(0, 10) + "截止";
            tv_time.setText(s);
            View view = new View(getContext());
            // The spacer's height of 15 is in pixels, because LayoutParams sizes are raw pixels.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 15);
            view.setLayoutParams(viewParams);
            weiwen_layout.addView(child);
            weiwen_layout.addView(view);

            // A final copy of i, so each card's listener keeps its own index into the promotion
            // list.
            final int position = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HomepageActivity.class);
                    intent.putExtra("keyOfShopCode", list.get(position).getShop_code());
                    intent.putExtra("shopActionCode", list.get(position).getActions_code());
                    intent.putExtra("hide_hot", true);
                    Log.i(TAG, "getActions_code: " + list.get(position).getActions_code());
                    // Opens the shop homepage with the entry's shop code and action code, and with
                    // hide_hot set.
                    getActivity().startActivity(intent);
                }
            });
        }
    }


    private void requestRecommend() {
        // The page size is fixed at 10. On failure the refresh and load-more indicators are
        // finished and a load-more page is stepped back.
        HomeManager.getInstance().geNewGoodsByJson(page, 10, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Only getData().getList() is passed on. doSuc then decides between replacing the
                // grid data and appending to it.
                goodsNewData goodsNewData = gson.fromJson(result, goodsNewData.class);
                List<goodsNewData.DataBean.ListBean> list = goodsNewData.getData().getList();
                doSuc(list);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Both indicators are finished as failed because this callback cannot tell whether
                // the request came from a refresh or a load-more.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (page > 1) page--;
            }
        });
    }

    /**
     * Finishes both refresh indicators, then updates the grid. On page 1 the data is replaced,
     * even when the list is empty. On a later page an empty or null list sets the no-more-data
     * state and leaves the data as it was. A non-empty list is appended.
     */
    public void doSuc(List list) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        //如果是第1页，清空原有数据==刷新
        if (page == 1) {
            adapter.setNewInstance(list);
        } else {
            if (null == list || list.size() == 0) {
                //如果是没有数据
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                adapter.addData(list);
            }
        }
        // This runs on every path, including the no-more-data case.
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after onCreateView has bound banner. It adds the circle indicator and makes the banner
     * visible.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "--onViewCreated--");
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * The client is built with the application instance, not the fragment, and gets
     * mLocationListener. Without the fine-location permission, it asks for it with request code
     * 100 and does not start location here. With the permission, it starts location.
     */
    private void init() {
        mLocationClient = new AMapLocationClient(MyApplication.getInstance());
        mLocationClient.setLocationListener(mLocationListener);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},  //加载的权限
                    100);//请求码，我们用 100 作为  RequestCode
        } else {
            mLocationClient.startLocation();
        }
    }

    /**
     * An error code of 0 means a fix was obtained. The fix is stored in
     * MyApplication.aMapLocation. The first two characters of the city name are shown in the label
     * and passed to the city picker as the located city. A city name shorter than two characters
     * would make substring throw.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    MyApplication.aMapLocation = aMapLocation;
                    String currentCity = aMapLocation.getCity();
                    tv_weizhi.setText(currentCity.substring(0, 2));
                    CityPicker.from(getActivity()) //activity或者fragment
                            .locateComplete(new LocatedCity(currentCity.substring(0, 2), "", ""), LocateState.SUCCESS); //定位完成之后更新数据
                } else {
                    //定位失败
                    Log.e("定位错误",aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
                }
            } else {
                Log.e("定位失败", "");
            }
        }};

    /**
     * Opens the shop homepage for the given shop code. The banner and menu clicks use this for
     * URLs that match neither marker.
     */
    void startHomepageActivity(String shopCode) {
        Intent intent = new Intent(getContext(), HomepageActivity.class);
        intent.putExtra("keyOfShopCode", shopCode);
        startActivity(intent);
    }

    /**
     * Opens the goods detail screen for the given goods code.
     */
    void startDetailActivity(String goodsCode) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("keyOfGoodsCode", goodsCode);
        startActivity(intent);
    }

    /**
     * Handles the click targets registered in initView. Menu slot N reads menu entry N-1 from
     * siteTopData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_zing: {
                // The scan is started from the host activity with request code 1532, so the result
                // goes to the activity's onActivityResult and not to this fragment.
                Intent intent = new Intent(getContext(), QRCodeScanActivity.class);
                getActivity().startActivityForResult(intent, 1532);
                break;
            }
            case R.id.iv_weizhi:
            case R.id.tv_weizhi:
                requestCityPicker();
                break;
            // Uses the same URL rule as a viewType 1 banner: a "good" URL opens the detail screen,
            // a shop-list marker opens the shop list, and anything else opens a shop homepage.
            // Each branch takes its code from after the last '='. The slide_id is then reported as
            // an ad click. Only this slot also logs its URL.
            case R.id.ll_division1: {
                Log.i(TAG, "ll_division1: " + siteTopData.getData().getMenu().get(0).getUrl());
                if (siteTopData.getData().getMenu().get(0).getUrl().contains("good")) {
                    String goodsCode = siteTopData.getData().getMenu().get(0).getUrl().substring(siteTopData.getData().getMenu().get(0).getUrl().lastIndexOf("=") + 1);
                    startDetailActivity(goodsCode);
                } else if (siteTopData.getData().getMenu().get(0).getUrl().contains("YWShopListViewController")) {
                    Intent intentShopList = new Intent(getContext(), ShopListActivity.class);
                    startActivity(intentShopList);
                } else {
                    String shopCode = siteTopData.getData().getMenu().get(0).getUrl().substring(siteTopData.getData().getMenu().get(0).getUrl().lastIndexOf("=") + 1);
                    startHomepageActivity(shopCode);
                }
                AdManager.getInstance().updateAdClick(siteTopData.getData().getMenu().get(0).getSlide_id());
                break;
            }
            // The same dispatch for menu entry 1.
            case R.id.ll_division2: {
                if (siteTopData.getData().getMenu().get(1).getUrl().contains("good")) {
                    String goodsCode = siteTopData.getData().getMenu().get(1).getUrl().substring(siteTopData.getData().getMenu().get(1).getUrl().lastIndexOf("=") + 1);
                    startDetailActivity(goodsCode);
                } else if (siteTopData.getData().getMenu().get(1).getUrl().contains("YWShopListViewController")) {
                    Intent intentShopList = new Intent(getContext(), ShopListActivity.class);
                    startActivity(intentShopList);
                } else {
                    String shopCode = siteTopData.getData().getMenu().get(1).getUrl().substring(siteTopData.getData().getMenu().get(1).getUrl().lastIndexOf("=") + 1);
                    startHomepageActivity(shopCode);
                }
                AdManager.getInstance().updateAdClick(siteTopData.getData().getMenu().get(1).getSlide_id());
                break;
            }
            // The same dispatch for menu entry 2.
            case R.id.ll_division3: {
                if (siteTopData.getData().getMenu().get(2).getUrl().contains("good")) {
                    String goodsCode = siteTopData.getData().getMenu().get(2).getUrl().substring(siteTopData.getData().getMenu().get(2).getUrl().lastIndexOf("=") + 1);
                    startDetailActivity(goodsCode);
                } else if (siteTopData.getData().getMenu().get(2).getUrl().contains("YWShopListViewController")) {
                    Intent intentShopList = new Intent(getContext(), ShopListActivity.class);
                    startActivity(intentShopList);
                } else {
                    String shopCode = siteTopData.getData().getMenu().get(2).getUrl().substring(siteTopData.getData().getMenu().get(2).getUrl().lastIndexOf("=") + 1);
                    startHomepageActivity(shopCode);
                }
                AdManager.getInstance().updateAdClick(siteTopData.getData().getMenu().get(2).getSlide_id());
                break;
            }
            // The same dispatch for menu entry 3.
            case R.id.ll_division4: {
                if (siteTopData.getData().getMenu().get(3).getUrl().contains("good")) {
                    String goodsCode = siteTopData.getData().getMenu().get(3).getUrl().substring(siteTopData.getData().getMenu().get(3).getUrl().lastIndexOf("=") + 1);
                    startDetailActivity(goodsCode);
                } else if (siteTopData.getData().getMenu().get(3).getUrl().contains("YWShopListViewController")) {
                    Intent intentShopList = new Intent(getContext(), ShopListActivity.class);
                    startActivity(intentShopList);
                } else {
                    String shopCode = siteTopData.getData().getMenu().get(3).getUrl().substring(siteTopData.getData().getMenu().get(3).getUrl().lastIndexOf("=") + 1);
                    startHomepageActivity(shopCode);
                }
                AdManager.getInstance().updateAdClick(siteTopData.getData().getMenu().get(3).getSlide_id());
                break;
            }
        }
    }

    /**
     * Shows the city picker with the fixed hot cities, animation turned off and no located city
     * set in advance. A pick puts the full city name in the label, whereas a location fix puts
     * only two characters. A locate request restarts the location client, and its listener then
     * calls locateComplete on the picker.
     */
    private void requestCityPicker() {
        CityPicker.from(getActivity()) //activity或者fragment
                .enableAnimation(false) //不启用动画效果
                .setAnimationStyle(R.style.DefaultCityPickerAnimation) //自定义动画
                .setLocatedCity(null)  //不指定已定位的城市
                .setHotCities(hotCities)     //指定热门城市
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        tv_weizhi.setText(data.getName());
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getActivity(), "取消选择", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLocate() {
                        //开始定位
                        mLocationClient.startLocation();
                    }

                })
                .show();
    }
}
