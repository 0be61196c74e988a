/*
 * Provides the process-wide Application. It keeps static state shared by many screens: the pending
 * share type and code, the WeChat API handle, the city and the location. Its static helpers start
 * activities from whichever activity ActivityUtils reports on top. onCreate stores the instance
 * and sets up crash handling and the OkGo network client. The push, map, crash report, WeChat and
 * Meiqia SDKs are set up in the static init(), which relies on getInstance() and so must run after
 * onCreate. A static block installs default header and footer factories for every
 * SmartRefreshLayout in the app.
 */
package com.dalraro.a21du;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.lzy.okgo.OkGo;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalraro.a21du.enterprise_purchase.order.EnterPrisePurchaseOrderCommitNewActivity;
import com.dalraro.a21du.login.FirstActivity;
import com.dalraro.a21du.login.LoginActivity;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.utils.CrashManager;
import com.dalraro.a21du.utils.SPUtils;

import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Holds a pending share-link target consumed by baseShareTypeJump2Activity, which resets both
     * fields to null afterwards. TextUtils.isEmpty treats "" and null alike.
     */
    public static String share_code = "";
    public static String share_type = "";
    public static IWXAPI api;
    private static MyApplication application;
    public static String city_name, city_code;
    public static AMapLocation aMapLocation;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Applies to every refresh layout that uses the default header: the content moves
                // down with the header while pulling, and transparent plus blue_3_10 become its
                // colors.
                layout.setEnableHeaderTranslationContent(true);
                layout.setPrimaryColorsId(R.color.transparent, R.color.blue_3_10);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setEnableFooterTranslationContent(true);
                layout.setPrimaryColorsId(R.color.transparent, R.color.blue_3_10);
                // REFRESH_FOOTER_NOTHING is a static on ClassicsFooter, so setting it here changes
                // the no-more-data text for every classic footer, and it is rewritten on each
                // footer creation.
                ClassicsFooter.REFRESH_FOOTER_NOTHING = "我是有底线的";
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
    }

    //公用方法：
    public void baseShareTypeJump2Activity() {
        // Runs only when both the type and the code are present. The type picks the activity and
        // the extra key, e.g. "pageCouponHome" with code "C1" starts YouhuiShangpinActivity with
        // coupon_code="C1". An unrecognized type leaves intent null, so nothing starts.
        if (!TextUtils.isEmpty(share_type) && !TextUtils.isEmpty(share_code)) {
            Activity topActivity = ActivityUtils.getTopActivity();
            Intent intent = null;
            switch (share_type) {
                case "pageGoodsInfo":
                    intent = new Intent(topActivity, DetailActivity.class);
                    intent.putExtra("keyOfGoodsCode", share_code);
                    break;
                case "pageDiscountHome":
                case "pageIndexActiveHome":
                    intent = new Intent(topActivity, HuodongMubanActivity.class);
                    intent.putExtra("active_code", share_code);
                    break;
                case "pageCouponHome":
                    intent = new Intent(topActivity, YouhuiShangpinActivity.class);
                    intent.putExtra("coupon_code", share_code);
                    break;
                case "pageShopHome":
                    intent = new Intent(topActivity, HomepageActivity.class);
                    intent.putExtra("keyOfShopCode", share_code);
                    break;
            }
            if (intent != null) {
                topActivity.startActivity(intent);
            }
            // Cleared even when no activity was started, so the same share link is handled at most
            // once.
            share_type = null;
            share_code = null;
        }
    }

    public static void go2LoginActivity() {
        // Any exception here is swallowed, so a failed navigation leaves the user on the current
        // screen.
        try {
            Activity activity = ActivityUtils.getTopActivity();
            // Prevents stacking a second login screen on top of an open one.
            if (activity instanceof LoginActivity) {
                return;
            }
            // Login opens unless both conditions hold: the privacy-notice flag is set and
            // FirstActivity is on top. In that one case the first screen is left to handle the
            // notice.
            if (!SPUtils.getInstance(getInstance()).getIsNeedShowYinsi() || !(activity instanceof FirstActivity))
                activity.startActivity(new Intent(activity, LoginActivity.class));
        } catch (Exception e) {
        }
    }

    public static void jump2OderDetail(String id, String is_qyg) {
        // An empty is_qyg falls back to the cached user info. If there is no cached info, it stays
        // empty.
        if (TextUtils.isEmpty(is_qyg)) {
            InsUserInfoData data = InsMemberApiManager.getInstance().getUserInfoData();
            if (data != null) {
                is_qyg = data.is_qyg;
            }
        }
        Context context = ActivityUtils.getTopActivity();
        Intent intent;
        if (!TextUtils.isEmpty(is_qyg) && Integer.parseInt(is_qyg) > 0) {
            intent = new Intent(context, OrderDetailActivity2.class);
        } else {
            intent = new Intent(context, OrderDetailActivity2.class);
        }
        intent.putExtra("orderNum", id);
        context.startActivity(intent);
    }

    public static void jump2OderCommit(String order_code, String is_qyg) {
        jump2OderCommit(order_code, is_qyg, 0);
    }

    /**
     * True only when cached user info exists and its is_qyg is non-empty and not "0", e.g. "1"
     * gives true, while "0" or missing user info gives false.
     */
    public static boolean isQyg() {
        InsUserInfoData data = InsMemberApiManager.getInstance().getUserInfoData();
        if (data != null && !TextUtils.isEmpty(data.is_qyg) && !TextUtils.equals("0", data.is_qyg)) {
            return true;
        }
        return false;
    }

    /**
     * If is_qyg is empty and no user info is cached, the user info is fetched and this method runs
     * again with the fetched value. The early return keeps any screen from opening before that. On
     * a failed fetch nothing opens.
     */
    public static void jump2OderCommit(String order_code, String is_qyg, int type) {
        if (TextUtils.isEmpty(is_qyg)) {
            InsUserInfoData data = InsMemberApiManager.getInstance().getUserInfoData();
            if (data != null) {
                is_qyg = data.is_qyg;
            } else {
                InsMemberApiManager.getInstance().getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {

                    @Override
                    public void onSuccess(InsUserInfoData data) {
                        if (data != null) {
                            jump2OderCommit(order_code, data.is_qyg, type);
                        }
                    }

                    @Override
                    public void onFailure(InsUserInfoData data, String error) {

                    }
                });
                return;
            }
        }
        Context context = ActivityUtils.getTopActivity();
        Intent intent;
        // A non-empty is_qyg must be numeric, since parseInt throws otherwise. A value above 0
        // such as "2" opens the enterprise purchase commit screen, and "0" or empty opens the
        // regular one.
        if (!TextUtils.isEmpty(is_qyg) && Integer.parseInt(is_qyg) > 0) {
            intent = new Intent(context, EnterPrisePurchaseOrderCommitNewActivity.class);
        } else {
            intent = new Intent(context, OrderCommitNewActivity.class);
        }
        intent.putExtra("order_code", order_code);
        // type is passed through unchanged. The two-argument overload sends 0.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Integer division truncates, e.g. a 1080-pixel-wide screen split into 7 gives 154. nums of 0
     * throws ArithmeticException.
     */
    public static int getAveragewidth(Activity mContext, int nums) {
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width / nums;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
        // 10dp at density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private static void initGaodeMap() {
        // Tells the AMap location SDK that the privacy notice was shown and accepted. It reads the
        // static application, so it works only after onCreate has set it.
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the OkGo setup on the next lines and every static helper reach
        // the Application through getInstance().
        application = this;
        CrashManager.instance.init(this);
        OkGo.getInstance().init(getInstance());
    }

    private static void initTencentBugly() {
        // The last argument turns off the crash reporter's debug mode.
        CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_APP_ID", false);
    }

    private static void initJpush() {
        JPushInterface.init(getInstance());
    }

    /**
     * Every step goes through getInstance() or the application field, so this must not be called
     * before onCreate. The WeChat handle is kept in the static api field for the rest of the app.
     */
    public static void init() {
        initJpush();
        initGaodeMap();
        initTencentBugly();
        api = WXAPIFactory.createWXAPI(getInstance(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The Context.RECEIVER_EXPORTED flag exists from API 33. It lets the refresh broadcast
        // sent by the WeChat app reach this receiver, and older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= 33) {
            getInstance().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Registers the app ID with WeChat again whenever WeChat broadcasts its
                    // refresh action.
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        } else {
            getInstance().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        // Meiqia setup runs asynchronously. Only after it succeeds is the current client set
        // online, and both failure paths are just logged.
        MQConfig.init(getInstance(), "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                Log.d(TAG, "初始化美洽成功->" + clientId);
                MQManager.getInstance(getInstance()).setCurrentClientOnline(new OnClientOnlineCallback() {
                    @Override
                    public void onSuccess(MQAgent agent, String welcome, List<MQMessage> list) {
                        Log.d(TAG, "美洽->client上线成功");
                    }

                    @Override
                    public void onFailure(int j, String msg) {
                        Log.d(TAG, "美洽->client上线失败：" + msg);

                    }
                });
            }

            @Override
            public void onFailure(int i, String message) {
                Log.d(TAG, "初始化美洽失败->" + message);
            }
        });
        // Set right after the init call is made, without waiting for its callback.
        MQConfig.isShowClientAvatar = true;
    }

    public static MyApplication getInstance() {
        return application;
    }
}
