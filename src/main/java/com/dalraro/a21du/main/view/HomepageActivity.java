/*
 * Hosts a three-tab screen whose TabLayout and ViewPager drive each other: swipes move the tab
 * indicator and tab taps move the pager. Tabs 0 and 1 show real pages, but tab 2 never stays
 * shown; selecting it opens a contact choice (call the shop or open customer service) and snaps
 * back to the last real page. The page-0 fragment supplies the shop phone number and title used by
 * that contact path. Intent extras are read in onCreate before the pager is built, because the
 * adapter passes them to the fragments. Posting HomePageEvent on the default EventBus jumps to tab
 * 1.
 */
package com.dalraro.a21du.main.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.fragments.ChoicenessFragmentNew;
import com.dalraro.a21du.main.fragments.GuiqingFragment2;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.manager.MessageManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageActivity extends BaseActivity {

    private static final String TAG = "HomepageActivity";

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Parallel to TAB_IMGS and to the adapter's three pages; setTabs loops over TAB_IMGS' length,
     * so both arrays must stay the same length as getCount().
     */
    private final int[] TAB_TITLES = new int[]{R.string.home, R.string.commodity, R.string.customer_service};

    private final int[] TAB_IMGS = new int[]{R.drawable.tab_main_homepage_selector,  R.drawable.tab_main_commodity_selector, R.drawable.tab_main_service_selector};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Stays null until setMQAppKey is called; while null, jump2Kefu only shows a toast and skips
     * the service-count update.
     */
    private String appKey = null;
    String shopCode;
    String type_menu_id;
    private String shopActionsCode;
    private boolean hideHot;

    public void setMQAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Last real page shown; starts at 1 to match the initial setCurrentItem(1). The tab listener
     * only ever stores 0 or 1 here, which is what lets tab 2 snap back.
     */
    int preSelectedPos = 1;

    /**
     * Set only when the adapter instantiates page 0, so it can be null. Callers check it and its data
     * before reading shop info.
     */
    ChoicenessFragmentNew choicenessFragmentNew = null;

    /**
     * Field-less marker event; its type alone routes it to onEvent.
     */
    public static class HomePageEvent {

    }

    /**
     * Runs on the main thread because it touches views. Any exception from the lookup or select is
     * swallowed, leaving the selection unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePageEvent homePageEvent) {
        try {
            tabLayout.getTabAt(1).select();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // Registered before the views exist, so onEvent relies on its try block if an event
        // arrives early.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Two keys are accepted: "keyOfShopCode" wins when non-empty, otherwise "shop_code" is
        // used, which may still be null.
        shopCode = intent.getStringExtra("keyOfShopCode");
        if (TextUtils.isEmpty(shopCode)) {
            shopCode = intent.getStringExtra("shop_code");
        }
        type_menu_id = intent.getStringExtra("type_menu_id");

        //活动码
        shopActionsCode = intent.getStringExtra("shopActionCode");

        // Defaults to false when the extra is absent; it is forwarded unchanged to the page-0
        // fragment.
        hideHot = intent.getBooleanExtra("hide_hot", false);

        Log.i("lxj", "onCreate========" + shopCode);

        Log.i("lxj", "onCreate========" + shopActionsCode);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        initPager();

        //自定义tab条目布局
        setTabs(tabLayout, getLayoutInflater(), TAB_TITLES, TAB_IMGS);

        // Through the page-change listener this selects tab 1, whose handler sets preSelectedPos
        // to 1.
        viewPager.setCurrentItem(1);

        int tabCount = tabLayout.getTabCount();
        // Counts down from the tab count (3) to 0, but only j == 1 acts, so the net effect is
        // re-selecting tab 1; the out-of-range index 3 is never dereferenced.
        for (int j = tabCount; j >= 0; j--) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(j);
            if (j == 1) {
                tabAt.select();
            }
        }

    }

    private void initPager() {
        adapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // With page 1 current, a limit of 1 keeps both neighbours, pages 0 and 2, created.
        viewPager.setOffscreenPageLimit(1);
        // Swiping to page 2 selects tab 2 here too, so it takes the same contact-dialog path as a
        // tap.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 2) {
                    // A null number is passed while page 0 has not been created or has no data;
                    // that skips the dialog and goes straight to customer service.
                    baseShopMobileSetDialog(choicenessFragmentNew != null && choicenessFragmentNew.data != null
                            ? choicenessFragmentNew.data.getInfo().getShop_mobile() : null);
                    viewPager.setCurrentItem(preSelectedPos, false);
                    int tabCount = tabLayout.getTabCount();
                    for (int j = tabCount; j >= 0; j--) {
                        TabLayout.Tab tabAt = tabLayout.getTabAt(j);
                        if (j == preSelectedPos) {
                            tabAt.select();
                        }
                    }
                } else {
                    viewPager.setCurrentItem(position, false);
                }
                // Read after any correction, so position 2 is never recorded.
                preSelectedPos = viewPager.getCurrentItem();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Null or empty mobile skips the chooser and goes directly to customer service.
     */
    private void baseShopMobileSetDialog(final String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_bottom_select);
            final Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background, bottom gravity, full width and wrap-content height
                // make the dialog sit as a sheet along the bottom edge.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
                final WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }

            final TextView contactServiceView = (TextView) dialog.findViewById(R.id.tv_dialog_bottom_select_text_1);

            final TextView callShopView = (TextView) dialog.findViewById(R.id.tv_dialog_bottom_select_text_2);

            final TextView cancel = (TextView) dialog.findViewById(R.id.tv_dialog_bottom_select_text_3);

            contactServiceView.setText("联系客服");
            callShopView.setText("致电商家");
            cancel.setText(R.string.text_cancel);

            // One listener serves all three rows, told apart by view id; the cancel row falls into
            // default, and every click ends by dismissing the dialog.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_dialog_bottom_select_text_1:
                            jump2Kefu();
                            break;

                        case R.id.tv_dialog_bottom_select_text_2:
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed; the number is concatenated into the tel:
                            // URI as given.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                            startActivity(intent);
                            break;

                        default:
                            break;
                    }

                    dialog.dismiss();
                }
            };

            contactServiceView.setOnClickListener(onClickListener);
            callShopView.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

            dialog.show();
        } else {
            jump2Kefu();
        }

    }

    /**
     * MQConfig.init is asynchronous, and its callbacks only log and mark the client online. The
     * chat screen is started right after the init call rather than inside onSuccess. The chat
     * opens only when page-0 data exists, with the shop title pre-filled as a message.
     */
    private void jump2Kefu() {
        if (appKey != null) {
            MQConfig.init(this, appKey, new OnInitCallback() {
                @Override
                public void onSuccess(String clientId) {
                    Log.d(TAG, "初始化美洽成功->" + clientId);

                    MQManager.getInstance(getApplicationContext()).setCurrentClientOnline(new OnClientOnlineCallback() {
                        @Override
                        public void onSuccess(MQAgent agent, String welcomeTip, List<MQMessage> offlineMessageList) {
                            Log.d(TAG, "美洽->client上线成功");
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d(TAG, "初始化美洽失败->" + message);
                }
            });

            if (choicenessFragmentNew != null && choicenessFragmentNew.data != null) {
                startActivity(new MQIntentBuilder(getApplicationContext())
                        .setPreSendTextMessage(choicenessFragmentNew.data.getInfo().getTitle())
                        .build());
            }

        } else {
            // The early return also skips the updateServiceCount call below.
            ToastUtil.showShort("获取客服信息失败");
            return;
        }

        // Reached whenever appKey is non-null, even if the chat screen was not started because
        // page-0 data was missing.
        MessageManager.getInstance().updateServiceCount(appKey, shopCode, 3);

    }

    /**
     * 设置TabLayout自定义条目
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, int[] tabStrings, int[] tabImgs) {
        // Each tab gets its own inflated item_main_menu view; tabStrings is indexed with the same
        // i, so it must be at least as long as tabImgs.
        for (int i = 0; i < tabImgs.length; i++) {//遍历
            TabLayout.Tab tab = tabLayout.newTab();//新生成Tab
            View view = inflater.inflate(R.layout.item_main_menu, null);//自定义布局
            tab.setCustomView(view);
            TextView txt_title = view.findViewById(R.id.txt_tab);
            txt_title.setText(tabStrings[i]);
            ImageView img_title = view.findViewById(R.id.img_tab);
            img_title.setImageResource(tabImgs[i]);
            // addTab selects the first tab added to an empty layout, which triggers the tab
            // listener from initPager.
            tabLayout.addTab(tab);//添加条目
        }
    }

    MainFragmentAdapter adapter;

    /**
     * Fixed three pages. FragmentPagerAdapter calls getItem only when the FragmentManager holds no
     * fragment for that position. A fragment restored after recreation skips this, so
     * choicenessFragmentNew is also picked up in instantiateItem.
     */
    class MainFragmentAdapter extends FragmentPagerAdapter {

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment oneFragment = null;
            switch (position) {
                case 0:
                     oneFragment = new ChoicenessFragmentNew();
                    choicenessFragmentNew = (ChoicenessFragmentNew) oneFragment;
                    // Extras go out under the same keys the activity read them from, so the
                    // fragment reads them the same way.
                    Bundle bundle = new Bundle();
                    bundle.putString("keyOfShopCode", shopCode);
                    bundle.putString("shopActionCode", shopActionsCode);
                    bundle.putBoolean("hide_hot", hideHot);
                    oneFragment.setArguments(bundle);
                    break;

                case 1:
                    // Receives the shop code and menu id read in onCreate.
                    oneFragment = GuiqingFragment2.newInstance(shopCode, type_menu_id);
                    break;

                case 2:
                    // Page 2 only needs to exist to back the third tab; the tab listener never
                    // leaves it showing.
                    oneFragment = new PlaceholderFragment();
                    break;

                // Unreachable while getCount() returns 3; any other position would yield null.
                default:
                    break;
            }

            return oneFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                choicenessFragmentNew = (ChoicenessFragmentNew) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Must match the three entries in TAB_TITLES/TAB_IMGS, because tab position N selects
            // page N.
            return 3;
        }
    }

    private void setDetailData(ShopDetailData.DataBean data) {

    }



}
