/*
 * Shows one shop's storefront: a header with title, logo, follower count and follow button, a
 * horizontal coupon strip, and a tab pager of shop pages. onCreate reads the shop code and asks
 * for the shop detail; a successful reply fills the header and builds the tab labels, which drive
 * the pager adapter and tab styling. Coupons reload on every resume and on each
 * RefreshCouponEvent. Follow state is shared by the follow button, ShopFollowEvent and
 * showFollowCount, which derives the shown count from the count and state loaded with the detail.
 * The detail reply writes into views bound in onCreateView.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ShareDialog;
import com.dalraro.a21du.main.adapter.ShopCouponAdapter;
import com.dalraro.a21du.main.dialog.CouponDialog;
import com.dalraro.a21du.main.entity.RefreshCouponEvent;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.main.view.ShopDetailsActivity;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.payment_code.PaymentCodeFragment;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.utils.ShareUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoicenessFragmentNew extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView title;
    ImageView iv_logo;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView follows_tv;
    TextView tv_is_follows;
    /**
     * Current follow state; 1 means followed, and any other value is shown and counted as not
     * followed.
     */
    int isFollows;
    /**
     * Follow state as loaded with the shop detail; with the loaded count it is the fixed base that
     * showFollowCount adjusts from, and only a new detail reply changes it.
     */
    private int loadedIsFollows;
    private String shopCode;
    private String shopActionsCode;
    private String mParam2;
    ShopManager shopManager = ShopManager.getInstance();
    ShopDetailData shopDetailData;
    MsgContentFragmentAdapter adapter;
    private ShareDialog dialog;
    private RelativeLayout rl_search;
    /**
     * Detail payload last applied by setDetailData; the share listener and showFollowCount do
     * nothing while it is null.
     */
    public ShopDetailData.DataBean data;
    private boolean hideHot = false;
    private static final String TAG = "ChoicenessFragment";
    public static PaymentCodeFragment newInstance(String param1, String param2) {

        PaymentCodeFragment fragment = new PaymentCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The shop code and action code use their own keys; only mParam2 is read through an
            // ARG_PARAM constant.
            shopCode = getArguments().getString("keyOfShopCode");
            shopActionsCode = getArguments().getString("shopActionCode");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Log.i(TAG, "shopCode>>>>>>>>>" + shopCode);
        Log.i(TAG, "shopCode>>>>>>>>>" + shopActionsCode);
        // The detail request goes out once per fragment creation, not per view, so recreating only
        // the view does not reload the header or tabs.
        requestDetailShop(shopCode);
        // onDestroyView unregisters, so onCreateView checks and registers again when the view is
        // rebuilt.
        EventBus.getDefault().register(this);
    }

    ShopCouponAdapter shopCouponAdapter;
    RecyclerView rv_coupon;

    /**
     * The adapter always gets a non-null list, so an empty or null reply clears earlier coupons as
     * well as hiding the strip; a failure only hides the strip and keeps the old items.
     */
    private void requestShopCoupon(String shopId) {
        ShoppingCartManager.getInstance(getActivity()).getCouponList(shopId, new InsNetRequestCallback<ShopCouponListResponse.ShopCouponListBean>() {
            @Override
            public void onSuccess(ShopCouponListResponse.ShopCouponListBean data) {
                List<ShopCouponListResponse.ListBean> list = data.list;
                if (list == null || list.size() == 0) {
                    rv_coupon.setVisibility(View.GONE);
                } else {
                    rv_coupon.setVisibility(View.VISIBLE);
                }
                shopCouponAdapter.setNewInstance(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(ShopCouponListResponse.ShopCouponListBean data, String msg) {
                rv_coupon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only response code 0 fills the header and tabs; any other code shows the server message as a
     * toast. A network failure shows its message. A reply that comes after the fragment has left
     * its activity is dropped.
     */
    private void requestDetailShop(String shopCode) {
        shopManager.getShopDetail(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() == null) return;
                Log.i("lxj", "requestDetailShop========" + data);
                shopDetailData = new Gson().fromJson(data, ShopDetailData.class);
                if (shopDetailData.getCode() == 0) {
                    setDetailData(shopDetailData.getData());
                    // initData runs after setDetailData and reads the same parsed shopDetailData,
                    // including its actions list, to build the tabs.
                    initData();
                } else {
                    ToastUtil.showShort(shopDetailData.getMessage());
                }
            }

            @Override
            public void onFailure(String data, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Header fields are only set when info and its title are present, but the payload is stored
     * whenever it is non-null; the count text here is the raw loaded count, which showFollowCount
     * later adjusts.
     */
    private void setDetailData(ShopDetailData.DataBean data) {
        if (data != null) {
            this.data = data;
            if (data.getInfo() != null && data.getInfo().getTitle() != null) {
                title.setText(data.getInfo().getTitle());
                Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + data.getInfo().getLogo()).into(iv_logo);
                String s = data.getInfo().getFollows() + "2131820675";

                Log.i(TAG, "setDetailData: " + s);

                follows_tv.setText(data.getInfo().getFollows() + getResources().getString(R.string.follow));
                // Recorded before setFollows so the loaded state becomes the base for later count
                // changes.
                loadedIsFollows = data.getInfo().getIs_follows();
                setFollows(data.getInfo().getIs_follows());
                ((HomepageActivity) getActivity()).setMQAppKey(data.getInfo().getMeiqia_appkey());
            }
        }
    }

    /**
     * Besides restyling the button, the state is written back into the parsed detail so the
     * InfoBean later sent to ShopDetailsActivity carries the current follow state.
     */
    void setFollows(int i) {
        isFollows = i;
        if (shopDetailData != null && shopDetailData.getData() != null && shopDetailData.getData().getInfo() != null) {
            shopDetailData.getData().getInfo().setIs_follows(i);
        }
        if (i == 1) {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.have_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.blue_3_10));
        } else {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.add_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private List<String> names;
    private List<String> actionsCodeList;

    /**
     * Builds two parallel lists where index i in each describes the same tab: the three fixed
     * menus in the order recommend, new, hot, each with an empty action code, then one tab per
     * activity with its code. Example: recommend and hot flags at 1 and activities A and B give
     * four labels with codes "", "", A's code, B's code.
     */
    private void initData() {
        names = new ArrayList<>();
        actionsCodeList = new ArrayList<>();
        ShopDetailData.DataBean.InfoBean info = shopDetailData.getData().getInfo();
        // 添加精选、上新、热卖等模板
        if (1 == info.getIs_menu_recommend()) {
            names.add("精选");
            actionsCodeList.add("");
        }
        if (1 == info.getIs_menu_new()) {
            names.add("上新");
            actionsCodeList.add("");
        }
        if (1 == info.getIs_menu_hot()) {
            names.add("热卖");
            actionsCodeList.add("");
        }

        // 添加 精彩活动 列
        for (int i = 0; i < shopDetailData.getData().getActions_list().size(); i++) {
            names.add(shopDetailData.getData().getActions_list().get(i).getTitle());
            actionsCodeList.add(shopDetailData.getData().getActions_list().get(i).getActions_code());
        }

        // setList notifies the adapter, and because setupWithViewPager tied the tabs to it, the
        // TabLayout rebuilds one tab per label, so getTabAt below finds a tab for each index.
        adapter.setList(names);
        viewPager.setCurrentItem(0);

        // The first tab gets the selected style (bold, 20sp) and the rest the unselected style
        // (18sp) directly here, matching what the tab listener applies on later changes.
        for (int i = 0; i < names.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.custom_tab_layout_text);
            }
            TextView name = tab.getCustomView().findViewById(android.R.id.text1);
            if (i == 0) {
                name.setTextColor(Color.parseColor("#FFFFFFFF"));
                name.setTypeface(Typeface.DEFAULT_BOLD);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                name.setTextColor(Color.parseColor("#FFFFFFFF"));
                name.setTypeface(Typeface.DEFAULT);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }


    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because initCoupon looks up the coupon list through it.
        view = inflater.inflate(R.layout.fragment_choiceness_top_new, container, false);//加载顶部的页面
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title = view.findViewById(R.id.title);
        iv_logo = view.findViewById(R.id.iv_logo);//logo
        follows_tv = view.findViewById(R.id.follows_tv);
        tv_is_follows = view.findViewById(R.id.tv_is_follows);
        rl_search = view.findViewById(R.id.rl_search);

        // Must run after view is assigned, since initCoupon finds rv_coupon through the field.
        initCoupon();
        //添加点击事件

        tv_is_follows.setOnClickListener(this);
        title.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_shape).setOnClickListener(this);
        rl_search.setOnClickListener(this);

        // 只有此包名显示分享按钮
        if (TextUtils.equals(StaticUtil.getPackageName(), "com.dalraro.a21du")) {
            view.findViewById(R.id.iv_shape).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_shape).setVisibility(View.GONE);
        }
        //找控件
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        //构建了ViewPager里面的适配器，进行适配器绑定
        adapter = new MsgContentFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // when swiped away.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView name = tab.getCustomView().findViewById(android.R.id.text1);
                name.setTextColor(Color.parseColor("#FFFFFFFF"));
                name.setTypeface(Typeface.DEFAULT_BOLD);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView name = tab.getCustomView().findViewById(android.R.id.text1);
                name.setTextColor(Color.parseColor("#FFFFFFFF"));
                name.setTypeface(Typeface.DEFAULT);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs are created from the adapter's page titles and rebuilt when the adapter reports a
        // change.
        tabLayout.setupWithViewPager(viewPager);//绑定上端的标题
        dialog = new ShareDialog(getContext());
        dialog.setOnSelectListener(new ShareDialog.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                // Share choices are ignored until a detail reply has been applied.
                if (data == null) return;
                ShopDetailData.DataBean.InfoBean info = data.getInfo();

                // Each share field falls back when empty: the URL is built from the shop code, the
                // title falls back to the shop title, the intro to an empty string and the image
                // to the logo.
                String share_url = TextUtils.isEmpty(info.getShare_url()) ?
                        "https://api.shop.example/app/share?goods_code=" + info.getShop_code() :
                        info.getShare_url();

                String share_title = TextUtils.isEmpty(info.getShare_title()) ? info.getTitle() : info.getShare_title();

                String share_intro = TextUtils.isEmpty(info.getShare_intro()) ? "" : info.getShare_intro();

                String share_img = TextUtils.isEmpty(info.getShare_img()) ? info.getLogo() : info.getShare_img();
                // Image paths without "http" are treated as relative and prefixed with the
                // resource base URL, as the logo load does.
                share_img = share_img.contains("http") ? share_img : InitManager.getInstance().getResUrl() + share_img;
                // Choice 0 maps to share type 1 and any other choice to type 2.
                ShareUtils.getInstance().shareWX(position == 0 ? 1 : 2
                        , new ShareUtils.ShareData(share_url, share_title, share_intro, share_img , 0));
            }
        });

        return view;
    }

    /**
     * Clicking any coupon converts every item in the adapter into a CouponBean, so the dialog
     * shows the whole list and the clicked position is not used.
     */
    private void initCoupon() {
        rv_coupon = view.findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        shopCouponAdapter = new ShopCouponAdapter();
        rv_coupon.setAdapter(shopCouponAdapter);
        shopCouponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                List<ShopCouponListResponse.ListBean> data = shopCouponAdapter.getData();
                List<DetailData.DataBeanX.InfoBean.CouponBean> coupon = new ArrayList<>();
                for (int j = 0; j < data.size(); j++) {
                    ShopCouponListResponse.ListBean b = data.get(j);
                    DetailData.DataBeanX.InfoBean.CouponBean bean = new DetailData.DataBeanX.InfoBean.CouponBean();
                    bean.setTitle(b.title);
                    bean.setMan(b.man);
                    bean.setJian(b.jian);
                    bean.setEnd_date(b.end_date);
                    bean.setCoupon_code(b.coupon_code);
                    bean.setReceive_status(b.receive_status);
                    bean.setShop_code(b.shop_code);
                    bean.setIs_all_goods(b.is_all_goods);
                    bean.setIs_date_limit(b.is_date_limit);
                    coupon.add(bean);
                }
                // An open dialog is dismissed before a new one is built, so at most one coupon
                // dialog from this fragment is showing.
                if (couponDialog != null && couponDialog.isShowing()) {
                    couponDialog.dismiss();
                    couponDialog = null;
                }
                couponDialog = new CouponDialog(getContext(), coupon);
                couponDialog.show();
            }
        });

    }

    CouponDialog couponDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the coupons when the user returns from another
        // screen.
        requestShopCoupon(shopCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_shape://分享
                dialog.show();
                break;
            case R.id.rl_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.title://跳转详情
                // The title does nothing until detail data has loaded.
                if (shopDetailData == null || shopDetailData.getData() == null) break;
                Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("InfoBean", shopDetailData.getData().getInfo());
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.tv_is_follows://关注
                // The request is chosen by the current state; both failure callbacks leave the
                // state and count unchanged.
                if (isFollows == 1) {
                    shopManager.cancelFollowShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (getActivity() == null) return;
                            isFollows = 0;
                            setFollows(isFollows);
                            // The count is based on the count and follow state loaded with the shop
                            // detail. Loaded "12" followed shows 11 here; "0" stays 0 because of
                            // the clamp.
                            showFollowCount();

                        }

                        @Override
                        public void onFailure(String data, String msg) {

                        }
                    });
                } else {
                    shopManager.followShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (getActivity() == null) return;
                            isFollows = 1;
                            setFollows(isFollows);
                            // Loaded "12" not followed shows 13.
                            showFollowCount();
                        }

                        @Override
                        public void onFailure(String data, String msg) {

                        }
                    });
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCouponEvent event) {
        requestShopCoupon(shopCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopFollowEvent event) {
        // With no shop code every follow event is ignored; otherwise only events for this shop
        // apply.
        if (TextUtils.isEmpty(shopCode)) return;
        if (TextUtils.equals(shopCode, event.shop_code)) {
            setFollows(event.is_follow);
            // Same arithmetic as the follow button: the result is based on the loaded count and
            // state, clamped at 0.
            showFollowCount();
        }
    }

    /**
     * Shown count = loaded count + (followed now ? 1 : 0) − (followed when loaded ? 1 : 0),
     * floored at 0. Loaded "5" not followed: follow gives 6, unfollowing again gives 5. A count
     * that is not all digits leaves the text as it is.
     */
    private void showFollowCount() {
        if (data == null || data.getInfo() == null) return;
        String follows = data.getInfo().getFollows();
        if (TextUtils.isDigitsOnly(follows)) {
            int change = (isFollows == 1 ? 1 : 0) - (loadedIsFollows == 1 ? 1 : 0);
            follows_tv.setText(Math.max(0, Integer.parseInt(follows) + change) + getResources().getString(R.string.follow));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registrations in onCreate and onCreateView; events are not received
        // while the view is gone.
        EventBus.getDefault().unregister(this);
    }

    public class MsgContentFragmentAdapter extends FragmentPagerAdapter {


        private List<String> names = new ArrayList<>();

        public MsgContentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the labels into its own list and notifies, which refreshes the pager and its
         * tabs.
         */
        public void setList(List<String> names) {
            this.names.clear();
            this.names.addAll(names);
            notifyDataSetChanged();
        }

        /**
         * The page type is chosen by matching the label text; any label other than the three fixed
         * ones becomes an activity page whose action code is read at the same index, which relies
         * on initData keeping both lists aligned.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("shopCode", shopCode);
            Log.i(TAG, "getItem: position=>" + position);
            switch (names.get(position)) {
                case "精选": {
                    MsgContentFragment sampleFragment = new MsgContentFragment();
                    sampleFragment.setArguments(bundle);
                    return sampleFragment;
                }
                case "上新": {
                    NewFragment sampleFragment = new NewFragment();
                    sampleFragment.setArguments(bundle);
                    return sampleFragment;
                }
                case "热卖": {
                    HotFragment sampleFragment = new HotFragment();
                    sampleFragment.setArguments(bundle);
                    return sampleFragment;
                }
                default: {
                    ZhongqiuFragment sampleFragment = new ZhongqiuFragment();
                    bundle.putString("actionsCode", actionsCodeList.get(position));
                    sampleFragment.setArguments(bundle);
                    return sampleFragment;
                }
            }

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = names.get(position);
            // A null activity title shows as an empty tab.
            return title == null ? "" : title;
        }
    }
}
