/*
 * Hosts the app's five main tabs in a ViewPager, with a bottom bar of icon and text labels, and
 * wires EventBus events, network calls and dialogs around them. onCreate must run initData before
 * initView, because initView hands the adapter built by initData to the pager; checkNetWrok must
 * come after initView, because it uses the error panel views that initView looks up. When the
 * device is online, checkNetWrok starts the update check and the popup advert fetch, asks for a
 * cart recount through an event, and refreshes every fragment; when offline, it shows the error
 * panel with a retry button. Subscribed events switch tabs, refresh the message tab or recount the
 * cart badge.
 */
package com.dalraro.a21du;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meiqia.core.MQManager;
import com.dalraro.a21du.dialog.AppUpdateDialog;
import com.dalraro.a21du.dialog.GunggaoDialog;
import com.dalraro.a21du.dialog.HexiaoDialog;
import com.dalraro.a21du.main.MainFragmentNew;
import com.dalraro.a21du.main.entity.ChangeItemMessage;
import com.dalraro.a21du.main.entity.NotifyCartNumMessageEvent;
import com.dalraro.a21du.main.entity.PopAdvertBean;
import com.dalraro.a21du.main.entity.RefrashMessageCountEvent;
import com.dalraro.a21du.main.view.OnHomePageTouchListener;
import com.dalraro.a21du.main.view.ScanPaymentActivity;
import com.dalraro.a21du.message.MessageFragment;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.fragment.MineFragment;
import com.dalraro.a21du.network.entity.CheckGoodsListBean;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.payment_code.PaymentCodeFragment;
import com.dalraro.a21du.shopping_cart.entity.MyShoppingCartBean;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.dialog.GoodsDialog;
import com.dalraro.a21du.shopping_cart.view.fragments.ShopCartFragment;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.AppUpdateUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "HomeActivity";
    private ViewPager vp_fragment;
    /**
     * The index in these label arrays is the tab position, and must match the order of the
     * fragments added in initData: home, message, payment code, cart, mine.
     */
    private int[] labelImageViewIds = {R.id.iv_tabs_main, R.id.iv_tabs_message, R.id.iv_tabs_payment_code, R.id.iv_tabs_shopping_cart, R.id.iv_tabs_mine};
    private ImageView[] labelImageViews = new ImageView[labelImageViewIds.length];
    private int[] labelTextViewIds = {R.id.tv_tabs_main, R.id.tv_tabs_message, R.id.tv_tabs_payment_code, R.id.tv_tabs_shopping_cart, R.id.tv_tabs_mine};
    private TextView[] labelTextViews = new TextView[labelTextViewIds.length];
    /**
     * Row 0 holds the unselected icons and row 1 the selected ones, indexed by tab position; the
     * payment code tab uses the same icon in both rows.
     */
    private int[][] labelPicIds = new int[][]{
            {R.mipmap.icon_24_shouye, R.mipmap.icon_24_xiaoxi, R.mipmap.icon_fukuanma, R.mipmap.icon_24_gouwuche, R.mipmap.icon_24_me},
            {R.mipmap.icon_24_shouye_xuanzhong, R.mipmap.icon_24_xiaoxi_xuanzhong, R.mipmap.icon_fukuanma, R.mipmap.icon_24_gouwuche_xuanzhong, R.mipmap.icon_24_me_xuanzhong}};
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<BaseFragment> fragments;
    private TextView tv_cart_num;
    private TextView tv_message_num;
    public static final int REQUEST_CODE_SCAN_QR_CODE = 1532;
    private HexiaoDialog mCheckDialog;
    private LinearLayout ll_wang_luo_cuo_wu;
    private TextView tv_chong_shi;

    private AppUpdateDialog mAppUpdateDialog;
    private boolean isForceUpdate; // 是否强制升级

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms (gap
        // 1500) exits; a press at 12500 ms (gap 2500) shows the toast again and resets the stored
        // time.
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {//两次按键小于2秒时，退出应用
            super.onBackPressed();
        }
    }

    public MessageFragment getMessageFragment() {
        // Relies on index 1 being the MessageFragment added in initData; the instanceof check
        // returns null if that order changes.
        Fragment fragment = fragments.get(1);
        if (fragment != null && fragment instanceof MessageFragment) {
            return ((MessageFragment) fragment);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister call in onDestroy, so the three onEvent subscribers receive
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        tv_message_num = findViewById(R.id.tv_message_num);
        initData();

        initView();
        conversationWrapper();
        checkNetWrok();
        MyApplication.getInstance().baseShareTypeJump2Activity();
    }

    /**
     * Reruns itself through the retry button until the network check passes; each offline pass
     * sets the click listener again, replacing the earlier one.
     */
    private void checkNetWrok() {
        if (AllUtil.isNetworkConnected(mActivity)) {
            ll_wang_luo_cuo_wu.setVisibility(View.GONE);
            checkAppUpdate();
            getPopupAdvertPopupAdvertList();

            // This activity's own NotifyCartNumMessageEvent subscriber receives the event and
            // fetches the cart count, which updates the badge.
            EventBus.getDefault().post(new NotifyCartNumMessageEvent());
            if (fragments != null) {
                // The offscreen limit set in initView makes the pager create all five pages at
                // once, so each fragment here can be refreshed even if its tab was never opened.
                for (BaseFragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            }
        } else {
            ll_wang_luo_cuo_wu.setVisibility(View.VISIBLE);
            tv_chong_shi.setOnClickListener(v -> {
                showLoading();
                // The 1000 ms delay keeps the loading indicator up before the recheck; a
                // no-argument Handler posts to the looper of the thread it is built on, here the
                // main thread, so the views can be touched in run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        checkNetWrok();
                    }
                }, 1000);
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" extra falls back to 0, the home tab; passing false switches without
        // the smooth scroll animation.
        int index = intent.getIntExtra("index", 0);
        vp_fragment.setCurrentItem(index, false);
        MyApplication.getInstance().baseShareTypeJump2Activity();

    }

    /**
     * Builds each tab fragment once and keeps it in the fragments list, so the refresh calls,
     * getMessageFragment and the visibility hint in initView reach the same instances the adapter
     * serves.
     */
    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(new MainFragmentNew());
        fragments.add(new MessageFragment());
        fragments.add(new PaymentCodeFragment());
        fragments.add(new ShopCartFragment());
        fragments.add(new MineFragment());
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than creating a new one, so the list and
                // the pager stay in step.
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

    }

    @Override
    public void initView() {
        // Uses the image array's length for the text arrays too, so the id arrays must stay the
        // same length.
        for (int i = 0; i < labelImageViews.length; i++) {
            labelImageViews[i] = findViewById(labelImageViewIds[i]);
            labelTextViews[i] = findViewById(labelTextViewIds[i]);
            labelImageViews[i].setOnClickListener(this);
            labelTextViews[i].setOnClickListener(this);
        }
        ll_wang_luo_cuo_wu = findViewById(R.id.ll_wang_luo_cuo_wu);
        tv_chong_shi = findViewById(R.id.tv_chong_shi);
        tv_cart_num = findViewById(R.id.tv_cart_num);
        vp_fragment = findViewById(R.id.vp_fragment);
        vp_fragment.setAdapter(fragmentPagerAdapter);
        // A limit of 5 covers the other four pages from any position, so no page is torn down when
        // the user switches tabs.
        vp_fragment.setOffscreenPageLimit(5);
        vp_fragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes as well as with taps, which also go
                // through setCurrentItem.
                setSelectLabel(position);
                // Only the cart fragment at index 3 receives a visibility hint: true when its page
                // is selected, false on every other page.
                fragments.get(3).setUserVisibleHint(position == 3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 设置未读消息
     */
    public void getUnReadMessage(int unreadCount) {
        // A count of 0 hides the badge; counts above 99 show "99+", so 150 shows "99+" and 42
        // shows "42".
        tv_message_num.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        tv_message_num.setText(MessageFormat.format("{0}", unreadCount > 99 ? "99+" : unreadCount));
    }

    @Override
    public void onClick(View v) {
        // Maps a tapped icon or label back to its tab index through the parallel id arrays; a view
        // whose id is in neither array changes nothing.
        for (int i = 0; i < labelImageViewIds.length; i++) {
            if (labelImageViewIds[i] == v.getId() || labelTextViewIds[i] == v.getId()) {
                vp_fragment.setCurrentItem(i, false);
                break;
            }
        }
    }

    private void setSelectLabel(int position) {
        // Resets every label to the grey colour and the row 0 icon before highlighting one, so
        // only one tab appears selected; position must be 0 to 4.
        for (int i = 0; i < labelTextViewIds.length; i++) {
            labelTextViews[i].setTextColor(getResources().getColor(R.color.gray_4_14));
            labelImageViews[i].setImageResource(labelPicIds[0][i]);
        }
        labelTextViews[position].setTextColor(getResources().getColor(R.color.blue_3_10));
        labelImageViews[position].setImageResource(labelPicIds[1][position]);

    }


    public void notifyCartNum(int num) {
        // A num of 0 hides the badge, and any other value is shown as is, with no cap like the one
        // on the message badge.
        tv_cart_num.setText(num + "");
        tv_cart_num.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
    }

    /************************************************** 请求网络接口*****************************************************/
    // 获取购物车信息
    private void getShoppingCartNum() {
        // The badge shows the total number of goods_list entries across every action of every
        // list. For example, one list with actions holding 2 and 1 entries plus a list with one
        // action of 3 entries gives 6. A non-zero code shows the server message, if there is one,
        // and sets the badge to 0. A parse or null-field exception is printed, and a failed
        // request does nothing; both leave the badge unchanged.
        ShoppingCartManager.getInstance(mActivity).getShoppingCartDetail2(new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String model) {
                try {
                    MyShoppingCartBean myShoppingCartBean = GsonUtils.fromJson(model, new TypeToken<MyShoppingCartBean>() {
                    }.getType());
                    if (myShoppingCartBean != null && myShoppingCartBean.code == 0) {
                        int totalNum = 0;
                        for (int i = 0; i < myShoppingCartBean.data.list.size(); i++) {
                            MyShoppingCartBean.DataBean.ListBean listBean = myShoppingCartBean.data.list.get(i);
                            for (int j = 0; j < listBean.actions.size(); j++) {
                                totalNum += listBean.actions.get(j).goods_list.size();
                            }
                        }
                        notifyCartNum(totalNum);
                    } else {
                        if (myShoppingCartBean != null && myShoppingCartBean.message != null) {
                            ToastUtil.showLong(myShoppingCartBean.message);
                        }
                        notifyCartNum(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; no request code, including REQUEST_CODE_SCAN_QR_CODE, is acted
        // on here.
        Log.d(TAG, "onActivityResult->requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }

    /**
     * 通过商品条码查询商品信息
     *
     * @param barCode
     */
    private void getGoodsDetailByBarCode(String barCode) {
        // The loading indicator is dismissed in both callbacks so it never stays up after the
        // request ends.
        showLoading();
        GoodsManager.getInstance().getGoodsDetailByBarcode(barCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                DetailData goodsDetail = new Gson().fromJson(result, DetailData.class);
                // A non-zero code shows the server message only when it is non-empty, then stops
                // before the dialog is built.
                if (goodsDetail.getCode() != 0) {
                    if (!TextUtils.isEmpty(goodsDetail.getMessage())) {
                        ToastUtil.showShort(goodsDetail.getMessage());
                    }
                    return;
                }
                GoodsDialog mGoodsDialog = new GoodsDialog(mActivity, goodsDetail);
                mGoodsDialog.show();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * 获取商家信息
     *
     * @param qrCode
     */
    private void getShopInfo(String qrCode) {
        // An empty response or an unparsable model is ignored. Code 0 opens ScanPaymentActivity
        // with the shop data under the "shop_info" extra, and any other code shows the server
        // message.
        ShopManager.getInstance().getShopDetail(qrCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ShopDetailData model = GsonUtils.fromJson(result, ShopDetailData.class);
                    if (model != null) {
                        if (model.getCode() == 0) {
                            Intent intent = new Intent(HomeActivity.this, ScanPaymentActivity.class);
                            intent.putExtra("shop_info", model.getData());
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort(model.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param qrCode
     */
    private void getCheckGoodsData(String qrCode) {
        // On code 0, the returned goods list opens a HexiaoDialog, which is stored in mCheckDialog
        // and given the same qrCode as its order code. Other codes show the server message, and
        // any parse exception is printed.
        OrderManager.getInstance().getCheckGoodsList(qrCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        CheckGoodsListBean model = GsonUtils.fromJson(response, CheckGoodsListBean.class);
                        if (model != null) {
                            if (model.getCode() == 0) {
                                List<CheckGoodsListBean.DataBean.ListBean> checkGoods = model.getData().getList();
                                mCheckDialog = new HexiaoDialog(HomeActivity.this, checkGoods);
                                mCheckDialog.setOrderCode(qrCode);
                                mCheckDialog.show();
                            } else {
                                ToastUtil.showShort(model.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    /**
     * 检查升级
     */
    private void checkAppUpdate() {
        // The update dialog appears only when update_state is 1 and AppUpdateUtil.needUpdate,
        // comparing the installed versionName with version_and, returns -1.
        InitManager.getInstance().getInitRes(new InsNetRequestCallback<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                PackageManager pm = getPackageManager();
                String version;
                try {
                    // Looks up this app's own installed package to read its versionName; the
                    // checked NameNotFoundException is only printed.
                    PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                    version = info.versionName;
                    if (data.update_state == 1 && AppUpdateUtil.needUpdate(version, data.version_and) == -1) {
                        showAppUpdateDialog(data);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(InitData errorCode, String msg) {

            }
        });

    }

    /**
     * Only the first advert in the response is used, and its image path is appended to the
     * resource base URL from InitManager.
     */
    private void getPopupAdvertPopupAdvertList() {
        InitManager.getInstance().popupAdvertPopupAdvertList(new InsNetRequestCallback<PopAdvertBean>() {

            @Override
            public void onSuccess(PopAdvertBean popAdvertBean) {
                if (popAdvertBean == null) {
                    return;
                }
                if (popAdvertBean.getCode() == 0) {
                    List<PopAdvertBean.Data> data = popAdvertBean.getData();
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    String url = InitManager.getInstance().getResUrl() + data.get(0).getImg();
                    // The dialog is built only once Glide delivers the drawable, so it opens with
                    // the image already loaded; if the load fails, onResourceReady is never called
                    // and no dialog appears.
                    Glide.with(mActivity)
                            .load(url)
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    GunggaoDialog gunggaoDialog = new GunggaoDialog(mActivity, popAdvertBean, resource);
                                    gunggaoDialog.show();
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            }

            @Override
            public void onFailure(PopAdvertBean errorCode, String msg) {

            }
        });
    }

    private void showAppUpdateDialog(InitData data) {
        // An is_qiang value of 1 is passed as the force update flag; any other value makes the
        // update optional.
        mAppUpdateDialog = new AppUpdateDialog(this)
                .setTvContent(data.update_and_text)
                .setUpdateUrl(data.download_url)
                .setForceUpdate(data.is_qiang == 1);
        mAppUpdateDialog.show();
    }

    private void conversationWrapper() {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed activity; the update
        // dialog is dismissed so its window does not outlive the activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mAppUpdateDialog != null) {
            mAppUpdateDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened each time the activity returns to the foreground and closed in onStop, when it is
        // no longer visible.
        MQManager.getInstance(mActivity).openMeiqiaService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MQManager.getInstance(mActivity).closeMeiqiaService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeItemMessage messageEvent) {
        // Sets the labels directly as well, because the page change listener's onPageSelected
        // fires only when the selected item actually changes.
        vp_fragment.setCurrentItem(messageEvent.position, false);
        setSelectLabel(messageEvent.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefrashMessageCountEvent event) {
        // Refreshes only the message tab, and only while index 1 still holds a MessageFragment.
        MessageFragment messageFragment = getMessageFragment();
        if (messageFragment != null) {
            messageFragment.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyCartNumMessageEvent event) {
        getShoppingCartNum();
    }

    /**
     * Set from outside; it receives touch events only while the home tab, index 0, is showing.
     */
    public OnHomePageTouchListener onHomePageTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwards every touch event before normal dispatch without consuming it, so the pager and
        // child views still receive the touch.
        if (onHomePageTouchListener != null && vp_fragment != null && vp_fragment.getCurrentItem() == 0) {
            onHomePageTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
