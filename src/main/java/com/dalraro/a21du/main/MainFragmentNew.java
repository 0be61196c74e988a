/*
 * Builds the app's home screen, a pull-to-refresh page whose sections all come from network calls.
 * requestData starts the site-top, hot-city and list requests together with location; their
 * callbacks finish in any order. The site-top callback parses SiteTopData into siteTopData, then
 * fills the banner, recommend cards, menu grid, header images and the channel tabs with their
 * ViewPager. The banner, header and tab listeners read siteTopData later. A location fix, or a
 * city picked in CityPicker, updates the city labels, resolves a city code and posts it to the
 * server. When that post succeeds, the fragment broadcasts a ChangeLocationEvent. App bar offsets
 * cross-fade two sets of header controls and fade in the tab strip background.
 */
package com.dalraro.a21du.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.ChangeLocationEvent;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.main.adapter.HengyuanZhuanchangAdapter;
import com.dalraro.a21du.main.adapter.ImageNetAdapter;
import com.dalraro.a21du.main.adapter.MainDiscountAdapter;
import com.dalraro.a21du.main.adapter.MainDivisionAdapter;
import com.dalraro.a21du.main.entity.DataBean;
import com.dalraro.a21du.main.entity.HengyuanZhuanchangBean;
import com.dalraro.a21du.main.entity.SiteTopData;
import com.dalraro.a21du.main.fragments.FenleiActivity;
import com.dalraro.a21du.main.fragments.MainFragmentNewSegmentFragment;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.DianpuActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.QRCodeScanActivityNew;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.main.view.ShopListActivity;
import com.dalraro.a21du.main.view.ZhekouLiebiaoActivity;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.DiscountGoodsData;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.AdManager;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.HomeManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;
import com.dalraro.a21du.widget.ScrollListenerHorizontalScrollView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home fragment hosted by HomeActivity. Every view field is bound in initView(View), so methods
 * that touch views must run after BaseFragment calls initView.
 */
public class MainFragmentNew extends BaseFragment implements View.OnClickListener {

    private final String TAG = "MainFragment";

    /**
     * Banner showing the DataBean items that setBannerData puts in list. A new ImageNetAdapter is
     * set on every successful site-top response that has banners.
     */
    private Banner<DataBean, ImageNetAdapter> banner;
    private RecyclerView rv_heng_yuan_zhuan_chang;

    private ImageView iv_search2, iv_weizhi2, iv_zing2;

    private TextView tv_search_text2, tv_weizhi2;
    private View v_login_phone_num_bg2;

    RecyclerView rv_zhe_kou_zhuan_qu;

    private ImageView iv_search, iv_zing, iv_weizhi;
    ImageView iv_head_3;
    ImageView iv_head_2;
    ImageView iv_head_11;
    ImageView iv_head_22;

    private RelativeLayout rl_search;
    /**
     * Backing list for the banner, cleared and refilled by setBannerData. The banner click
     * listener indexes it by page position, so it must stay in the same order as the adapter's
     * data.
     */
    List<DataBean> list;
    LinearLayout ll_zhe_kou_zhuan_qu;
    TextView tv_zhe_kou_geng_duo;
    private LinearLayout ll_weiwen;

    HengyuanZhuanchangAdapter hengyuanZhuanchangAdapter;
    /**
     * Last parsed site-top response, null until the first success. It is read by the banner page
     * listener, the ll_weiwen click, initViewPager, handleSegementHead and initHeadImage, so each
     * of these assumes a response has already arrived.
     */
    SiteTopData siteTopData;
    private LinearLayout weiwen_layout;
    private TextView tv_weizhi;
    private LinearLayout ll_division;
    RelativeLayout rl_head;
    private View v_login_phone_num_bg;


    private ScrollListenerHorizontalScrollView horizontalScrollView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Created lazily by init and reused across calls. onDestroyView stops and destroys it and then
     * sets it back to null.
     */
    private AMapLocationClient mLocationClient = null; //声明AMapLocationClient类对象
    private int page = 1;

