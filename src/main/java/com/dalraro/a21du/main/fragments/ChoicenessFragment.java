/*
 * Shows one shop's page: a header with title, logo, follower count and a follow toggle, a
 * horizontal coupon strip, and a tab pager whose tabs are built from the shop detail response.
 * onCreate reads the shop code from the arguments and requests the shop detail. Gson parses the
 * JSON reply, setDetailData fills the header, and initData builds the parallel
 * names/actionsCodeList lists that drive MsgContentFragmentAdapter. Coupons are fetched again on
 * every onResume and on each RefreshCouponEvent. The follow button and the share dialog both read
 * the shop info held in shopDetailData and data.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

@Deprecated
public class ChoicenessFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ChoicenessFragment";
    View view;
    ImageView iv_logo;
    TextView title;
    MsgContentFragmentAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    private String shopCode;
    private String shopActionsCode;
    private String mParam2;
    /**
     * Assigned only when a non-null detail bean arrives, so the share listener treats null as
     * "detail not loaded yet".
     */
    public ShopDetailData.DataBean data;
    ShopDetailData shopDetailData;
    TextView follows_tv;
    TextView tv_is_follows;
    /**
     * 1 means the shop is followed; any other value is treated as not followed by setFollows and
     * onClick.
     */
    int isFollows;
    /**
     * Parallel to actionsCodeList: index i of both lists describes tab i. Fixed tabs get an empty
     * actions code.
     */
    private List<String> names;
    CouponDialog couponDialog;
    private List<String> actionsCodeList;
    ShopCouponAdapter shopCouponAdapter;
    RecyclerView rv_coupon;
    private RelativeLayout rl_search;
    private ShareDialog dialog;

    ShopManager shopManager = ShopManager.getInstance();
    private boolean hideHot = false;

    public static PaymentCodeFragment newInstance(String param1, String param2) {
        PaymentCodeFragment fragment = new PaymentCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read under "keyOfShopCode" and "shopActionCode", not under ARG_PARAM1.
        if (getArguments() != null) {
            shopCode = getArguments().getString("keyOfShopCode");
            shopActionsCode = getArguments().getString("shopActionCode");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Log.i(TAG, "shopCode>>>>>>>>>" + shopCode);
        Log.i(TAG, "shopCode>>>>>>>>>" + shopActionsCode);
        // The reply fills views that are looked up in onCreateView, so this request relies on its
        // callback running after onCreateView.
        requestDetailShop(shopCode);
        // onCreateView registers again only when not already registered, so the subscription comes
        // back after onDestroyView has removed it and the view is rebuilt.
        EventBus.getDefault().register(this);
    }

    private void requestShopCoupon(String shopCode) {
        ShoppingCartManager.getInstance(getActivity()).getCouponList(shopCode, new InsNetRequestCallback<ShopCouponListResponse.ShopCouponListBean>() {
            @Override
            public void onSuccess(ShopCouponListResponse.ShopCouponListBean entity) {
                List<ShopCouponListResponse.ListBean> list = entity.list;
                // A null or empty list hides the strip. An empty list is still handed to the
                // adapter so that stale coupons are cleared.
                if (list == null || list.size() == 0)
                    rv_coupon.setVisibility(View.GONE);
                else
                    rv_coupon.setVisibility(View.VISIBLE);
                shopCouponAdapter.setNewInstance(null == list ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(ShopCouponListResponse.ShopCouponListBean bean, String msg) {
                // On failure the strip is hidden, but the adapter keeps its old items.
                rv_coupon.setVisibility(View.GONE);
            }
        });
    }

    private void requestDetailShop(String shopCode) {
        shopManager.getShopDetail(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // The reply can arrive after the fragment has detached, and the code below needs
                // the activity and its resources.
                if (getActivity() == null) return;
                Log.i("lxj", "requestDetailShop========" + o);
                Gson gson = new Gson();
                shopDetailData = gson.fromJson(o, ShopDetailData.class);
                // Code 0 is success. Any other code shows the server message and leaves the header
                // and tabs unfilled.
                if (shopDetailData.getCode() == 0) {
                    setDetailData(shopDetailData.getData());
                    initData();
                } else {
                    ToastUtil.showShort(shopDetailData.getMessage());
                }
            }

            @Override
            public void onFailure(String o1, String o2) {
                ToastUtil.showShort(o2);
            }
        });
    }

    private void setDetailData(ShopDetailData.DataBean bean) {
        if (bean != null) {
            data = bean;
            // The header is filled only when info and its title are present. The logo path from
            // the server is relative and is prefixed with the resource base URL.
            if (bean.getInfo() != null && bean.getInfo().getTitle() != null) {
                title.setText(bean.getInfo().getTitle());
                Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + bean.getInfo().getLogo()).into(iv_logo);
                String s = bean.getInfo().getFollows() + "2131820675";
                Log.i(TAG, "setDetailData: " + s);

                // The follower line is the count followed by the localized follow label.
                follows_tv.setText(bean.getInfo().getFollows() + getResources().getString(R.string.follow));
                setFollows(bean.getInfo().getIs_follows());

                ((HomepageActivity) getActivity()).setMQAppKey(bean.getInfo().getMeiqia_appkey());
            }
        }
    }

    /**
     * 显示，是否关注收藏此店铺
     */
    void setFollows(int type) {
        // Writing the flag back into shopDetailData keeps the InfoBean sent to ShopDetailsActivity
        // in step with the toggle.
        isFollows = type;
        if (shopDetailData != null && shopDetailData.getData() != null && shopDetailData.getData().getInfo() != null) {
            shopDetailData.getData().getInfo().setIs_follows(type);
        }
        // Only 1 selects the "followed" look. 0 and any other value show the add-follow style.
        if (type == 1) {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_blue_1_4_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.have_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.blue_3_10));
        } else {
            tv_is_follows.setBackground(getResources().getDrawable(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
            tv_is_follows.setText(getResources().getString(R.string.add_follow));
            tv_is_follows.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initData() {
        names = new ArrayList<>();
        actionsCodeList = new ArrayList<>();

        // Tabs come in a fixed order: recommended, new, then hot, each only if its menu flag is 1,
        // then one tab per action. Example: recommend=1, new=0, hot=1 and two actions A and B give
        // names [精选, 热卖, A, B] and codes ["", "", codeA, codeB].
        ShopDetailData.DataBean.InfoBean info = shopDetailData.getData().getInfo();
        if (info.getIs_menu_recommend() == 1) {
            names.add("精选");
            actionsCodeList.add("");
        }
        if (info.getIs_menu_new() == 1) {
            names.add("上新");
            actionsCodeList.add("");
        }
        if (info.getIs_menu_hot() == 1) {
            names.add("热卖");
            actionsCodeList.add("");
        }
        for (int i = 0; i < shopDetailData.getData().getActions_list().size(); i++) {
            names.add(shopDetailData.getData().getActions_list().get(i).getTitle());
            actionsCodeList.add(shopDetailData.getData().getActions_list().get(i).getActions_code());
        }

        // setList notifies the adapter, and setupWithViewPager then rebuilds the tabs, so the tabs
        // for every name exist before the styling loop below reads them.
        adapter.setList(names);
        viewPager.setCurrentItem(0);
        for (int i = 0; i < names.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets the custom text layout if it has none. Tab 0 is styled as selected
            // (blue, bold) because the pager is set to item 0. The rest get the plain grey style.
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.custom_tab_layout_text);
            }
            TextView text1 = tab.getCustomView().findViewById(android.R.id.text1);
            if (i == 0) {
                text1.setTextColor(Color.parseColor("#02B2FF"));
                text1.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                text1.setTextColor(Color.parseColor("#303030"));
                text1.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_choiceness_top, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title = view.findViewById(R.id.title);
        iv_logo = view.findViewById(R.id.iv_logo);
        follows_tv = view.findViewById(R.id.follows_tv);
        tv_is_follows = view.findViewById(R.id.tv_is_follows);
        rl_search = view.findViewById(R.id.rl_search);

        initCoupon();

        tv_is_follows.setOnClickListener(this);
        title.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_shape).setOnClickListener(this);
        rl_search.setOnClickListener(this);
        // The share button is shown only when the package name is com.dalraro.a21du.
        if (TextUtils.equals(StaticUtil.getPackageName(), "com.dalraro.a21du")) {
            view.findViewById(R.id.iv_shape).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_shape).setVisibility(View.GONE);
        }
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);


        // Child fragment manager, so the page fragments are owned by and destroyed with this
        // fragment.
        adapter = new MsgContentFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        // Selection styling uses the same custom layout and colors as initData, so tabs look the
        // same whether styled at build time or on a tab change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView text1 = tab.getCustomView().findViewById(android.R.id.text1);
                text1.setTextColor(Color.parseColor("#02B2FF"));
                text1.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView text1 = tab.getCustomView().findViewById(android.R.id.text1);
                text1.setTextColor(Color.parseColor("#303030"));
                text1.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Links tabs to pager pages. Tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        dialog = new ShareDialog(getContext());
        dialog.setOnSelectListener(new ShareDialog.OnSelectListener() {
            @Override
            public void onSelected(final int type) {
                // Before the detail reply arrives there is nothing to share, so the tap is
                // ignored.
                if (data == null) return;
                //数据
                ShopDetailData.DataBean.InfoBean info = data.getInfo();
                // Each share field falls back when empty: the URL to one built from the shop code,
                // the title to the shop title, the intro to an empty string, the image to the shop
                // logo.
                String url = TextUtils.isEmpty(info.getShare_url()) ? "https://api.shop.example/app/share?goods_code=" + info.getShop_code() : info.getShare_url();
                String title = TextUtils.isEmpty(info.getShare_title()) ? info.getTitle() : info.getShare_title();
                String intro = TextUtils.isEmpty(info.getShare_intro()) ? "" : info.getShare_intro();
                String share_logo = TextUtils.isEmpty(info.getShare_img()) ? info.getLogo() : info.getShare_img();
                // Image paths without "http" are relative and get the resource base URL prefixed,
                // as the header logo does.
                if (!share_logo.contains("http"))
                    share_logo = InitManager.getInstance().getResUrl() + share_logo;
                // Choice 0 is mapped to 1 and every other choice to 2 for shareWX.
                ShareUtils.getInstance().shareWX(type == 0 ? 1 : 2, new ShareUtils.ShareData(url, title, intro, share_logo, 0));
            }
        });

        return view;
    }

    private void initCoupon() {
        rv_coupon = view.findViewById(R.id.rv_coupon);
        // Horizontal, non-reversed list, so coupons scroll sideways in one row.
        rv_coupon.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        shopCouponAdapter = new ShopCouponAdapter();
        rv_coupon.setAdapter(shopCouponAdapter);
        shopCouponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Any tapped item opens the dialog with the whole coupon list, copied field by
                // field into the CouponBean type that CouponDialog takes. The tapped position is
                // not used.
                List<ShopCouponListResponse.ListBean> allData = shopCouponAdapter.getData();
                List<DetailData.DataBeanX.InfoBean.CouponBean> shopCouponData = new ArrayList<>();
                for (int i = 0; i < allData.size(); i++) {
                    ShopCouponListResponse.ListBean coupon = allData.get(i);
                    DetailData.DataBeanX.InfoBean.CouponBean shopCode = new DetailData.DataBeanX.InfoBean.CouponBean();
                    shopCode.setTitle(coupon.title);
                    shopCode.setMan(coupon.man);
                    shopCode.setJian(coupon.jian);
                    shopCode.setEnd_date(coupon.end_date);
                    shopCode.setCoupon_code(coupon.coupon_code);
                    shopCode.setReceive_status(coupon.receive_status);
                    shopCode.setShop_code(coupon.shop_code);
                    shopCode.setIs_all_goods(coupon.is_all_goods);
                    shopCode.setIs_date_limit(coupon.is_date_limit);
                    shopCouponData.add(shopCode);
                }

                // An open dialog is closed first, so only one coupon dialog is on screen at a
                // time.
                if (couponDialog != null && couponDialog.isShowing()) {
                    couponDialog.dismiss();
                    couponDialog = null;
                }
                couponDialog = new CouponDialog(getContext(), shopCouponData);
                couponDialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coupons are fetched again each time the fragment resumes, so their receive status is
        // current after returning from other screens.
        requestShopCoupon(shopCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_shape:
                dialog.show();
                break;
            case R.id.rl_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.title:
                // No detail yet means nothing to pass, so the tap is ignored.
                if (shopDetailData == null || shopDetailData.getData() == null) break;
                Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("InfoBean", shopDetailData.getData().getInfo());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_is_follows:
                // The request sent depends on the current flag. The flag and look change only
                // after the server succeeds, and a failed request leaves both unchanged.
                if (isFollows == 1) {
                    shopManager.cancelFollowShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Guards against a reply that arrives after detaching, since
                            // setFollows reads resources.
                            if (getActivity() == null) return;
                            isFollows = 0;
                            setFollows(isFollows);
                        }

                        @Override
                        public void onFailure(String s, String s2) {
                        }
                    });
                } else {
                    shopManager.followShop(shopCode, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (getActivity() == null) return;
                            isFollows = 1;
                            setFollows(isFollows);
                        }

                        @Override
                        public void onFailure(String s, String s2) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, because the reply handling touches rv_coupon and its adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCouponEvent event) {
        requestShopCoupon(shopCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreate and onCreateView, so no events reach a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    //tab适配器
    public class MsgContentFragmentAdapter extends FragmentPagerAdapter {
        /**
         * The adapter keeps its own copy of the tab names. setList clears and refills it, so later
         * changes to the caller's list do not affect it.
         */
        private List<String> names = new ArrayList<>();

        public MsgContentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setList(List<String> list) {
            names.clear();
            names.addAll(list);
            // Makes the pager and the linked TabLayout re-read getCount and the titles.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("shopCode", shopCode);
            Log.i(TAG, "getItem: position=>" + position);
            switch (names.get(position)) {
                case "精选":
                    Fragment fragment1 = new MsgContentFragment();
                    fragment1.setArguments(bundle);
                    return fragment1;
                case "热卖":
                    Fragment fragment3 = new HotFragment();
                    fragment3.setArguments(bundle);
                    return fragment3;
                case "上新":
                    Fragment newFragment = new NewFragment();
                    newFragment.setArguments(bundle);
                    return newFragment;
                default:
                    Fragment activityFragment = new ZhongqiuFragment();
                    // Any other name is an action tab, so its code is read from the same index of
                    // actionsCodeList. Example: for names [精选, 热卖, A, B], position 2 gets codeA.
                    bundle.putString("actionsCode", actionsCodeList.get(position));
                    activityFragment.setArguments(bundle);
                    return activityFragment;
            }
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = names.get(position);
            if (name == null) return "";
            // Names longer than 15 characters are cut. A 20-character name becomes its first 15
            // characters plus "...", 18 characters in all.
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
            }
            return name;
        }
    }
}