    /**
     * Handles a location fix. On error code 0 it stores the fix in MyApplication.aMapLocation and
     * shows the city in both labels. It then hands a LocatedCity to CityPicker, stops locating, so
     * each start gives one fix, and resolves the city code. Non-zero codes and a null result are
     * only logged.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override

        public void onLocationChanged(AMapLocation aMapLocation) {


            if (aMapLocation != null) {

                if (aMapLocation.getErrorCode() == 0) {
                    MyApplication.aMapLocation = aMapLocation;

                    String address = aMapLocation.getCity();

                    // substring(0, 2) keeps the first two characters of the city name for both
                    // labels and for the picker's located city. requestLocationCode below still
                    // receives the full name.
                    tv_weizhi.setText(address.substring(0, 2));
                    tv_weizhi2.setText(tv_weizhi.getText().toString());
                    // The LocatedCity built here is the one requestCityPicker later passes to
                    // setLocatedCity. Until this line runs, locatedCity stays null and the picker
                    // is not opened.
                    locatedCity = new LocatedCity(address.substring(0, 2), "", "");
                    CityPicker.from(getActivity()).locateComplete(locatedCity, 132);
                    // Stopping after the first fix makes location one-shot. A later init or
                    // requestCityPicker call must start the client again to get a new fix.
                    mLocationClient.stopLocation();

                    requestLocationCode(address);
                } else {
                    Log.e("定位错误", aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
                }
            } else {
                Log.e("定位失败", "");
            }
        }
    };


    /**
     * 初始化RefreshLayout属性
     */
    protected void initRefreshLayout() {
        //设置底部视图高度
        refreshLayout.setFooterHeight(40);
        // Nested scrolling lets the refresh layout cooperate with the CoordinatorLayout and
        // AppBarLayout inside it.
        refreshLayout.setNestedScrollingEnabled(true);
        //上拉过程中视图不跟随上拉
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        //刷新监听
        refreshLayout.setOnRefreshListener(this::onRefresh);
        //下拉时搜索视图消失监听
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                if (ll_search != null) {
                    // Fades out as the header is pulled. A percent of 0.4 gives alpha 0.6, and an
                    // over-pull with percent 1.5 is clamped by Math.min to alpha 0.
                    ll_search.setAlpha(1 - Math.min(percent, 1));
                }
                if (iv_head_11 != null)
                    iv_head_11.setAlpha(1 - Math.min(percent, 1));
                if (iv_head_22 != null)
                    iv_head_22.setAlpha(1 - Math.min(percent, 1));
                // iv_head_3 is shown only while the header is moving, and onHeaderFinish hides it
                // again.
                if (iv_head_3 != null && iv_head_3.getVisibility() == View.GONE) {
                    iv_head_3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                super.onHeaderFinish(header, success);
                // Runs when the refresh ends, so iv_head_3 goes back to GONE whether the refresh
                // succeeded or not.
                iv_head_3.setVisibility(View.GONE);
            }
        });
        // Load-more is off, so only pull-down refresh is used.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Reloads the site-top, hot-city and list sections. Unlike requestData, it skips the network
     * check and does not restart location. page is reset to 1 here.
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;

        requestSiteTop();
        getHotCity();
        getHengyuanAreaHengyuanList();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Binds views before initRefreshLayout, because that method uses refreshLayout. It creates
     * list and hotCities before requestData, because the request callbacks write into them.
     */
    @Override
    public void initView() {
        super.initView();
        initView(mView);
        initRefreshLayout();

        // These lists must exist before any response arrives, because setBannerData and getHotCity
        // clear and fill them without null checks.
        list = new ArrayList<>();
        hotCities = new ArrayList<>();

        requestData();
    }

    /**
     * Repeats the initial load, including the network check and the location start.
     */
    @Override
    public void refresh() {
        super.refresh();
        requestData();
    }

    /**
     * Returns without any request when offline, so the screen keeps whatever it already shows.
     * Each call starts independent asynchronous requests.
     */
    private void requestData() {
        if (!AllUtil.isNetworkConnected(mActivity))
            return;

        requestSiteTop();
        getHotCity();
        getHengyuanAreaHengyuanList();
        // init comes last; it creates the location client if needed and either starts location or
        // asks for permission.
        init();
    }


    /**
     * Sets the layout manager and adapter only once, thanks to the null checks, so refreshes reuse
     * hengyuanZhuanchangAdapter. The list is made visible before the request and hidden again on
     * failure or when the response has no list.
     */
    private void getHengyuanAreaHengyuanList() {
        rv_heng_yuan_zhuan_chang.setVisibility(View.VISIBLE);
        if (rv_heng_yuan_zhuan_chang.getLayoutManager() == null) {
            rv_heng_yuan_zhuan_chang.setLayoutManager(new LinearLayoutManager(mActivity));
        }

        if (rv_heng_yuan_zhuan_chang.getAdapter() == null) {
            hengyuanZhuanchangAdapter = new HengyuanZhuanchangAdapter();
            rv_heng_yuan_zhuan_chang.setAdapter(hengyuanZhuanchangAdapter);
        }

        HomeManager.getInstance().hengyuanAreaHengyuanList(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Parses the raw JSON string with Gson. Any missing level in data.listBean hides
                // the section, as checked just below.
                HengyuanZhuanchangBean hengyuanZhuanchangBean = new Gson().fromJson(data, HengyuanZhuanchangBean.class);
                if (hengyuanZhuanchangBean == null || hengyuanZhuanchangBean.getData() == null || hengyuanZhuanchangBean.getData().getListBean() == null) {
                    rv_heng_yuan_zhuan_chang.setVisibility(View.GONE);
                    return;
                }
                List<HengyuanZhuanchangBean.Data.ListBean> listBean = hengyuanZhuanchangBean.getData().getListBean();
                // The items are copied into a new list for setNewInstance, so the adapter holds
                // its own list rather than the parsed bean's.
                List<HengyuanZhuanchangBean.Data.ListBean> data2 = new ArrayList<>();
                data2.addAll(listBean);
                hengyuanZhuanchangAdapter.setNewInstance(data2);
            }

            @Override
            public void onFailure(String data, String message) {
                rv_heng_yuan_zhuan_chang.setVisibility(View.GONE);
            }
        });
    }

    /**
     * City list for the picker's hot-city section, filled by getHotCity. The same object is passed
     * to CityPicker both through hotDataInitComplete and through setHotCities.
     */
    ArrayList<HotCity> hotCities;

    private void getHotCity() {
        GoodsManager.getInstance().recommendCityRecommendCityList(new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                // Only a GetJsonResponse carries the raw body read here. Any other response type
                // leaves hotCities untouched.
                if (data instanceof GetJsonResponse) {
                    // Cleared before parsing. If a JSONException occurs partway, the entries
                    // parsed before it stay and CityPicker is not notified.
                    hotCities.clear();
                    String body = ((GetJsonResponse) data).jsonData;
                    try {
                        JSONObject result = new JSONObject(body);
                        JSONArray array = result.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            // The same city value fills both of the first two HotCity arguments,
                            // and the third is empty.
                            HotCity hotCity = new HotCity(temp.optString("city"), temp.optString("city"), "");
                            hotCities.add(hotCity);
                        }
                        CityPicker.from(getActivity()).hotDataInitComplete(hotCities);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse data, String message) {

            }
        });
    }


    /**
     * Rebuilds the channel tabs and the pager after each successful site-top response, so
     * siteTopData must already be set. On every call it resets the app bar drag rule and the fade
     * listener. It also makes a new pager adapter, rebuilds both tab rows and selects page 0.
     */
    private void initViewPager() {
        // Posted so the code runs after layout, when the CoordinatorLayout behavior is in the
        // layout params. canDrag returning true lets the user drag the app bar itself.
        appbar.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar
                        .getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });
        // Removes the listener from the previous call before adding a new one, so repeated
        // site-top responses do not stack fade listeners.
        appbar.removeOnOffsetChangedListener(segmentOffsetListener);
        segmentOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // fadeDistance is one third of the app bar's total scroll range. The segment
                // background stays transparent until only the last third of the collapse remains,
                // then ramps up to fully opaque. For example, a range of 300 gives fadeDistance 100.
                // An offset of -250 leaves 50, which gives alpha (100 - 50) / 100 × 255 = 127.
                // Fully collapsed gives 255.
                int fadeDistance = appBarLayout.getTotalScrollRange() / 3;

                //如果继续折叠则显示toolbar收完的时候是0
                int toolBarShowMostBottomDistance = appBarLayout.getTotalScrollRange() - Math.abs(i);

                // Above one third of the range the strip stays fully transparent. In the last
                // third it gets the alpha computed in the else branch.
                if (toolBarShowMostBottomDistance > fadeDistance) {
                    ll_segment.getBackground().setAlpha(0);
                } else if (toolBarShowMostBottomDistance <= fadeDistance) {
                    int alphaPercent = (int) (((float) (fadeDistance - toolBarShowMostBottomDistance) / (float) fadeDistance) * 255.0F);
                    ll_segment.getBackground().setAlpha(alphaPercent);
                }
            }
        };
        appbar.addOnOffsetChangedListener(segmentOffsetListener);
        viewPager = mView.findViewById(R.id.view_pager);
        // A fresh FragmentStatePagerAdapter over the child fragment manager. It builds one segment
        // fragment per channel.
        adapter = new MsgContentFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);


        ll1 = mView.findViewById(R.id.ll_1);
        ll2 = mView.findViewById(R.id.ll_2);
        ll_segment = mView.findViewById(R.id.ll_segment);
        // A plain colour background is set so that getBackground returns a drawable whose alpha
        // the offset listener can change. It starts fully transparent.
        ll_segment.setBackgroundColor(Color.parseColor("#ffffff"));
        ll_segment.getBackground().setAlpha(0);


        // A null channel list becomes an empty one, so setList gets no null and the pager shows no
        // pages.
        List<SiteTopData.DataBean.Channel> list = siteTopData.getData().getChannel();
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        adapter.setList(list);
        // Builds the tab views for the same channels. It reads siteTopData again rather than
        // taking the list handed to the adapter.
        handleSegementHead();

        viewPager.setCurrentItem(0);
        // Clears earlier listeners so each rebuild leaves exactly one page listener. That listener
        // keeps tab styling in step with swipes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeSelectedSegment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Parallel lists indexed by channel position. handleSegementHead fills them, and
     * changeSelectedSegment styles both rows of index i together, so the lists must have the same
     * size.
     */
    List<TextView> text1List = new ArrayList<>();
    List<TextView> text2List = new ArrayList<>();

    /**
     * Styles the tab at index newState as active in both rows, and styles every other tab as
     * normal. With three tabs and newState 1, tab 1 gets the active styles and the rounded
     * background, while tabs 0 and 2 lose theirs.
     */
    private void changeSelectedSegment(int newState) {
        for (int i = 0; i < text1List.size(); i++) {
            if (i == newState) {
                text1List.get(i).setTextAppearance(mActivity, R.style.fragment_main_text1_active);
            } else {
                text1List.get(i).setTextAppearance(mActivity, R.style.fragment_main_text1);
            }
            TextView text2 = text2List.get(i);
            if (i == newState) {
                text2.setTextAppearance(mActivity, R.style.fragment_main_text2_active);
                text2.setBackgroundResource(R.drawable.bg_02b2ff_7s);
            } else {
                text2.setTextAppearance(mActivity, R.style.fragment_main_text2);


                // Resource id 0 clears the background, so only the selected subtitle shows the
                // highlight.
                text2.setBackgroundResource(0);
            }
        }

    }


    /**
     * Clears both tab lists and both containers before rebuilding, so repeated calls do not
     * duplicate tabs. Each channel adds a title view to ll1 and a subtitle view to ll2, and an
     * empty channel list leaves both rows empty.
     */
    private void handleSegementHead() {

        text1List.clear();
        text2List.clear();

        ll1.removeAllViews();
        ll2.removeAllViews();

        List<SiteTopData.DataBean.Channel> list = siteTopData.getData().getChannel();
        if (list == null || list.size() == 0) {
            return;
        }

        // Each tab is one third of the screen width minus a 24dp margin. On a 1080 px screen where
        // the margin converts to 72 px, each tab is (1080 - 72) / 3 = 336 px, so three tabs fill a
        // row and more tabs overflow it.
        int _width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - MyApplication.dip2px(getContext(), 24)) / 3;
        for (int i = 0; i < list.size(); i++) {
            SiteTopData.DataBean.Channel data = list.get(i);

            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main_segment1, null, false);
            // The channel index is stored as a tag. Both click listeners read it back to pick the
            // tab style and the page.
            inflate.setTag(i);
            inflate.setOnClickListener(v -> {
                changeSelectedSegment((Integer) inflate.getTag());
                viewPager.setCurrentItem((Integer) inflate.getTag());
            });
            TextView tv_1 = inflate.findViewById(R.id.tv_1);
            // Index 0 starts active to match viewPager.setCurrentItem(0) in initViewPager.
            if (i == 0) {
                tv_1.setTextAppearance(mActivity, R.style.fragment_main_text1_active);
            } else {
                tv_1.setTextAppearance(mActivity, R.style.fragment_main_text1);
            }

            StaticUtil.setTextBold(tv_1, 11f / 10f);
            tv_1.setText(data.getF_channel_title());
            text1List.add(tv_1);
            LinearLayout.LayoutParams _param1 = new LinearLayout.LayoutParams(_width, getResources().getDimensionPixelSize(R.dimen.dp_23));
            ll1.addView(inflate, _param1);

            View inflate2 = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main_segment2, null, false);
            // The subtitle view has no tag of its own, so it reads the tag of the title view for
            // the same channel. Tapping either row therefore selects the same page.
            inflate2.setOnClickListener(v -> {
                changeSelectedSegment((Integer) inflate.getTag());
                viewPager.setCurrentItem((Integer) inflate.getTag());
            });
            TextView tv_2 = inflate2.findViewById(R.id.tv_2);
            if (i == 0) {
                tv_2.setTextAppearance(mActivity, R.style.fragment_main_text2_active);
                tv_2.setBackgroundResource(R.drawable.bg_02b2ff_7s);
            } else {
                tv_2.setTextAppearance(mActivity, R.style.fragment_main_text2);
                tv_2.setBackgroundResource(0);
            }
            tv_2.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_6), 0, getResources().getDimensionPixelSize(R.dimen.dp_6), 0);
            tv_2.setText(data.getS_channel_title());
            text2List.add(tv_2);
            LinearLayout.LayoutParams _param2 = new LinearLayout.LayoutParams(_width, getResources().getDimensionPixelSize(R.dimen.dp_20));
            ll2.addView(inflate2, _param2);
        }
    }


    private LinearLayout ll1, ll2, ll_segment;
    ViewPager viewPager;
    private TextView tv_search_text;
    AppBarLayout appbar;
    /**
     * Kept so initViewPager can remove the previous listener before adding a new one.
     */
    private AppBarLayout.OnOffsetChangedListener segmentOffsetListener;
    MsgContentFragmentAdapter adapter;
    private CoordinatorLayout coordinator;

    LinearLayout ll_search;

    /**
     * Binds every view field and sets up the click handlers, the banner page listener, the header
     * height and the collapse cross-fade. It starts no requests.
     */
    public void initView(View mView) {
        rv_heng_yuan_zhuan_chang = mView.findViewById(R.id.rv_heng_yuan);

        rl_head = mView.findViewById(R.id.rl_head);

        iv_head_3 = mView.findViewById(R.id.iv_head_3);
        iv_head_11 = mView.findViewById(R.id.iv_head_11);
        iv_head_22 = mView.findViewById(R.id.iv_head_22);
        iv_head_2 = mView.findViewById(R.id.iv_head_2);
        ll_search = mView.findViewById(R.id.ll_search);

        iv_weizhi2 = mView.findViewById(R.id.iv_weizhi2);
        tv_weizhi2 = mView.findViewById(R.id.tv_weizhi2);
        iv_search = mView.findViewById(R.id.iv_search);
        iv_search2 = mView.findViewById(R.id.iv_search2);
        v_login_phone_num_bg = mView.findViewById(R.id.v_login_phone_num_bg);
        v_login_phone_num_bg2 = mView.findViewById(R.id.v_login_phone_num_bg2);

        iv_zing2 = mView.findViewById(R.id.iv_zing2);
        tv_search_text = mView.findViewById(R.id.tv_search_text);
        tv_search_text2 = mView.findViewById(R.id.tv_search_text2);
        appbar = mView.findViewById(R.id.appbar);
        ll_zhe_kou_zhuan_qu = mView.findViewById(R.id.ll_zhe_kou_zhuan_qu);
        tv_zhe_kou_geng_duo = mView.findViewById(R.id.tv_zhe_kou_geng_duo);
        tv_zhe_kou_geng_duo.setOnClickListener(this);
        rv_zhe_kou_zhuan_qu = mView.findViewById(R.id.rv_zhe_kou_zhuan_qu);
        coordinator = mView.findViewById(R.id.coordinator);

        /**
         *   轮播图
         */
        banner = mView.findViewById(R.id.banner);
        //设置轮播切换时长
        banner.setScrollTime(300);

        // Fires only after a banner adapter exists, which setSiteTop success sets after
        // siteTopData is parsed. That is why reading siteTopData here relies on that order.
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swaps the header background images to match the banner page now showing, falling
                // back to the site-wide images when the position has no banner entry.
                initHeadImage(position, siteTopData.getData().getApp_bgimg());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /**
         * 分类
         */
        ll_division = mView.findViewById(R.id.ll_division);
        //横向滚动视图
        horizontalScrollView = mView.findViewById(R.id.horizontalScrollView);

        weiwen_layout = mView.findViewById(R.id.weiwen_layout);

        //搜索
        rl_search = mView.findViewById(R.id.rl_search);
        //刷新控件
        refreshLayout = mView.findViewById(R.id.refreshLayout);

        iv_zing = mView.findViewById(R.id.iv_zing);
        tv_weizhi = mView.findViewById(R.id.tv_weizhi);
        iv_weizhi = mView.findViewById(R.id.iv_weizhi);

        // Both copies of the location and scan controls go to onClick, so the expanded and
        // collapsed headers behave the same.
        iv_zing.setOnClickListener(this);
        iv_zing2.setOnClickListener(this);
        iv_weizhi2.setOnClickListener(this);
        tv_weizhi.setOnClickListener(this);
        tv_weizhi2.setOnClickListener(this);
        iv_weizhi.setOnClickListener(this);

        ll_weiwen = mView.findViewById(R.id.ll_weiwen);

        // Opens the shop homepage for recommend_actions from the last site-top response, with the
        // hot section hidden.
        ll_weiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                intent.putExtra("keyOfShopCode", siteTopData.getData().getRecommend_actions().getRecommend_actions_shop_code());
                intent.putExtra("hide_hot", true);
                startActivity(intent);
            }
        });
        //搜索点击
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });


        //改变高度

        setHeadPadding();




        addCoordinatorListener();

    }


    /**
     * Scroll distance in pixels over which the header cross-fades, 130dp converted by
     * MyApplication.dip2px.
     */
    int changeRange;

    /**
     * Maps the app bar offset to a fraction between 0 and 1. With changeRange 390 px, an offset of
     * -195 gives 195 / 390 = 0.5, and an offset of -500 is clamped to 390, giving 1.
     */
    private void addCoordinatorListener() {

        changeRange = MyApplication.dip2px(mActivity, 130);
        //滑动监听
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int i1 = Math.min(changeRange, (Math.abs(i)));
                float div = (float) i1 / changeRange;
                baseDivSetHeadAlpha(div);

            }
        });
    }

    /**
     * Starts at -1, a value the fraction never takes, so the first call always applies the alphas.
     */
    float preDiv = -1f;

    /**
     * Cross-fades two sets of header controls. The plain views and iv_head_2 take alpha div, while
     * their "2" twins take 1 - div. Fully expanded (div 0) shows only the twins, and fully
     * collapsed (div 1) shows only the plain set.
     */
    private void baseDivSetHeadAlpha(float div) {
        // Skips the work when the fraction has not changed. For example, offsets past changeRange
        // all give 1.0.
        if (preDiv == div) return;
        preDiv = div;
        float nonDiv = 1 - div;
        iv_head_2.setAlpha(div);

        iv_weizhi.setAlpha(div);
        iv_weizhi2.setAlpha(nonDiv);
        tv_weizhi.setAlpha(div);
        tv_weizhi2.setAlpha(nonDiv);
        iv_search.setAlpha(div);
        iv_search2.setAlpha(nonDiv);
        tv_search_text.setAlpha(div);
        tv_search_text2.setAlpha(nonDiv);
        v_login_phone_num_bg.setAlpha(div);
        v_login_phone_num_bg2.setAlpha(nonDiv);
        iv_zing.setAlpha(div);
        iv_zing2.setAlpha(nonDiv);

    }

    /**
     * Moves the search row below the status bar with a top margin, and makes rl_head tall enough
     * for status bar plus 44dp. A 72 px status bar and a 132 px 44dp give a height of 204 px.
     */
    private void setHeadPadding() {
        int statusBarHeight = mActivity.getStatusBarHeight(mActivity);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.dp_44);
        // The casts assume ll_search sits in a LinearLayout and rl_head in a RelativeLayout. If
        // the layout changes, these casts throw.
        LinearLayout.LayoutParams ll_searchLayoutParams = (LinearLayout.LayoutParams) ll_search.getLayoutParams();
        ll_searchLayoutParams.topMargin = statusBarHeight;
        ll_search.setLayoutParams(ll_searchLayoutParams);

        RelativeLayout.LayoutParams rl_headParams = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
        rl_headParams.height = statusBarHeight + headHeight;
        rl_head.setLayoutParams(rl_headParams);
    }

    /**
     * Does two independent jobs. First, it shows or hides the discount section based on the user's
     * is_qyg flag, using cached user info or fetching it. Then it loads the site-top configuration
     * that fills most of the page.
     */
    private void requestSiteTop() {


        if (InsMemberApiManager.getInstance().getUserInfoData() != null) {
            // is_qyg is parsed as an integer. "1" or higher hides the discount section, while "0"
            // loads it, and a value that is not a number throws NumberFormatException.
            if (Integer.parseInt(InsMemberApiManager.getInstance().getUserInfoData().is_qyg) > 0) {
                ll_zhe_kou_zhuan_qu.setVisibility(View.GONE);
            } else {
                initDisCountData();
            }
        } else {
            // No cached user info, so it is fetched first. A null result or a failure leaves the
            // discount section as it was.
            InsMemberApiManager.getInstance().getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
                @Override
                public void onSuccess(InsUserInfoData data) {
                    if (data == null) {
                        return;
                    }
                    if (Integer.parseInt(data.is_qyg) > 0) {
                        ll_zhe_kou_zhuan_qu.setVisibility(View.GONE);
                    } else {
                        initDisCountData();
                    }
                }

                @Override
                public void onFailure(InsUserInfoData data, String message) {

                }
            });
        }


        Log.i(TAG, "requestSiteTop");
        // The fragment assumes HomeActivity as host. showLoading here is paired with
        // dismissLoading in both callbacks below.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null) {
            homeActivity.showLoading();
        }
        HomeManager.getInstance().getSiteTop(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // finishRefresh runs before the activity check, so the pull indicator ends even
                // when the fragment has been detached.
                refreshLayout.finishRefresh();
                Log.i(TAG, "String=====" + data);
                // When detached, the method returns before parsing, so siteTopData keeps its
                // previous value.
                if (getActivity() == null) return;
                ((HomeActivity) getActivity()).dismissLoading();
                // The whole previous response is replaced. Listeners that read siteTopData see the
                // new data from now on.
                siteTopData = new Gson().fromJson(data, SiteTopData.class);

                // Only code 0 updates the page. Any other code leaves every section as the
                // previous response left it.
                if (siteTopData.getCode() == 0) {

                    // An empty banner list skips this block, so the previous banner adapter and
                    // list remain.
                    if (siteTopData.getData().getBanner().size() != 0) {
                        setBannerData(siteTopData.getData().getBanner());
                        banner.setAdapter(new ImageNetAdapter(list));
                        if (siteTopData.getData().getSlide_interval() > 0) {
                            // The interval arrives in seconds and is converted to milliseconds, so
                            // 5 becomes 5000. A value of 0 or less keeps the banner's current loop
                            // time.
                            banner.setLoopTime(siteTopData.getData().getSlide_interval() * 1000);
                        }

                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                                if (list.get(position).viewType == 0) {
                                    String url = list.get(position).url;
                                    if (TextUtils.equals(list.get(position).is_login, "1")) {
                                        if (url.contains("?")) {
                                            url += "&token=" + InsMemberApiManager.getInstance().getLoginData().token;
                                        } else {
                                            url += "?token=" + InsMemberApiManager.getInstance().getLoginData().token;
                                        }
                                    }
                                    Intent intent = new Intent(getContext(), WebviewActivity2.class);
                                    intent.putExtra("title", list.get(position).title);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                                else if (list.get(position).viewType == 1) {
                                    if (list.get(position).Type.contains("good")) {
                                        startDetailActivity(list.get(position).Type.substring(list.get(position).Type.lastIndexOf("=") + 1));
                                    } else if (list.get(position).Type.contains("YWShopListViewController")) {
                                        Intent intent = new Intent(getContext(), ShopListActivity.class);
                                        startActivity(intent);
                                    } else {
                                        startHomepageActivity(list.get(position).Type.substring(list.get(position).Type.lastIndexOf("=") + 1));
                                    }

                                }
                                // The click is reported for every banner tap, whatever the
                                // viewType.
                                AdManager.getInstance().updateAdClick(list.get(position).slide_id);
                            }
                        });
                    }
                    // A non-empty recommend list builds the cards, and an empty one hides both
                    // recommend containers.
                    if (siteTopData.getData().getRecommend_actions().getList().size() != 0) {
                        setRecommendData(siteTopData.getData().getRecommend_actions().getList());
                    } else {
                        weiwen_layout.setVisibility(View.GONE);
                        ll_weiwen.setVisibility(View.GONE);
                    }
                    // Order matters here. The menu and the header images for page 0 come first,
                    // then initViewPager, which reads the siteTopData assigned above.
                    setMenuData(siteTopData.getData().getMenu());
                    initHeadImage(0, siteTopData.getData().getApp_bgimg());
                    initViewPager();
                }
            }

            @Override
            public void onFailure(String data, String message) {
                refreshLayout.finishRefresh();
                if (getActivity() == null) return;
                ((HomeActivity) getActivity()).dismissLoading();
            }
        });



    }

    /**
     * Loads up to six discount goods into a three-column grid and sizes the section to fit its
     * rows. Missing data, an empty list or a failure hides the section.
     */
    private void initDisCountData() {
        HomeManager.getInstance().goodsIndexDiscountList(1, 6, new InsNetRequestCallback<DiscountGoodsData>() {
            @Override
            public void onSuccess(DiscountGoodsData data) {
                DiscountGoodsData.Data data2 = data.getData();
                if (data2 == null) {
                    ll_zhe_kou_zhuan_qu.setVisibility(View.GONE);
                    return;
                }
                List<GoodsData> list = data2.getList();
                if (list == null || list.size() == 0) {
                    ll_zhe_kou_zhuan_qu.setVisibility(View.GONE);
                    return;
                }
                int size = list.size();
                // The list is reshaped so the grid has no partial row. One item is repeated to
                // make three, two items get the first item added to make three, and four or five
                // are cut to three. Three and six stay as they are, so the section shows one or
                // two full rows.
                if (size < 3) {
                    if (size == 1) {
                        list.add(list.get(0));
                        list.add(list.get(0));
                    } else if (size == 2) {
                        list.add(list.get(0));
                    }
                } else if (size > 3 && size < 6) {
                    // subList returns a view of the first three items, so the adapter receives
                    // only those.
                    list = list.subList(0, 3);
                }
                ll_zhe_kou_zhuan_qu.setVisibility(View.VISIBLE);

                // The layout manager and adapter are replaced on every successful load, so the old
                // adapter and its click listener are dropped.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
                rv_zhe_kou_zhuan_qu.setLayoutManager(gridLayoutManager);
                // Item width is MyApplication.getAveragewidth(mActivity, 1) minus 44dp, divided
                // among the three columns.
                MainDiscountAdapter divisionAdapter = new MainDiscountAdapter((MyApplication.getAveragewidth(mActivity, 1) - MyApplication.dip2px(mActivity, 44)) / 3);
                rv_zhe_kou_zhuan_qu.setAdapter(divisionAdapter);
                // Item decorations add up on every call. The count check keeps the spacing from
                // growing each time the section reloads.
                if (rv_zhe_kou_zhuan_qu.getItemDecorationCount() == 0) {
                    rv_zhe_kou_zhuan_qu.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
                            super.getItemOffsets(outRect, position, parent);
                            outRect.top = getResources().getDimensionPixelSize(R.dimen.dp_4);
                            outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_2);
                            outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_2);
                        }
                    });
                }

                divisionAdapter.setNewInstance(list);
                divisionAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Items with no goods code do not open anything. The duplicates added for
                        // short lists are copies of real items, so they open that item.
                        if (TextUtils.isEmpty(divisionAdapter.getData().get(position).getGoods_code()))
                            return;

                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("keyOfGoodsCode", divisionAdapter.getData().get(position).getGoods_code());
                        Log.d(TAG, "go to goods detail");
                        startActivity(intent);
                    }
                });

                // 根据行数设置折扣专区的高度
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_zhe_kou_zhuan_qu.getLayoutParams();
                // Rows are the item count divided by three, rounded up: 3 items give 1 row and 6
                // give 2. The height is 142dp plus 4dp of spacing per row, plus 52dp for the
                // section's other content, so one row is 198dp and two rows are 344dp.
                int row = (divisionAdapter.getData().size() / 3) + (divisionAdapter.getData().size() % 3 == 0 ? 0 : 1);
                int height = (getResources().getDimensionPixelSize(R.dimen.dp_142) * row)
                        + (getResources().getDimensionPixelSize(R.dimen.dp_52))
                        + (getResources().getDimensionPixelSize(R.dimen.dp_4) * row);
                lp.height = height;
                ll_zhe_kou_zhuan_qu.setLayoutParams(lp);
            }

            @Override
            public void onFailure(DiscountGoodsData data, String message) {
                ll_zhe_kou_zhuan_qu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks the two header background images for a banner position. A position without a banner
     * entry uses the site-wide app_bgimg, and otherwise the banner's own images are used. Each
     * image falls back to a bundled default when its URL is empty, and to the same default through
     * error() when loading fails.
     */
    private void initHeadImage(int position, SiteTopData.DataBean.AppBgImg app_bgimg) {
        // This local banner list hides the banner view field inside this method.
        List<SiteTopData.DataBean.BannerBean> banner = siteTopData.getData().getBanner();
        Integer id1 = R.mipmap.head_default_2;
        Integer id2 = R.mipmap.head_default_1;
        // This covers an empty banner list and a position past its end. It is also the path taken
        // for position 0 when there are no banners.
        if (banner == null || banner.size() == 0 || banner.size() <= position) {
            // Without app_bgimg both views get the bundled defaults, with head_default_1 on
            // iv_head_11 and head_default_2 on iv_head_22.
            if (app_bgimg == null) {
                Glide.with(mActivity).load(id2).into(iv_head_11);
                Glide.with(mActivity).load(id1).into(iv_head_22);
            } else {
                String f_bgimg = app_bgimg.getF_bgimg();
                String n_s_bgimg = app_bgimg.getN_s_bgimg();
                if (!TextUtils.isEmpty(f_bgimg)) {
                    Glide.with(mActivity).load(f_bgimg).error(R.mipmap.head_default_1).into(iv_head_11);
                } else {
                    Glide.with(mActivity).load(id2).into(iv_head_11);
                }
                if (!TextUtils.isEmpty(n_s_bgimg)) {
                    Glide.with(mActivity).load(n_s_bgimg).error(R.mipmap.head_default_2).into(iv_head_22);
                } else {
                    Glide.with(mActivity).load(id1).into(iv_head_22);
                }
            }
        } else {
            // A null entry in the banner list uses the same defaults as a missing app_bgimg.
            SiteTopData.DataBean.BannerBean bannerBean = banner.get(position);
            if (bannerBean == null) {
                Glide.with(mActivity).load(id2).into(iv_head_11);
                Glide.with(mActivity).load(id1).into(iv_head_22);
            } else {
                String f_bgimg = bannerBean.getF_bgimg();
                String n_s_bgimg = bannerBean.getN_s_bgimg();
                if (!TextUtils.isEmpty(f_bgimg)) {
                    Glide.with(mActivity).load(f_bgimg).error(R.mipmap.head_default_1).into(iv_head_11);
                } else {
                    Glide.with(mActivity).load(id2).into(iv_head_11);
                }
                if (!TextUtils.isEmpty(n_s_bgimg)) {
                    Glide.with(mActivity).load(n_s_bgimg).error(R.mipmap.head_default_2).into(iv_head_22);
                } else {
                    Glide.with(mActivity).load(id1).into(iv_head_22);
                }
            }
        }


    }

    /**
     * Built anew by setMenuData on each site-top success. divisionAdapter2 stays null when ten or
     * fewer menu items exist.
     */
    MainDivisionAdapter divisionAdapter = null;
    MainDivisionAdapter divisionAdapter2 = null;

    /**
     * Lays out the category menu. Up to ten items go in a five-column vertical grid. With more
     * than ten, the first ten stay there and the rest go into a two-row horizontal grid inside the
     * horizontal scroll view, with a SeekBar as a scroll indicator. For example, 13 items put 10
     * in the upper grid and 3 in the lower one. An empty menu hides the whole section.
     */
    private void setMenuData(SiteTopData.DataBean.TopMenu topMenu) {
        divisionAdapter = null;
        divisionAdapter2 = null;

        List<SiteTopData.DataBean.MenuBean> list = new ArrayList<>();
        // The items are copied into a local list, so the subList views below refer to this copy.
        list.addAll(topMenu.getType_menu());
        if (list.size() == 0) {
            ll_division.setVisibility(View.GONE);
            return;
        } else {
            ll_division.setVisibility(View.VISIBLE);
        }
        RecyclerView rv_division = mView.findViewById(R.id.rv_division);
        RecyclerView rv_division2 = mView.findViewById(R.id.rv_division2);
        SeekBar slide_indicator_point = mView.findViewById(R.id.slide_indicator_point);

        if (list.size() > 10) {
            rv_division.setVisibility(View.VISIBLE);
            rv_division2.setVisibility(View.VISIBLE);
            slide_indicator_point.setVisibility(View.VISIBLE);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);
            rv_division.setLayoutManager(gridLayoutManager);
            // Each adapter gets a column width, the average width minus 24dp split over five
            // columns, plus the total item count, including the adapter for the overflow grid.
            divisionAdapter = new MainDivisionAdapter((MyApplication.getAveragewidth(mActivity, 1) - getResources().getDimensionPixelSize(R.dimen.dp_24)) / 5, list.size());
            rv_division.setAdapter(divisionAdapter);
            divisionAdapter.setNewInstance(list.subList(0, 10));

            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false);
            rv_division2.setLayoutManager(gridLayoutManager2);
            divisionAdapter2 = new MainDivisionAdapter((MyApplication.getAveragewidth(mActivity, 1) - getResources().getDimensionPixelSize(R.dimen.dp_24)) / 5, list.size());
            rv_division2.setAdapter(divisionAdapter2);
            divisionAdapter2.setNewInstance(list.subList(10, list.size()));

            ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
            recyclerViews.add(rv_division);
            recyclerViews.add(rv_division2);
            slide_indicator_point.setPadding(0, 0, 0, 0);
            slide_indicator_point.setThumbOffset(0);
            horizontalScrollView.rejectViews(recyclerViews, slide_indicator_point);
            // Each time the scroll view reports a scroll state change, the indicator's progress is
            // set to the scroll view's currentX.
            horizontalScrollView.setOnScrollStateChangedListener(() -> {
                int currentX = horizontalScrollView.currentX;
                slide_indicator_point.setProgress(currentX);
            });

            // Both grids share the same routing logic through setAdapterClickListener.
            setAdapterClickListener(divisionAdapter);
            setAdapterClickListener(divisionAdapter2);
        } else {
            rv_division.setVisibility(View.VISIBLE);
            rv_division2.setVisibility(View.GONE);
            slide_indicator_point.setVisibility(View.GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false);
            rv_division.setLayoutManager(gridLayoutManager);
            divisionAdapter = new MainDivisionAdapter((MyApplication.getAveragewidth(mActivity, 1) - getResources().getDimensionPixelSize(R.dimen.dp_24)) / 5, list.size());
            rv_division.setAdapter(divisionAdapter);
            divisionAdapter.setNewInstance(list);
            setAdapterClickListener(divisionAdapter);
        }
    }


    /**
     * Routes a tapped menu item. Items with both an id and a title open a category list, or the
     * shop directory when the title equals the fixed literal checked below. Other items are routed
     * by URL in the same way as banners. Every tap is reported to AdManager, whichever branch
     * runs.
     */
    private void setAdapterClickListener(MainDivisionAdapter targetAdapter) {


        // A null adapter is ignored, so callers may pass divisionAdapter2 even when it was never
        // created.
        if (targetAdapter == null) return;

        targetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                SiteTopData.DataBean.MenuBean menu = targetAdapter.getData().get(position);
                if (menu.getId() != null && !TextUtils.isEmpty(menu.getTitle())) {
                    // The title is compared with a fixed literal. Only an exact match opens
                    // DianpuActivity, and every other titled item opens FenleiActivity with its
                    // id.
                    if (TextUtils.equals("更多", menu.getTitle())) {
                        startActivity(new Intent(mActivity, DianpuActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), FenleiActivity.class);
                        intent.putExtra("type_menu_id", menu.getId());
                        getActivity().startActivity(intent);
                    }
                } else {
                    // The checks run in order, so a URL containing "good" always opens goods
                    // detail, even if it also contains a shop-list marker. An empty URL matches no
                    // branch and opens nothing.
                    if (menu.getUrl().contains("good")) {
                        startDetailActivity(menu.getUrl().substring(menu.getUrl().lastIndexOf("=") + 1));
                    } else if (menu.getUrl().contains("YWShopListViewController")) {
                        Intent intent = new Intent(getContext(), FenleiActivity.class);
                        startActivity(intent);
                    } else if (menu.getUrl().contains("YWShopListQygController")) {
                        Intent intent = new Intent(getContext(), FenleiActivity.class);
                        // The is_qyg extra tells FenleiActivity which variant of the shop list to
                        // show.
                        intent.putExtra("is_qyg", true);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(menu.getUrl())) {
                        startHomepageActivity(menu.getUrl().substring(menu.getUrl().lastIndexOf("=") + 1));
                    }

                }
                AdManager.getInstance().updateAdClick(menu.getSlide_id());
            }
        });
    }


    /**
     * Rebuilds the banner list in response order. Each image URL is the resource base URL followed
     * by title_pic. The type is parsed with Integer.valueOf, so a non-numeric type throws
     * NumberFormatException.
     */
    private void setBannerData(List<SiteTopData.DataBean.BannerBean> banner) {
        Log.d(TAG, "setBannerData->banner.size:" + banner.size());

        list.clear();
        for (int i = 0; i < banner.size(); i++) {
            DataBean dataBean = new DataBean(InitManager.getInstance().getResUrl() + banner.get(i).getTitle_pic(), banner.get(i).getTitle(), Integer.valueOf(banner.get(i).getType()), banner.get(i).getUrl(), banner.get(i).getSlide_id(), banner.get(i).getIs_login());
            // Type is set to the banner URL because the viewType 1 click routing looks for markers
            // such as "good" in Type.
            dataBean.Type = banner.get(i).getUrl();
            list.add(dataBean);
        }
        this.banner.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the recommend area with one card per entry, each followed by a 15 px spacer. Each
     * card shows up to three goods; goods past the third hit the default case and are ignored. An
     * entry with no goods hides the whole area, but its card is still added.
     */
    private void setRecommendData(List<SiteTopData.DataBean.RecommendActionsBean.ListBean> listBeans) {
        // ll_weiwen, the single-shop entry, is hidden whenever recommend cards are built.
        ll_weiwen.setVisibility(View.GONE);
        weiwen_layout.setVisibility(View.VISIBLE);
        // Old cards are removed first, so a refresh does not append a second set.
        weiwen_layout.removeAllViews();
        for (int j = 0; j < listBeans.size(); j++) {
            View item_weiwen = LayoutInflater.from(getContext()).inflate(R.layout.item_weiwen_child2, null);
            ImageView iv_bg = item_weiwen.findViewById(R.id.iv_bg);
            GlideUtils.loadImage(iv_bg, listBeans.get(j).getBg_img());
            // The loop index is copied into an effectively final local so the click listener can
            // capture it.
            int position = j;

            LinearLayout ll_goods_1 = item_weiwen.findViewById(R.id.ll_goods_1);
            LinearLayout ll_goods_2 = item_weiwen.findViewById(R.id.ll_goods_2);
            LinearLayout ll_goods_3 = item_weiwen.findViewById(R.id.ll_goods_3);

            ImageView iv_pic_1 = item_weiwen.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_1);
            ImageView iv_pic_2 = item_weiwen.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_2);
            ImageView iv_pic_3 = item_weiwen.findViewById(R.id.iv_fragment_main_sympathy_goods_pic_3);
            TextView tv_fuping1 = item_weiwen.findViewById(R.id.tv_fuping1);
            TextView tv_fuping2 = item_weiwen.findViewById(R.id.tv_fuping2);
            TextView tv_fuping3 = item_weiwen.findViewById(R.id.tv_fuping3);
            TextView tv_subtitle1 = item_weiwen.findViewById(R.id.tv_subtitle1);
            TextView tv_subtitle2 = item_weiwen.findViewById(R.id.tv_subtitle2);
            TextView tv_subtitle3 = item_weiwen.findViewById(R.id.tv_subtitle3);

            if (listBeans.get(j).getGoods().size() != 0) {
                for (int i = 0; i < listBeans.get(j).getGoods().size(); i++) {
                    listBeans.get(j).getGoods().get(i).getSource_price();
                    listBeans.get(j).getGoods().get(i).getPrice();


                    // Goods index 0, 1 and 2 fill the first, second and third slots of the card.
                    // Each slot is made visible only when it receives a product.
                    switch (i) {
                        case 0:
                            ll_goods_1.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + listBeans.get(j).getGoods().get(i).getImg()).into(iv_pic_1);
                            tv_subtitle1.setText(listBeans.get(j).getGoods().get(i).getGoods_title());
                            // An is_fupin value of exactly "1" shows the badge. Any other value,
                            // or null, hides it.
                            if (TextUtils.equals("1", listBeans.get(j).getGoods().get(i).getIs_fupin()))
                                tv_fuping1.setVisibility(View.VISIBLE);
                            else
                                tv_fuping1.setVisibility(View.GONE);
                            break;
                        case 1:
                            ll_goods_2.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + listBeans.get(j).getGoods().get(i).getImg()).into(iv_pic_2);
                            tv_subtitle2.setText(listBeans.get(j).getGoods().get(i).getGoods_title());
                            if (TextUtils.equals("1", listBeans.get(j).getGoods().get(i).getIs_fupin()))
                                tv_fuping2.setVisibility(View.VISIBLE);
                            else
                                tv_fuping2.setVisibility(View.GONE);
                            break;
                        case 2:
                            ll_goods_3.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + listBeans.get(j).getGoods().get(i).getImg()).into(iv_pic_3);
                            tv_subtitle3.setText(listBeans.get(j).getGoods().get(i).getGoods_title());
                            if (TextUtils.equals("1", listBeans.get(j).getGoods().get(i).getIs_fupin()))
                                tv_fuping3.setVisibility(View.VISIBLE);
                            else
                                tv_fuping3.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }


                }
            } else {
                // One entry without goods hides both recommend containers for the whole section,
                // even if other entries have goods.
                weiwen_layout.setVisibility(View.GONE);
                ll_weiwen.setVisibility(View.GONE);

                ll_goods_1.setVisibility(View.INVISIBLE);
                ll_goods_2.setVisibility(View.INVISIBLE);
                ll_goods_3.setVisibility(View.INVISIBLE);
            }
            View view = new View(getContext());
            // The spacer height is 15 raw pixels, not dp, so its visible size depends on screen
            // density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 15);
            view.setLayoutParams(layoutParams);

            weiwen_layout.addView(item_weiwen);
            weiwen_layout.addView(view);
            // Opens the shop homepage with the entry's shop code and action code, using the
            // position captured above.
            item_weiwen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HomepageActivity.class);
                    intent.putExtra("keyOfShopCode", listBeans.get(position).getShop_code());
                    intent.putExtra("shopActionCode", listBeans.get(position).getActions_code());
                    intent.putExtra("hide_hot", true);
                    Log.i(TAG, "getActions_code: " + listBeans.get(position).getActions_code());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    //onCreateView结束之后调用
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the circle indicator on banner, so initView must already have bound that field by
        // this point.
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "--onViewCreated--");
        banner.setIndicator(new CircleIndicator(getActivity()));
    }

    @Override
    public void onDestroyView() {
        // Releases the location client with the view. Setting it to null makes init build a new
        // client if a new view is created.
        super.onDestroyView();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Makes sure a location client exists. If fine location is already granted, it starts
     * locating. Otherwise it asks for permission only once for the life of the install, using a
     * flag stored in SPUtils.
     */
    private void init() {

        // The client is created once per view and reused. If construction throws, the error is
        // only printed and mLocationClient stays null.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(getContext());
                //设置定位回调监听
                mLocationClient.setLocationListener(mLocationListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only fine location is checked. A grant of coarse location alone takes the
        // permission-request path.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.startLocation();
        } else {
            boolean hasRequestLocation = SPUtils.getInstance(mActivity).get("have_request_location", false);
            if (hasRequestLocation) {
                return;
            }
            // The flag is saved before the request, so later calls skip the prompt even if the
            // user denied it or closed it.
            SPUtils.getInstance(mActivity).put("have_request_location", true);
            //申请这两个权限
            PermissionX.init(this)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                        }

                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {

                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            if (allGranted) {
                                // On a full grant, location starts right away and the device id is
                                // saved under "DeviceId". A partial grant does neither.
                                mLocationClient.startLocation();
                                String deviceId = DeviceUtils.getUniqueDeviceId();
                                SPUtils.getInstance(mActivity).put("DeviceId", deviceId);
                            }
                        }
                    });

        }

    }


    /**
     * Opens a shop homepage for the given shop code. Banner and menu routing both use it.
     */
    void startHomepageActivity(String keyOfShopCode) {
        Intent intent = new Intent(getContext(), HomepageActivity.class);
        intent.putExtra("keyOfShopCode", keyOfShopCode);
        startActivity(intent);
    }

    /**
     * Opens goods detail for the given goods code. Banner, menu and URL routing use it.
     */
    void startDetailActivity(String keyOfGoodsCode) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("keyOfGoodsCode", keyOfGoodsCode);
        startActivity(intent);
    }

    /**
     * Set by the location listener on the first successful fix, and null until then.
     * requestCityPicker opens the picker only when it is set.
     */
    LocatedCity locatedCity;


    @Override
    public void onClick(View v) {
        // Both the expanded and collapsed copies of each header control map to the same action.
        switch (v.getId()) {

            case R.id.iv_weizhi2:
            case R.id.iv_weizhi:
            case R.id.tv_weizhi2:
            case R.id.tv_weizhi:
                requestCityPicker();
                break;
            case R.id.iv_zing:
            case R.id.iv_zing2:
                // The scanner's starter handles its own permission request.
                QRCodeScanActivityNew.Companion.startByPermission(mActivity);
                break;
            case R.id.tv_zhe_kou_geng_duo:
                startActivity(new Intent(mActivity, ZhekouLiebiaoActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Requests location permission each time it is called. If permission was permanently denied,
     * it shows a dialog that opens the app's settings page. Once granted, it either restarts
     * location and shows a toast, when no fix exists yet, or opens CityPicker with the located and
     * hot cities.
     */
    private void requestCityPicker() {
        //申请这两个权限
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {

                    }

                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                        confirmDialog.setTitle("需开启位置权限才能使用该功能");
                        confirmDialog.setConfirmText("确定");
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(mActivity.getPackageName());
                                mActivity.startActivity(intent);
                            }
                        });
                        confirmDialog.show();
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // With no fix yet, it restarts location through init and returns. The
                            // user taps again once the listener has set locatedCity.
                            if (locatedCity == null) {
                                init();
                                ToastUtil.showShort("正在努力定位中");
                                return;
                            }

                            CityPicker.from(getActivity())
                                    .enableAnimation(false)
                                    .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                                    .setLocatedCity(locatedCity)
                                    .setHotCities(hotCities)
                                    .setOnPickListener(new OnPickListener() {
                                        @Override
                                        public void onPick(int position, City data) {
                                            // 点击回调
                                            tv_weizhi.setText(data.getName());
                                            tv_weizhi2.setText(tv_weizhi.getText().toString());
                                            requestLocationCode(data.getName());
                                            iv_head_11.setVisibility(View.VISIBLE);

                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消选择回调
                                            iv_head_11.setVisibility(View.VISIBLE);

                                        }

                                        @Override
                                        public void onLocate() {
                                        }
                                    }).show();

                            // iv_head_11 is hidden while the picker is open. onPick and onCancel
                            // make it visible again.
                            iv_head_11.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Looks up the city code for a city name. The OkHttp callback runs on a background thread. The
     * code comes from the first entry in the "districts" array. A missing or empty array, an empty
     * citycode, a network failure or bad JSON all end without posting anything.
     */
    private void requestLocationCode(String locationStr) {
        LocationRequestUtil.getCityCode(locationStr, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // string() reads and closes the whole response body, so the body can be read only
                // once here.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray districts = jsonObject.optJSONArray("districts");
                    if (districts != null) {
                        // Only the first district is used. An empty array gives an empty code,
                        // which the next check drops.
                        String cityCode = districts.length() > 0 ? districts.getJSONObject(0).optString("citycode") : "";
                        if (!TextUtils.isEmpty(cityCode)) {
                            postCityInfo(locationStr, cityCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Stores the city name and code in MyApplication's static fields before the server update.
     * They stay set even if the update fails. On success, a ChangeLocationEvent is posted on the
     * default EventBus so subscribers can react to the new city.
     */
    private void postCityInfo(String city_name, String city_code) {
        MyApplication.city_name = city_name;
        MyApplication.city_code = city_code;
        HomeManager.getInstance().userUpdateCity(city_name, city_code, new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                EventBus.getDefault().post(new ChangeLocationEvent());
            }

            @Override
            public void onFailure(InsBaseResponse data, String message) {

            }
        });
    }


    private void baseBannerPositionSetBg(int index) {

    }

    @Override
    public int getResourceId() {
        // Layout that initView inflates and binds.
        return R.layout.fragment_main_new;
    }

    /**
     * Pager adapter with one page per channel. getItem creates a new
     * MainFragmentNewSegmentFragment each time and passes that channel's code as an argument.
     */
    public static class MsgContentFragmentAdapter extends FragmentStatePagerAdapter {
        private List<SiteTopData.DataBean.Channel> names = new ArrayList<>();

        public MsgContentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The incoming channels are copied into names, so later changes to the caller's list do
         * not affect the pager until setList is called again.
         */
        public void setList(List<SiteTopData.DataBean.Channel> list) {
            names.clear();
            names.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The channel code is passed under the key "channel_code". The index must be within
            // names, which getCount ensures for positions the pager asks for.
            bundle.putString("channel_code", names.get(position).getChannel_code());
            MainFragmentNewSegmentFragment fragment = new MainFragmentNewSegmentFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return names.size();
        }
    }
}
