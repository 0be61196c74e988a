/*
 * Drives an order-confirmation screen for the order whose code arrives in the intent: getData
 * loads the order and flattens each shop's goods into OrderCommitBean rows for a RecyclerView that
 * has an address header and a price-summary footer. After each load, getfankaAndWendu fetches the
 * user's wenduka and fanka balances, and handleUseFankaWendu deducts them from the real price,
 * wenduka first. Delivery-method, store, address and card dialogs change the shared state
 * (realPrice, wenduka, fanka, storeMap, introMap, storeTempMap, address), and some of them call
 * the server and reload. Submitting runs baseDefaultStoreShowDialog and then postSth, which sends
 * the pending updates while counting them in notifyCount, and toPay calls pay only at zero.
 * initView has to run before initData, because the load callbacks write into views and dialogs
 * that initView creates.
 */
package com.dalraro.a21du.shopping_cart.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.dialog.YuEBuzuDialog;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.manager.AddressManager;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.adapter.OrderCommitCouponAdapter;
import com.dalraro.a21du.shopping_cart.view.adapter.OrderCommitNewAdapter;
import com.dalraro.a21du.shopping_cart.view.dialog.MealCardDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitPeisongDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitStoreDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.WeiwenDetailDialog;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.PhoneUtil;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as an AddressManager observer in initData and removed in onDestroy, so while this
 * screen exists, address changes made elsewhere reach onAddressChange and onAddressesChange.
 * Clicks on the header background, submit button, back arrow, weiwen label and the two card rows
 * all go through onClick.
 */
public class OrderCommitNewActivity extends BaseActivity implements View.OnClickListener, AddressManager.AddressObserver {

    /**
     * The type extra picks the layout in initView. TYPE_SAO_MA_DAN and TYPE_TIAO_XING_MA hide the
     * address entry, and TYPE_TIAO_XING_MA also hides the freight rows and skips both the time
     * check and the address check on submit. getData switches type to TYPE_SAO_MA_DAN when the
     * order's is_xuni is "1", after initView has already laid things out.
     */
    public static final int TYPE_NORMAL = 0, TYPE_SAO_MA_DAN = 1, TYPE_TIAO_XING_MA = 2;

    RecyclerView rv_commit_coupon;
    OrderCommitCouponAdapter orderCommitCouponAdapter;
    private RecyclerView rcv_order_commit;
    private TextView tv_order_commit_address, tv_order_commit_address_detail, tv_order_commit_phone, tv_order_commit_name, tv_order_commit_commit_button;
    private LinearLayout tv_no_address_tip, ll_bottom;
    private ConstraintLayout layout_list;
    private ConstraintLayout cl_address;
    private ImageView iv_order_commit_goto_address;
    private View v_order_commit_location_icon, v_order_commit_bg_1;
    private TextView tv_xuan_ze_di_zhi_tip, tv_weiwen41, tv_weiwen42, tv_weiwen_;
    private LinearLayout ll_weiwen;
    private OrderCommitNewAdapter adapter;
    private OrderDetailsBean orderDetailsBean;
    private AddressManager addressManager;
    private Address address;
    private OrderManager orderManager;
    private InsMemberApiManager memberApiManager;
    private String orderCode;
    private InsUserInfoData insUserInfoData;
    /**
     * This same instance is the adapter's data list, so getData refills it and then calls
     * notifyDataSetChanged. The distribution dialog's confirm listener indexes into it with the
     * position it returns.
     */
    private ArrayList<OrderDetailsBean.DataBean.ListBean.GoodsBean> list = new ArrayList<>();
    /**
     * Holds the store to send per order_code on submit, and postSth calls goodsOrderUpdateStore
     * only for keys whose value is non-null. getData seeds it from each shop's default store when
     * that store has a non-empty S_code, and the store and delivery dialogs overwrite entries.
     */
    private Map<String, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> storeMap = new HashMap<>();
    /**
     * Holds stores picked during a delivery-method change, so the reload that follows gives the
     * rebuilt beans that store instead of the server's default_store. getData clears it once it
     * has been applied.
     */
    private Map<String, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> storeTempMap = new HashMap<>();
    /**
     * Records the intro text per order_code as loaded. postSth sends goodsOrderUpdateIntro only
     * for shops whose last bean's intro no longer equals this recorded value.
     */
    private Map<String, String> introMap = new HashMap<>();
    private View layoutPriceSummary;
    private TextView tv_item_order_commit_summary_1, tv_item_order_commit_summary_2, tv_item_order_commit_summary_3, tv_item_order_commit_summary_4, tv_item_order_commit_summary_5, tv_item_order_commit_summary_6, tv_item_order_commit_summary_title_4, tv_item_order_commit_summary_title_41,
            tv_item_order_commit_summary_title_42, tv_item_order_commit_summary_title_5, tv_item_order_commit_summary_title_51, tv_item_order_commit_summary_title_52;

    private TextView tv_shang_pin_zong_e, tv_pop_he_ji, tv_pop_he_ji_text;
    private TextView tv_item_order_commit_summary_11, tv_item_order_commit_summary_21, tv_item_order_commit_summary_31;
    private LinearLayout llPopBottom;
    private ImageView iv_bottom_arrow;
    private TextView tv_bottom_total, tv_bottom_discount, tv_bottom_real_pay, tv_weiwen;
    /**
     * Counts the update requests started by postSth that have not yet succeeded. Each start adds
     * one and each success subtracts one, and toPay moves on only at zero. A failed request leaves
     * the count above zero, so that submission never reaches pay until postSth starts again from
     * zero.
     */
    int notifyCount = 0;
    public static final String ORDER_CODE = "order_code";
    private int type = TYPE_NORMAL;//0=普通订单，1=扫码单，2=条形码订单
    private OrderCommitPeisongDialog distributionDialog;
    private OrderCommitStoreDialog orderCommitStoreDialog;
    private MealCardDialog mealCardDialog;
    private MealCardDialog temCardDialog;
    private ConfirmDialog confirmDialog;
    ConfirmDialog payconfirm;
    /**
     * These are the amounts currently taken from the wenduka and fanka balances, each capped by
     * what is left of the real price. pay sends "1" for a card whose amount is non-zero and "0"
     * otherwise, and setDikouStr shows their sum.
     */
    private double wenduka, fanka;
    double coupon_price = 0.00;
    /**
     * totalPrice is all_fee plus freight minus coupon, and it is handed to PaySuccessActivity.
     * realPrice is what remains to pay after the card deductions; handleUseFankaWendu and both
     * card dialogs recompute it.
     */
    private double totalPrice, total, realPrice, discounts;

    private WeiwenDetailDialog weiwenDetailDialog;

    /**
     * Becomes 1 when any goods line in a load reports is_hide_price 1. It then hides the price
     * summary, stops the bottom popup from opening and is passed on to PaySuccessActivity.
     */
    private int is_hide_price = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the "zititime" preference every time the screen is created; pay clears it again
        // after a successful confirm.
        SPUtils.getInstance().put("zititime", "");
        setContentView(R.layout.activity_order_commit_new);
        // Without an order code, getData returns early, nothing is loaded and the summary footer
        // stays hidden.
        orderCode = getIntent().getStringExtra(ORDER_CODE);
        type = getIntent().getIntExtra("type", TYPE_NORMAL);
        // initView must come first: it builds the adapter, the summary views and the dialogs that
        // the load callbacks started from initData write into.
        initView();
        initData();
    }

    private void initData() {
        orderManager = OrderManager.getInstance();
        addressManager = AddressManager.getInstance(this);
        // Pairs with removeObserver in onDestroy.
        addressManager.addObserver(this);
        memberApiManager = InsMemberApiManager.getInstance();
        getData();
    }

    private void getData() {
        // Every reload path (resetData, the delivery dialog, onActivityResult) passes through this
        // check.
        if (TextUtils.isEmpty(orderCode)) return;
        // Clears per-load state before the request. With insUserInfoData null, postSth refuses to
        // submit until getfankaAndWendu succeeds again, and notifyCount restarts at zero.
        address = null;
        insUserInfoData = null;
        storeMap.clear();
        introMap.clear();
        notifyCount = 0;
        showLoading();
        orderManager.getOrder(orderCode, new InsNetRequestCallback<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderDetailsBean) {
                dismissLoading();
                // Only a response with code 0 counts as a loaded order. Any other code shows the
                // server message as a toast and leaves the previous screen contents as they were.
                if (orderDetailsBean != null && orderDetailsBean.getCode() == 0) {
                    // The footer starts hidden in initView and is shown on a successful load;
                    // handleWeiwen may hide it again at the end of this callback.
                    layoutPriceSummary.setVisibility(View.VISIBLE);
                    if (orderDetailsBean != null) {
                        OrderCommitNewActivity.this.orderDetailsBean = orderDetailsBean;
                        list.clear();
                        // transformAddress yields null when the order has no express block or no
                        // address_code, and initViewByAddress then shows the empty-address state.
                        address = transformAddress(orderDetailsBean.getData().getList().getExpress());
                        initViewByAddress();
                        setCounponListRv();
                        OrderDetailsBean.DataBean.ListBean.FeeBean feeBean = orderDetailsBean.getData().getList().getFee();

                        // These summary values come straight from the server fee. The wendu and
                        // fanka rows set below are overwritten by handleUseFankaWendu with locally
                        // computed deductions once the user info arrives.
                        tv_item_order_commit_summary_1.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.1428572f, feeBean.getAll_fee()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_1, 1.3f);
                        tv_item_order_commit_summary_11.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.3333334f, feeBean.getAll_fee()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_11, 1.3f);

                        tv_item_order_commit_summary_2.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.3333334f, feeBean.getFreight()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_2, 1.3f);
                        tv_item_order_commit_summary_21.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.3333334f, feeBean.getFreight()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_21, 1.3f);

                        tv_item_order_commit_summary_3.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getCoupon()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_3, 1.3f);
                        tv_item_order_commit_summary_31.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getCoupon()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_31, 1.3f);

                        tv_item_order_commit_summary_4.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getWendu()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_4, 1.3f);
                        tv_item_order_commit_summary_title_42.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getWendu()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_title_42, 1.3f);

                        tv_item_order_commit_summary_5.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getFanka()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_5, 1.3f);
                        tv_item_order_commit_summary_title_52.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, feeBean.getFanka()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_title_52, 1.3f);

                        // Example: all_fee "100.00", freight 8 and coupon 10 give totalPrice 98.0.
                        // all_fee is text here and is parsed with Double.valueOf.
                        totalPrice = Arith.sub(Arith.add(Double.valueOf(feeBean.getAll_fee()), feeBean.getFreight()), feeBean.getCoupon());
                        coupon_price = feeBean.getCoupon();
                        // The bottom total is all_fee plus freight without the coupon, so the
                        // example above shows 108 there.
                        tv_bottom_total.setText(UnitUtil.parseDouble2StringWithSize("总计：¥", 1.3333334f, Arith.add(Double.valueOf(feeBean.getAll_fee()), feeBean.getFreight())));
                        StaticUtil.setTextBold(tv_bottom_total, 1.3f);

                        // is_xuni "1" on the order base sets type to TYPE_SAO_MA_DAN, which
                        // changes the address check in baseDefaultStoreShowDialog. The layout
                        // chosen in initView and the type given to the adapter stay as they were.
                        if (orderDetailsBean.getData().getList().getBase().getIs_xuni().equals("1")) {
                            type = TYPE_SAO_MA_DAN;
                        }
                        // An empty real_price becomes "0" so that Double.valueOf can parse it
                        // here, in handleUseFankaWendu and in both card dialogs; Double.valueOf
                        // throws on an empty string.
                        if (TextUtils.isEmpty(feeBean.getReal_price()))
                            feeBean.setReal_price("0");
                        tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.2307693f, feeBean.getReal_price()));
                        StaticUtil.setTextBold(tv_item_order_commit_summary_6, 1.3f);
                        tv_pop_he_ji_text.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.1428572f, feeBean.getReal_price()));
                        StaticUtil.setTextBold(tv_pop_he_ji_text, 1.3f);
                        tv_bottom_real_pay.setText(UnitUtil.parseDouble2StringWithSize("", 1.25f, feeBean.getReal_price()));
                        // This is a provisional value: handleUseFankaWendu recomputes realPrice
                        // from the same real_price once the balances are known.
                        realPrice = Double.valueOf(feeBean.getReal_price());
                        // Shows the deductions from the previous balance fetch, or zero on the
                        // first load, until handleUseFankaWendu refreshes them.
                        setDikouStr();
                        StaticUtil.setTextBold(tv_bottom_discount, 1.3f);
                        tv_weiwen.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.2307693f, feeBean.getWeiwen_fee()));
                        StaticUtil.setTextBold(tv_weiwen, 1.3f);

                        tv_weiwen42.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.2307693f, feeBean.getWeiwen_fee()));

                        // A zero weiwen_fee hides both weiwen labels and the ll_weiwen row; a
                        // hidden ll_weiwen also removes one row from the popup height in
                        // setBottomPopAnimation.
                        tv_weiwen.setVisibility(feeBean.getWeiwen_fee() ==0 ? View.GONE: View.VISIBLE);
                        tv_weiwen_.setVisibility(feeBean.getWeiwen_fee() ==0 ? View.GONE: View.VISIBLE);

                        tv_weiwen_.setText(MessageFormat.format("慰问金（¥{0}）", UnitUtil.parseDouble22String(feeBean.getWeiwen_fee())));
                        tv_weiwen41.setText(MessageFormat.format("慰问金（¥{0}）", UnitUtil.parseDouble22String(feeBean.getWeiwen_fee())));
                        ll_weiwen.setVisibility(feeBean.getWeiwen_fee() ==0 ?  View.GONE: View.VISIBLE);

                        introMap.clear();
                        storeMap.clear();
                        // Each shop's goods become OrderCommitBean rows that carry shop-level
                        // fields copied from its base. firstInShop and lastInShop mark the ends of
                        // each shop's run: for three goods, j=0 is first and j=2 is last, and a
                        // single item is both. The store, intro and delivery updates in this class
                        // act only on the lastInShop bean.
                        for (OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean : orderDetailsBean.getData().getList().getGoods()) {
                            list.add(goodsBean);
                            List<OrderCommitBean> orderCommitBeanList = new ArrayList<>();
                            for (int j = 0; j < goodsBean.getGoods_list().size(); j++) {
                                OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean info = goodsBean.getGoods_list().get(j);
                                OrderCommitBean commitBean = new OrderCommitBean();
                                commitBean.firstInShop = j == 0;
                                commitBean.order_code = info.getOrder_code();
                                commitBean.xiaoji = goodsBean.getBase().getXiaoji();
                                commitBean.lastInShop = j == goodsBean.getGoods_list().size() - 1;
                                commitBean.goods_title = info.getGoods_title();
                                commitBean.goods_code = info.getGoods_code();
                                commitBean.intro = goodsBean.getBase().getIntro();
                                commitBean.nums = info.getNums();
                                commitBean.price = info.getPrice();
                                commitBean.img = info.getImg();
                                commitBean.type = info.getType();
                                commitBean.freight_intro = goodsBean.getBase().getFreight_intro();
                                // One hidden-price line anywhere in the order sets the flag for
                                // the whole screen.
                                if (info.getIs_hide_price() == 1){
                                    is_hide_price = 1;
                                }
                                commitBean.is_hide_price = info.getIs_hide_price();
                                commitBean.shop_title = goodsBean.getBase().getTitle();
                                commitBean.delivery_method_text = goodsBean.getBase().getDelivery_method_text();
                                commitBean.delivery_method = goodsBean.getBase().getDelivery_method();
                                // A store remembered in storeTempMap from a delivery-method change
                                // takes priority over the server's default_store, so that choice
                                // survives this reload.
                                if (storeTempMap.get(commitBean.order_code) != null)
                                    commitBean.default_store = storeTempMap.get(commitBean.order_code);
                                else
                                    commitBean.default_store = goodsBean.getBase().getDefault_store();
                                // showStore falls back to an empty string when no store is set.
                                commitBean.showStore = commitBean.default_store != null ? commitBean.default_store.getTitle() : "";
                                commitBean.is_ziti = goodsBean.getBase().getIs_ziti();
                                commitBean.is_xuni = orderDetailsBean.getData().getList().getBase().getIs_xuni();
                                commitBean.delivery_method_list = goodsBean.getBase().getDelivery_method_list();
                                commitBean.store_list = goodsBean.getBase().getStore_list();
                                commitBean.sku_key = info.getSku_key();
                                // Shop-level bookkeeping happens once per shop, on its last bean.
                                // The loaded intro is recorded for later comparison and
                                // arrival_text is attached. The store is recorded only if it has
                                // an S_code; otherwise the entry is null, so postSth sends no
                                // store update for that shop.
                                if (commitBean.lastInShop) {
                                    introMap.put(commitBean.order_code, commitBean.intro);
                                    storeMap.put(commitBean.order_code, commitBean.default_store != null && !TextUtils.isEmpty(commitBean.default_store.getS_code()) ? commitBean.default_store : null);
                                    commitBean.arrival_text = goodsBean.getBase().getArrival_text();
                                }
                                orderCommitBeanList.add(commitBean);
                            }
                            goodsBean.orderCommitBeans = orderCommitBeanList;
                        }
                        adapter.notifyDataSetChanged();
                        // Every bean has read its store by now, so the temporary entries can go.
                        // Later reloads use the server's default_store again unless another
                        // delivery change adds entries.
                        storeTempMap.clear();
                        // Address card visibility depends on the rows just built. The balance
                        // fetch that follows recomputes realPrice, wenduka and fanka for this
                        // load, and it is skipped if a fetch is already running.
                        baseDTSetAddressVisiable();
                        getfankaAndWendu();
                        // This runs last so that a hidden price overrides the VISIBLE state set on
                        // layoutPriceSummary at the start of this callback.
                        handleWeiwen();
                    }
                } else {
                    if (orderDetailsBean.getMessage() !=null)
                        ToastUtil.showLong(orderDetailsBean.getMessage());
                }

            }

            @Override
            public void onFailure(OrderDetailsBean orderDetailsBean, String msg) {
                // After a network failure, the state cleared at the top of getData stays cleared,
                // including insUserInfoData, so submission is refused until user info is fetched
                // again.
                dismissLoading();
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * Runs after every successful load. With is_hide_price 1 it hides the footer summary and the
     * ll_yi_di_kou view, and setBottomPopAnimation also returns early in that case.
     */
    private void handleWeiwen() {
        if (is_hide_price == 1) {
            layoutPriceSummary.setVisibility(View.GONE);
            findViewById(R.id.ll_yi_di_kou).setVisibility(View.GONE);
        }
    }

    /**
     * The coupon strip is shown only when the order lists coupons. Its adapter's item count also
     * feeds the popup height in setBottomPopAnimation.
     */
    private void setCounponListRv() {
        List<OrderDetailsBean.DataBean.ListBean.ShowCouponBean> coupons = orderDetailsBean.getData().getList().getShow_coupon_list();
        if (coupons == null || coupons.size() == 0) {
            rv_commit_coupon.setVisibility(View.GONE);
            return;
        }
        rv_commit_coupon.setVisibility(View.VISIBLE);
        orderCommitCouponAdapter.setNewInstance(coupons);
    }

    /**
     * Runs the checks before submitting, over every row in the adapter. A row stops submission
     * with a toast when it is its shop's last bean with delivery_method "0", is_xuni not "1" and
     * an empty ziti_shijian, its store's beihuo_type is not "3", and type is not
     * TYPE_TIAO_XING_MA. After that, an address is required unless every row has delivery_method
     * "0", every row has is_xuni "1", or type is TYPE_TIAO_XING_MA.
     */
    private void baseDefaultStoreShowDialog() {
        List<OrderDetailsBean.DataBean.ListBean.GoodsBean> list = adapter.getData();
        boolean isAllZiti = true;
        // Both flags start true, so an empty row list passes the address check and goes straight
        // to postSth.
        boolean isAllSaoMa = true;
        for (int i = 0; i < list.size(); i++) {
            OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(i);
            for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                OrderCommitBean orderCommitBean = goodsBean.orderCommitBeans.get(j);
                boolean isZiti = "0".equals(orderCommitBean.delivery_method);
                isAllSaoMa = isAllSaoMa && (TextUtils.equals("1", orderCommitBean.is_xuni));
                if (isZiti && !TextUtils.equals("1", orderCommitBean.is_xuni) && type != TYPE_TIAO_XING_MA && (orderCommitBean.default_store == null || !TextUtils.equals(orderCommitBean.default_store.getBeihuo_type(), "3")) && TextUtils.isEmpty(orderCommitBean.ziti_shijian) && orderCommitBean.lastInShop) {
                    ToastUtil.showLong("请选择提货时间");
                    return;
                }
                isAllZiti = isAllZiti && isZiti;
            }
        }

        // The address counts as missing when it is null or when the no-address tip is showing;
        // initViewByAddress shows that tip for TYPE_NORMAL without a valid address.
        if (!isAllZiti && (address == null || tv_no_address_tip.getVisibility() == View.VISIBLE) && !isAllSaoMa && type != TYPE_TIAO_XING_MA) {
            ToastUtil.showLong("请先添加收货地址");
            return;
        } else {
            postSth();
        }
    }

    /**
     * Gates on balance and then fans out the update requests. The combined balance is fanka_ml×0.1
     * + fanka_ft×100 plus the same for wendu. For example, fanka_ml 500, fanka_ft 1 and no wendu
     * give 50 + 100 = 150, so a real_price of 200 opens YuEBuzuDialog with argument 2. Submission
     * continues only when realPrice after the deductions is not above zero.
     */
    private void postSth() {
        //判断单价账户余额是否充足
        if (insUserInfoData == null) {
            ToastUtil.showShort("用户信息初始化中...");
            return;
        }
        // The two is_allow values are passed to YuEBuzuDialog as strings.
        int is_allow_recharge = insUserInfoData.is_allow_recharge;
        int is_allow_wendu_recharge = insUserInfoData.is_allow_wendu_recharge;
        //余额
        double allPrice = Arith.add(
                Arith.mul(insUserInfoData.fanka_ml, 0.1d), Arith.mul(insUserInfoData.fanka_ft, 100d)) +
                Arith.add(
                        Arith.mul(insUserInfoData.wendu_ml, 0.1d), Arith.mul(insUserInfoData.wendu_ft, 100d));
        //需要实付
        if (Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price()) > allPrice) {
            new YuEBuzuDialog(OrderCommitNewActivity.this, 2, is_allow_wendu_recharge + "", is_allow_recharge + "").show();
            return;
        }
        // Compares against Double.toString output, which is "0.0" for zero. With nothing deducted
        // from either card and an amount still due, YuEBuzuDialog opens with argument 1 instead.
        if (wenduka == 0d && fanka == 0d && !TextUtils.equals("0.0", realPrice + "")) {
            new YuEBuzuDialog(OrderCommitNewActivity.this, 1, "", "").show();
            return;
        }
        // Any amount still left after the deductions opens the dialog with argument 2, so the
        // requests below start only when the cards cover the whole real price.
        if (realPrice > 0d) {
            new YuEBuzuDialog(OrderCommitNewActivity.this, 2, is_allow_wendu_recharge + "", is_allow_recharge + "").show();
            return;
        }

        // Each request below adds one to notifyCount before it starts, subtracts one on success
        // and then calls toPay. The count starts from zero for this submission.
        notifyCount = 0;
        for (int i1 = 0; i1 < list.size(); i1++) {
            OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(i1);
            for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                OrderCommitBean orderCommitBean = goodsBean.orderCommitBeans.get(j);
                if (orderCommitBean.lastInShop) {
                    // Only shops with a recorded store, from the load or from the store and
                    // delivery dialogs, get a store update.
                    if (storeMap.get(orderCommitBean.order_code) != null) {
                        notifyCount++;
                        showLoading();
                        orderManager.goodsOrderUpdateStore(orderCommitBean.order_code, storeMap.get(orderCommitBean.order_code).getS_code(), new InsNetRequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                dismissLoading();
                                EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                                }.getType());
                                // Only a reply that parses with code 0 lowers the count; any other
                                // reply shows its message and leaves notifyCount raised.
                                if (emptyResponse != null && emptyResponse.code == 0) {
                                    notifyCount--;
                                    toPay();
                                } else {
                                    if (emptyResponse != null && emptyResponse.message != null) {
                                        ToastUtil.showLong(emptyResponse.message);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String response, String msg) {
                                dismissLoading();
                                ToastUtil.showLong(msg);
                            }
                        });
                    }

                    // The intro update is sent only when the bean's intro differs from the value
                    // recorded at load time; TextUtils.equals treats two nulls as equal.
                    if (!TextUtils.equals(introMap.get(orderCommitBean.order_code), orderCommitBean.intro)) {
                        notifyCount++;
                        showLoading();
                        orderManager.goodsOrderUpdateIntro(orderCommitBean.order_code, orderCommitBean.intro, new InsNetRequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                dismissLoading();
                                EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                                }.getType());
                                if (emptyResponse != null && emptyResponse.code == 0) {
                                    notifyCount--;
                                    toPay();
                                } else {
                                    if (emptyResponse != null && emptyResponse.message != null) {
                                        ToastUtil.showLong(emptyResponse.message);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String response, String msg) {
                                dismissLoading();
                                ToastUtil.showLong(msg);
                            }
                        });
                    }
                }
            }
        }

        // The current address is re-sent whenever one is set, even if the server already has it
        // selected.
        if (address != null) {
            notifyCount++;
            showLoading();
            orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                    }.getType());
                    if (emptyResponse != null && emptyResponse.code == 0) {
                        notifyCount--;
                        toPay();
                    } else {
                        if (emptyResponse != null && emptyResponse.message != null) {
                            ToastUtil.showLong(emptyResponse.message);
                        }
                    }
                }

                @Override
                public void onFailure(String response, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });

        }
        // With no requests started, notifyCount is zero and this call goes on to payment.
        // Otherwise toPay returns at once, and the success callback that brings the count back to
        // zero carries on instead.
        toPay();

    }

    /**
     * onCreate's load already fetches the balances, so the first onResume is skipped; later
     * resumes, after coming back from another screen, fetch them again.
     */
    private boolean isFirstResume = true;
    /**
     * Keeps getData and onResume from starting overlapping getUserInfo calls.
     */
    private boolean isRequestingUserInfo = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        getfankaAndWendu();
    }

    /**
     * insUserInfoData is cleared before the request, so postSth refuses to submit until this fetch
     * succeeds. On failure it stays null until a later fetch succeeds.
     */
    private void getfankaAndWendu() {
        if (isRequestingUserInfo)
            return;
        isRequestingUserInfo = true;
        insUserInfoData = null;
        showLoading();
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData response) {
                dismissLoading();
                isRequestingUserInfo = false;
                handleUseFankaWendu(response);
            }

            @Override
            public void onFailure(InsUserInfoData response, String msg) {
                ToastUtil.showLong(msg);
                isRequestingUserInfo = false;
                dismissLoading();
            }
        });
    }

    /**
     * Recomputes the deductions from scratch, always in the same order: wenduka first, then fanka
     * from what remains. Example: real_price 120 with a wendu balance of 100 (wendu_ft 1) and a
     * fanka balance of 50 (fanka_ml 500). wenduka = min(120, 100) = 100, leaving 20; fanka =
     * min(20, 50) = 20, leaving 0; the discount label then shows 120.
     */
    private void handleUseFankaWendu(InsUserInfoData response) {
        insUserInfoData = response;

        // If the order isn't loaded yet or real_price won't parse, the exception is swallowed and
        // realPrice keeps its previous value. A negative price is raised to zero.
        try {
            realPrice = Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price());
            realPrice = Math.max(realPrice, 0d);
        } catch (Exception e) {
        }

        tv_item_order_commit_summary_title_4.setText(String.format("温度卡（¥%s）", UnitUtil.parseDouble22String(Arith.add(
                Arith.mul(response.wendu_ml, 0.1d), Arith.mul(response.wendu_ft, 100d)))));
        tv_item_order_commit_summary_title_41.setText(String.format("温度卡（¥%s）", UnitUtil.parseDouble22String(Arith.add(
                Arith.mul(response.wendu_ml, 0.1d), Arith.mul(response.wendu_ft, 100d)))));
        // The fanka title is formatted by DecimalFormat to two decimals before
        // parseDouble22String, while the wendu titles pass the double directly.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        double fanka1 = Arith.add(Arith.mul(response.fanka_ml, 0.1d), Arith.mul(response.fanka_ft, 100d));
        String format = decimalFormat.format(fanka1);
        tv_item_order_commit_summary_title_5.setText(String.format("饭卡（¥%s）", UnitUtil.parseDouble22String(format)));
        tv_item_order_commit_summary_title_51.setText(tv_item_order_commit_summary_title_5.getText());

        //1优先使用温度卡。2再使用普通饭卡-----
        wenduka = Arith.add(
                Arith.mul(response.wendu_ml, 0.1d), Arith.mul(response.wendu_ft, 100d));
        // min keeps each deduction no larger than what is still to be paid.
        wenduka = Math.min(realPrice, wenduka);
        realPrice = Arith.sub(realPrice, wenduka);

        fanka = Arith.add(
                Arith.mul(response.fanka_ml, 0.1d), Arith.mul(response.fanka_ft, 100d));
        fanka = Math.min(realPrice, fanka);
        realPrice = Arith.sub(realPrice, fanka);

        // Keeps the payable amount shown on screen from going below zero.
        realPrice = Math.max(realPrice, 0d);

        tv_item_order_commit_summary_4.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
        tv_item_order_commit_summary_4.setTextColor(getResources().getColor(R.color.red_1_8));
        tv_item_order_commit_summary_title_42.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
        tv_item_order_commit_summary_5.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));
        tv_item_order_commit_summary_5.setTextColor(getResources().getColor(R.color.red_1_8));
        tv_item_order_commit_summary_title_52.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));

        // The dialogs receive the raw ft and ml values, and their checkboxes reflect whether a
        // deduction currently applies; onClick syncs the checkboxes again before showing either
        // dialog.
        temCardDialog.setInfoData(response.wendu_ft, response.wendu_ml);
        mealCardDialog.setInfoData(response.fanka_ft, response.fanka_ml);
        temCardDialog.setChecked(wenduka > 0d);
        mealCardDialog.setChecked(fanka > 0d);

        tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.2307693f, realPrice));
        tv_pop_he_ji_text.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.1428572f, realPrice));
        tv_bottom_real_pay.setText(UnitUtil.parseDouble2StringWithSize("", 1.25f, realPrice));
        StaticUtil.setTextBold(tv_bottom_real_pay, 1.3f);

        setDikouStr();
    }

    /**
     * Shows wenduka + fanka, so it is called after any change to either value.
     */
    private void setDikouStr() {
        tv_bottom_discount.setText(UnitUtil.parseDouble2StringWithSize("", 1.2307693f, wenduka + fanka));
    }

    /**
     * Returns null when there is no express block or its address_code is empty. Otherwise it
     * copies the express fields into a new Address, which callers use as the selected address.
     */
    private Address transformAddress(OrderDetailsBean.DataBean.ListBean.ExpressBean express) {
        if (express == null || TextUtils.isEmpty(express.getAddress_code())) {
            return null;
        }
        Address address = new Address();
        address.address = express.getAddress();
        address.address_code = express.getAddress_code();
        address.area = express.getArea();
        address.area_text = express.getArea_text();
        address.city = express.getCity();
        address.city_text = express.getCity_text();
        address.mobile = express.getMobile();
        address.province = express.getProvince();
        address.province_text = express.getProvince_text();
        address.receiver = express.getReceiver();
        address.status = express.getStatus();
        return address;
    }


    @Override
    public void initView() {
        // The address header is inflated without a parent and attached as the adapter's header.
        // Its child views are therefore looked up on headView, while the bottom bar and popup
        // views come from the activity layout.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_order_commit_address_new, null, false);
        tv_order_commit_address = headView.findViewById(R.id.tv_order_commit_address);
        tv_order_commit_address_detail = headView.findViewById(R.id.tv_order_commit_address_detail);
        //去设置地址
        tv_no_address_tip = headView.findViewById(R.id.tv_no_address_tip);
        //包含了收货人，收货人号码，收货地址的布局
        layout_list = findViewById(R.id.layout_list);
        tv_order_commit_phone = headView.findViewById(R.id.tv_order_commit_phone);
        tv_order_commit_name = headView.findViewById(R.id.tv_order_commit_name);
        rcv_order_commit = findViewById(R.id.rcv_order_commit);
        tv_order_commit_commit_button = findViewById(R.id.tv_order_commit_commit_button);
        iv_order_commit_goto_address = headView.findViewById(R.id.iv_order_commit_goto_address);
        v_order_commit_location_icon = headView.findViewById(R.id.v_order_commit_location_icon);
        v_order_commit_bg_1 = headView.findViewById(R.id.v_order_commit_bg_1);
        cl_address = headView.findViewById(R.id.cl_address);
        tv_xuan_ze_di_zhi_tip = headView.findViewById(R.id.tv_xuan_ze_di_zhi_tip);
        StaticUtil.setTextBold(tv_xuan_ze_di_zhi_tip, 1.3f);

        ll_bottom = findViewById(R.id.ll_bottom);
        tv_item_order_commit_summary_11 = findViewById(R.id.tv_item_order_commit_summary_11);
        tv_item_order_commit_summary_21 = findViewById(R.id.tv_item_order_commit_summary_21);
        tv_item_order_commit_summary_31 = findViewById(R.id.tv_item_order_commit_summary_31);

        tv_weiwen41 = findViewById(R.id.tv_weiwen41);
        tv_weiwen42 = findViewById(R.id.tv_weiwen42);
        ll_weiwen = findViewById(R.id.ll_weiwen);

        tv_item_order_commit_summary_title_41 = findViewById(R.id.tv_item_order_commit_summary_title_41);
        tv_item_order_commit_summary_title_42 = findViewById(R.id.tv_item_order_commit_summary_title_42);
        tv_item_order_commit_summary_title_51 = findViewById(R.id.tv_item_order_commit_summary_title_51);
        tv_item_order_commit_summary_title_52 = findViewById(R.id.tv_item_order_commit_summary_title_52);

        tv_shang_pin_zong_e = findViewById(R.id.tv_shang_pin_zong_e);
        StaticUtil.setTextBold(tv_shang_pin_zong_e, 1.3f);
        tv_pop_he_ji = findViewById(R.id.tv_pop_he_ji);
        StaticUtil.setTextBold(tv_pop_he_ji, 1.3f);
        tv_pop_he_ji_text = findViewById(R.id.tv_pop_he_ji_text);
        iv_bottom_arrow = findViewById(R.id.iv_bottom_arrow);
        tv_bottom_total = findViewById(R.id.tv_bottom_total);
        tv_bottom_discount = findViewById(R.id.tv_bottom_discount);
        tv_bottom_real_pay = findViewById(R.id.tv_bottom_real_pay);

        rv_commit_coupon = findViewById(R.id.rv_coupon);
        orderCommitCouponAdapter = new OrderCommitCouponAdapter();
        rv_commit_coupon.setAdapter(orderCommitCouponAdapter);
        // Shown here; setCounponListRv hides it after a load when the order has no coupons.
        rv_commit_coupon.setVisibility(View.VISIBLE);

        v_order_commit_bg_1.setOnClickListener(this);
        findViewById(R.id.iv_commit_title_bar_back).setOnClickListener(this);
        tv_order_commit_commit_button.setOnClickListener(this);
        // The adapter gets type as read from the intent; a later switch to TYPE_SAO_MA_DAN in
        // getData doesn't reach it.
        adapter = new OrderCommitNewAdapter(list, type, this);
        adapter.addHeaderView(headView);
        adapter.setOnClickListener(new OrderCommitNewAdapter.OnClickListener() {
            @Override
            public void onClickDistribution(OrderCommitBean bean, int position) { //配送方式选择
                // The dialog keeps the bean and position, and its confirm listener below indexes
                // list with the position it hands back.
                distributionDialog.setDistribution(bean, position);
                distributionDialog.show();
            }

            //店铺选择
            @Override
            public void onClickDefaultStore(OrderCommitBean bean, int position) {
                // No dialog opens when a default store exists and store_list has at most one
                // entry, or when store_list is null or empty. Otherwise storeMap is seeded with
                // the default store if the shop has no entry yet, so the dialog opens on the
                // current selection.
                if (bean.default_store != null && bean.store_list != null && bean.store_list.size() <= 1) {
                    return;
                } else if (bean.store_list != null && bean.store_list.size() > 0) {
                    if (storeMap.get(bean.order_code) == null)
                        storeMap.put(bean.order_code, bean.default_store);
                    orderCommitStoreDialog.setStores(position, bean, bean.store_list, storeMap.get(bean.order_code));
                    orderCommitStoreDialog.show();
                }
            }
        });

        // The price summary is the adapter's footer and starts hidden; getData shows it after a
        // successful load. Its wendu and fanka amount rows open the card dialogs through onClick.
        layoutPriceSummary = LayoutInflater.from(this).inflate(R.layout.item_order_commit_summary_new, null);
        layoutPriceSummary.setVisibility(View.GONE);
        layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_4).setOnClickListener(this);
        layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_5).setOnClickListener(this);
        tv_item_order_commit_summary_1 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_1);
        tv_item_order_commit_summary_2 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_2);
        tv_item_order_commit_summary_3 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_3);
        tv_item_order_commit_summary_4 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_4);
        tv_item_order_commit_summary_5 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_5);
        tv_item_order_commit_summary_6 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_6);
        tv_item_order_commit_summary_title_4 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_title_4);
        tv_item_order_commit_summary_title_5 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_title_5);

        tv_weiwen = layoutPriceSummary.findViewById(R.id.tv_weiwen);
        tv_weiwen_ = layoutPriceSummary.findViewById(R.id.tv_weiwen_);
        tv_weiwen.setOnClickListener(this);
        adapter.addFooterView(layoutPriceSummary);
        // Both non-normal types hide the tappable address background and the no-address tip, and
        // they call setAddressHeight(false). TYPE_TIAO_XING_MA also hides the freight title, value
        // and popup row; setBottomPopAnimation checks that popup row when sizing.
        if (type == TYPE_SAO_MA_DAN) {
            v_order_commit_bg_1.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.GONE);
            setAddressHeight(false);
        } else if (type == TYPE_TIAO_XING_MA) {
            v_order_commit_bg_1.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.GONE);
            setAddressHeight(false);
            layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_title_2).setVisibility(View.GONE);
            tv_item_order_commit_summary_2.setVisibility(View.GONE);
            findViewById(R.id.ll_tv_item_order_commit_summary_22).setVisibility(View.GONE);
        }

        // The count check stops a repeated initView from stacking decorations. Each item, header
        // and footer included, gets a dp_8 top offset.
        if (rcv_order_commit.getItemDecorationCount() == 0) {
            rcv_order_commit.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            });
        }
        rcv_order_commit.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_order_commit.setLayoutManager(linearLayoutManager);

        mealCardDialog = new MealCardDialog(this);
        mealCardDialog.setRuleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mealCardDialog.dismiss();
                WebViewActivity.Companion.goActivity(mActivity, "饭卡使用规则", InsBaseResponse.BASE_URL + "/app/xieyi-fanka");
            }
        });
        mealCardDialog.setConfirmListener(new MealCardDialog.ConfirmListener() {
            @Override
            public void onConfirm(Double money, boolean isChecked) {
                // Rebuilds from the server real_price. If wenduka is in use, its full balance is
                // applied first, and then the chosen fanka amount is capped by what remains.
                // Example: real_price 120, active wendu balance 100, money 50. wenduka becomes
                // 100, leaving 20; fanka = min(20, 50) = 20, leaving 0.
                realPrice = Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price());

                if (wenduka > 0d) {
                    //先更新温度卡的抵用金额——————————————————————【温度卡优先】
                    wenduka = Arith.add(
                            Arith.mul(insUserInfoData.wendu_ml, 0.1d), Arith.mul(insUserInfoData.wendu_ft, 100d));
                    wenduka = Math.min(realPrice, wenduka);
                    realPrice = Arith.sub(realPrice, wenduka);
                    realPrice = Math.max(realPrice, 0d);
                    tv_item_order_commit_summary_4.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
                    tv_item_order_commit_summary_title_42.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
                }

                //然后再更新饭卡的抵用金额
                fanka = money;
                fanka = Math.min(realPrice, fanka);
                tv_item_order_commit_summary_5.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));
                tv_item_order_commit_summary_title_52.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));


                // With money 0, fanka has become 0, so the add leaves realPrice unchanged; a
                // positive money subtracts the capped amount.
                if (money > 0d) {
                    realPrice = Arith.sub(realPrice, fanka);
                } else {
                    realPrice = Arith.add(realPrice, fanka);
                }
                realPrice = Math.max(realPrice, 0d);//不能减成负数


                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.2307693f, realPrice));
                tv_pop_he_ji_text.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.1428572f, realPrice));
                tv_bottom_real_pay.setText(UnitUtil.parseDouble2StringWithSize("", 1.25f, realPrice));

                setDikouStr();

            }
        });

        temCardDialog = new MealCardDialog(this);
        temCardDialog.setRuleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temCardDialog.dismiss();
                WebViewActivity.Companion.goActivity(mActivity, "温度卡使用规则", InsBaseResponse.BASE_URL + "/app/xieyi-wendu");
            }
        });
        temCardDialog.setConfirmListener(new MealCardDialog.ConfirmListener() {
            @Override
            public void onConfirm(Double money, boolean isChecked) {
                // Rebuilds from the server real_price, applying the chosen wenduka amount first.
                // If fanka was in use, the full fanka balance is then applied to the remainder.
                // Example: real_price 120, money 0, and fanka active with a balance of 50. wenduka
                // becomes 0, leaving 120; fanka becomes 50, leaving 70.
                realPrice = Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price());
                //首先更新温度卡的抵用金额
                wenduka = money;
                wenduka = Math.min(realPrice, wenduka);
                tv_item_order_commit_summary_4.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
                tv_item_order_commit_summary_title_42.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, wenduka));
                if (money > 0d) {
                    realPrice = Arith.sub(realPrice, wenduka);
                } else {
                    realPrice = Arith.add(realPrice, wenduka);
                }
                realPrice = Math.max(realPrice, 0d);

                // fanka is recomputed only when it was non-zero before this confirm; a fanka
                // already at zero stays at zero.
                if (fanka > 0d) {
                    //然后再更新饭卡的抵用金额
                    fanka = Arith.add(
                            Arith.mul(insUserInfoData.fanka_ml, 0.1d), Arith.mul(insUserInfoData.fanka_ft, 100d));
                    fanka = Math.min(realPrice, fanka);
                    realPrice = Arith.sub(realPrice, fanka);
                    realPrice = Math.max(realPrice, 0d);//不能减成负数
                    tv_item_order_commit_summary_5.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));
                    tv_item_order_commit_summary_title_52.setText(UnitUtil.parseDouble2StringWithSize("减 ¥", 1.3333334f, fanka));
                }

                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.2307693f, realPrice));
                tv_pop_he_ji_text.setText(UnitUtil.parseDouble2StringWithSize("¥ ", 1.1428572f, realPrice));
                tv_bottom_real_pay.setText(UnitUtil.parseDouble2StringWithSize("", 1.25f, realPrice));

                setDikouStr();
            }
        });

        mealCardDialog.setTitle("饭卡");
        temCardDialog.setTitle("温度卡");
        //distributionDialog
        distributionDialog = new OrderCommitPeisongDialog(this);
        // Sends the shop's delivery method from its last bean and reloads the order on success.
        // When the method is "0" and the bean has a default store, that store is first recorded in
        // storeMap and storeTempMap and sent with goodsOrderUpdateStore. The reload then follows
        // only if that call returns code 0, and storeTempMap hands the store on to the rebuilt
        // beans.
        distributionDialog.setOnConfirmListener(new OrderCommitPeisongDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int position) {
                OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(position);
                for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                    OrderCommitBean bean = goodsBean.orderCommitBeans.get(j);
                    if (bean.lastInShop) {
                        orderManager.goodsOrderUpdateDeliveryMethod(bean.order_code, bean.delivery_method, new InsNetRequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                if (TextUtils.equals("0", bean.delivery_method) && bean.default_store != null) {
                                    storeMap.put(bean.order_code, bean.default_store);
                                    storeTempMap.put(bean.order_code, bean.default_store);
                                    showLoading();
                                    orderManager.goodsOrderUpdateStore(bean.order_code, storeMap.get(bean.order_code).getS_code(), new InsNetRequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            dismissLoading();
                                            EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                                            }.getType());
                                            if (emptyResponse != null && emptyResponse.code == 0) {
                                                getData();
                                            } else {
                                                if (emptyResponse != null && emptyResponse.message != null) {
                                                    ToastUtil.showLong(emptyResponse.message);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response, String msg) {
                                            dismissLoading();
                                            ToastUtil.showLong(msg);
                                        }
                                    });
                                } else
                                    getData();
                            }

                            @Override
                            public void onFailure(String response, String msg) {
                                // A failed delivery update shows the message and skips the reload,
                                // so the rows keep their local values.
                                ToastUtil.showLong(msg);
                            }
                        });
                    }
                }
            }
        });
        //orderCommitStoreDialog
        orderCommitStoreDialog = new OrderCommitStoreDialog(this);
        orderCommitStoreDialog.setOnConfirmListener(new OrderCommitStoreDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int adapter_position, OrderCommitBean bean, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean store) {
                // Store selection stays local until submit: storeMap and the bean are updated, the
                // seleted_time view is reset and ziti_shijian is cleared. Submission therefore
                // needs a new time for that bean, and postSth sends the store.
                storeMap.put(bean.order_code, store);
                bean.default_store = store;
                bean.showStore = store.getTitle();
                ((TextView) OrderCommitNewActivity.this.adapter.getViewByPosition(adapter_position, R.id.seleted_time)).setText("请选择提货时间");
                bean.ziti_shijian = null;
                adapter.notifyDataSetChanged();
            }
        });
        llPopBottom = findViewById(R.id.ll_pop_bottom);
        // The empty listener makes the panel clickable, so taps inside it are consumed instead of
        // reaching views beneath. Taps on ll_bottom, view_pop_bottom or the close view toggle the
        // panel.
        llPopBottom.setOnClickListener(view -> {
        });
        ll_bottom.setOnClickListener(view -> {
            setBottomPopAnimation();
        });
        findViewById(R.id.view_pop_bottom).setOnClickListener(view -> {
            setBottomPopAnimation();
        });
        findViewById(R.id.v_dialog_discount_detail_close).setOnClickListener(view -> {
            setBottomPopAnimation();
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the open price popup first; only when the popup is closed does the screen
        // finish.
        if (llPopBottom != null && llPopBottom.getVisibility() == View.VISIBLE) {
            setBottomPopAnimation();
        } else
            super.onBackPressed();
    }

    /**
     * Toggles the price-detail popup, and does nothing while is_hide_price is 1. When opening, the
     * height is dp_76 plus dp_35 per row plus dp_33 per coupon, capped at 72% of the display
     * height. Rows start at 5, become 6 when the freight row is visible and gain one for
     * ll_weiwen. So freight, weiwen and two coupons give dp_76 + 7×dp_35 + 2×dp_33.
     */
    private void setBottomPopAnimation() {
        if (is_hide_price ==1)
            return;
        if (llPopBottom.getVisibility() == View.GONE) {
            View view = (View) findViewById(R.id.ll_commit_pop);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int heightAllowMax = (int) (AllUtil.getDisplayHeight(mActivity) * 0.72);
            int heightNeed = 5;
            if (findViewById(R.id.ll_tv_item_order_commit_summary_22).getVisibility() == View.VISIBLE) {
                heightNeed = 6;
            }
            if (ll_weiwen.getVisibility() == View.VISIBLE) {
                heightNeed = heightNeed + 1;
            }
            int heightNeedInDp = getResources().getDimensionPixelSize(R.dimen.dp_76) + getResources().getDimensionPixelSize(R.dimen.dp_35) * heightNeed + orderCommitCouponAdapter.getData().size() * getResources().getDimensionPixelSize(R.dimen.dp_33);
            layoutParams.height = Math.min(heightNeedInDp, heightAllowMax);
            view.setLayoutParams(layoutParams);

            // Slides the panel up from one of its own heights below; fillAfter keeps it in place.
            // The background colour and the down arrow are set once the slide ends.
            TranslateAnimation mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(300);
            mShowAnimation.setFillEnabled(true);
            mShowAnimation.setFillAfter(true);
            llPopBottom.setVisibility(View.VISIBLE);
            llPopBottom.startAnimation(mShowAnimation);
            mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llPopBottom.setBackgroundColor(Color.parseColor("#33000000"));
                    iv_bottom_arrow.setImageResource(R.mipmap.icon_10_order_commit_arrow_down);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // The background is cleared at once and the panel slides down by its own height. Only
            // when the slide ends is the panel set GONE and the arrow flipped; until then its
            // visibility is still VISIBLE.
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            mHiddenAction.setDuration(300);
            llPopBottom.setBackgroundColor(Color.parseColor("#00000000"));
            llPopBottom.startAnimation(mHiddenAction);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llPopBottom.setVisibility(View.GONE);
                    iv_bottom_arrow.setImageResource(R.mipmap.icon_10_order_commit_arrow_up);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Treats the address as missing when it is null, has an empty address_code or carries the
     * fixed receiver text below. In that case every address field is hidden, and only TYPE_NORMAL
     * shows the no-address tip with setAddressHeight(true). A valid address shows the fields and
     * fills each one whose source is non-null.
     */
    public void initViewByAddress() {
        //不存在有效收货地址
        if (address == null || TextUtils.isEmpty(address.address_code) || TextUtils.equals("请选择收货人", address.receiver)) {
            iv_order_commit_goto_address.setVisibility(View.GONE);
            v_order_commit_location_icon.setVisibility(View.GONE);
            tv_order_commit_phone.setVisibility(View.GONE);
            tv_order_commit_name.setVisibility(View.GONE);
            tv_order_commit_address.setVisibility(View.GONE);
            tv_order_commit_address_detail.setVisibility(View.GONE);
            iv_order_commit_goto_address.setVisibility(View.GONE);
            if (type == TYPE_NORMAL) {
                tv_no_address_tip.setVisibility(View.VISIBLE);
                setAddressHeight(true);
            } else {
                tv_no_address_tip.setVisibility(View.GONE);
                setAddressHeight(false);
            }
            return;
        } else {
            tv_no_address_tip.setVisibility(View.GONE);
            setAddressHeight(false);
            layout_list.setVisibility(View.VISIBLE);
            iv_order_commit_goto_address.setVisibility(View.VISIBLE);
        }
        v_order_commit_location_icon.setVisibility(View.VISIBLE);
        tv_order_commit_phone.setVisibility(View.VISIBLE);
        tv_order_commit_name.setVisibility(View.VISIBLE);
        tv_order_commit_address.setVisibility(View.VISIBLE);
        tv_order_commit_address_detail.setVisibility(View.VISIBLE);
        iv_order_commit_goto_address.setVisibility(View.VISIBLE);
        if (address.province_text != null) {
            // Province, city and area texts are joined with no separator; the detail line holds
            // the address field.
            String provinceCityDistrictStr = address.province_text + address.city_text + address.area_text;
            tv_order_commit_address.setText(provinceCityDistrictStr);
            tv_order_commit_address_detail.setText(address.address);
        }
        if (address.mobile != null) {
            // PhoneUtil.phoneHide formats the mobile number before display; the name is shown as
            // stored.
            tv_order_commit_phone.setText(PhoneUtil.phoneHide(address.mobile));
        }
        if (address.receiver != null) {
            tv_order_commit_name.setText(address.receiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_order_commit_bg_1:
                // Opens AddressManagerActivity with type "1". The chosen address comes back
                // through onActivityResult, which checks the result code but not the request code.
                Intent intent = new Intent(this, AddressManagerActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_order_commit_commit_button://提交订单
                // An exception thrown while validating or starting the submit requests is logged,
                // and the click ends there.
                try {
                    baseDefaultStoreShowDialog();
                } catch (Exception e) {
                    Log.e("osodfsf", "e:" + e);
                }
                break;
            case R.id.tv_weiwen:
                // The weiwen detail dialog is built on the first tap from that load's weiwen_info
                // and reused after that. A tap does nothing when the list is empty.
                if (orderDetailsBean.getData().getList().getBase().getWeiwen_info().size() > 0) {
                    if (weiwenDetailDialog == null) {
                        weiwenDetailDialog = new WeiwenDetailDialog(this, orderDetailsBean.getData().getList().getBase().getWeiwen_info());
                    }
                    weiwenDetailDialog.show();
                }
                break;
            case R.id.iv_commit_title_bar_back:
                finish();
                break;
            case R.id.tv_item_order_commit_summary_4:
                // Before a card dialog is shown, its checkbox is synced with whether that card
                // currently has a deduction.
                temCardDialog.setChecked(wenduka > 0d);
                temCardDialog.show();
                break;
            case R.id.tv_item_order_commit_summary_5:
                mealCardDialog.setChecked(fanka > 0d);
                mealCardDialog.show();
                break;
        }
    }

    /**
     * Called at the end of postSth and after each successful update, and it continues only when
     * notifyCount is zero. A realPrice that prints as "0.0" asks for confirmation before pay; any
     * other value pays at once.
     */
    private void toPay() {
        if (notifyCount == 0) {
            if (("0.0") .equals(realPrice+"")){
                payconfirm =new ConfirmDialog(OrderCommitNewActivity.this);
                payconfirm.setTitle("确定支付？");
                payconfirm.setCancelText("取消");
                payconfirm.setConfirmText("确定");
                payconfirm.show();
                payconfirm.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pay();
                    }
                });
                payconfirm.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payconfirm.dismiss();
                    }
                });
            }else {
                pay();
            }

        }
    }

    private boolean isPaying = false;

    public void pay() {
        // isPaying blocks a second confirmOrder while one is in flight, and both callbacks clear
        // it. The request carries the address code or an empty string, a "1" or "0" flag for each
        // card depending on whether its deduction is non-zero, and realPrice formatted by
        // parseDouble22String.
        if (isPaying) return;
        isPaying = true;
        showLoading();
        orderManager.confirmOrder(
                orderCode,
                address == null ? "" : address.address_code,
                fanka == 0d ? "0" : "1",
                wenduka == 0d ? "0" : "1",
                UnitUtil.parseDouble22String(realPrice),
                new InsNetRequestCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse response) {
                        dismissLoading();
                        isPaying = false;
                        // On code 0, "zititime" is cleared and realPrice is saved. A zero
                        // realPrice goes to PaySuccessActivity with totalPrice, any other value
                        // goes to PayActivity with the order's pay_end_at, and this screen then
                        // finishes.
                        if (response.code == 0) {
                            SPUtils.getInstance().put("zititime", "");
                            SPUtils.getInstance().put("realPrice", UnitUtil.parseDouble22String(realPrice));
                            if (realPrice == 0d) {
                                ToastUtil.showLong("支付成功！");
                                PaySuccessActivity.Companion.startPaySuccessActivity(OrderCommitNewActivity.this, orderCode, is_hide_price, UnitUtil.parseDouble22String(totalPrice));
                            } else {
                                PayActivity.Companion.startPayActivity(OrderCommitNewActivity.this, orderCode, orderDetailsBean.getData().getList().getBase().getPay_end_at(), UnitUtil.parseDouble22String(realPrice));
                            }
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                // With is_alert 1, the server message becomes a confirm dialog
                                // whose confirm button calls pay again with the current values.
                                // Any other message reloads the order through resetData, with a
                                // toast only for code 10002.
                                if (response.getIs_alert() == 1) {
                                    confirmDialog = new ConfirmDialog(OrderCommitNewActivity.this);
                                    confirmDialog.setCancelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.setConfirmText("确认支付");
                                    confirmDialog.setCancelText("取消支付");
                                    confirmDialog.setTitle(response.message);
                                    confirmDialog.show();
                                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pay();
                                        }
                                    });
                                } else {
                                    if (response.code == 10002) {
                                        ToastUtil.showLong(response.message);
                                    }
                                    resetData();
                                }
                            } else {
                                // An error without a message shows a fixed toast and reloads.
                                ToastUtil.showLong("订单提交失败");
                                resetData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(EmptyResponse response, String msg) {
                        // A network failure only clears the guard and shows the message; nothing
                        // is reloaded.
                        isPaying = false;
                        dismissLoading();
                        ToastUtil.showLong(msg);
                    }
                });
    }

    /**
     * Drops the selected address, the user info and the store and intro maps, then reloads the
     * order; the reload also fetches the balances again.
     */
    private void resetData() {
        address = null;
        insUserInfoData = null;
        storeMap.clear();
        introMap.clear();
        notifyCount = 0;
        getData();
    }

    /**
     * AddressManager calls this when one address changes. With no address selected, the pushed one
     * is adopted; otherwise it replaces the current one only when the codes match and the manager
     * still holds that code. If there is no address, or the pushed address has an empty code, only
     * the header is redrawn. Otherwise the selection is sent to the server and the header redrawn
     * on code 0.
     */
    @Override
    public void onAddressChange(Address address) {
        if (this.address == null) {
            this.address = address;
        } else {
            if (TextUtils.equals(address.address_code, this.address.address_code) && addressManager.getAddress(address.address_code) != null) {
                this.address = addressManager.getAddress(address.address_code);
            }
        }
        if (this.address == null || TextUtils.isEmpty(address.address_code)) {
            initViewByAddress();
            return;
        }
        orderManager.goodsOrderSelectAddress(orderCode, this.address.address_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                }.getType());
                if (emptyResponse != null && emptyResponse.code == 0) {
                    initViewByAddress();
                } else {
                    if (emptyResponse != null && emptyResponse.message != null) {
                        ToastUtil.showLong(emptyResponse.message);
                    }
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                dismissLoading();
                ToastUtil.showLong(msg);
            }
        });

    }

    @Override
    public void onAddressesChange(List<Address> addresses) {
        // Receives the full address list. With no address, or one whose address equals the fixed
        // text here, the last entry marked default is picked, or the first entry when none is
        // default. Otherwise the current address is swapped for the same-coded entry in the list.
        // If that code is missing, address becomes null and the method recurses once, this time
        // taking the first branch. Example: [A, B default] with current C missing gives B.
        if (address == null || TextUtils.equals(address.address, "请选择地址")) {
            boolean hasDefault = false;
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).isDefault()) {
                    address = addresses.get(i);
                    hasDefault = true;
                }
            }
            if (!hasDefault && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } else {
            //判断当前所选地址是否存在，不存在那么类选地址为默认地址
            boolean exist = false;
            for (int i = 0; i < addresses.size(); i++) {
                if (TextUtils.equals(address.address_code, addresses.get(i).address_code)) {
                    address = addresses.get(i);
                    exist = true;
                }
            }
            if (!exist) {
                address = null;
                onAddressesChange(addresses);
                return;
            }
        }
        if (address == null || TextUtils.isEmpty(address.address_code)) {
            initViewByAddress();
            return;
        }

        // The resolved address is sent as the order's selection. On code 0 the header is redrawn;
        // otherwise the server message is shown.
        orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                }.getType());
                if (emptyResponse != null && emptyResponse.code == 0) {
                    initViewByAddress();
                } else {
                    if (emptyResponse != null && emptyResponse.message != null) {
                        ToastUtil.showLong(emptyResponse.message);
                    }
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                dismissLoading();
                ToastUtil.showLong(msg);
            }

        });
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initData.
        addressManager.removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data is handled, whatever the request code. The returned
        // Address is shown at once and then sent to the server. On code 0, user info and the maps
        // are cleared and the order is reloaded.
        if (resultCode == 200 && data != null) {
            address = (Address) data.getSerializableExtra("data");
            initViewByAddress();

            showLoading();
            orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                    }.getType());
                    if (emptyResponse != null && emptyResponse.code == 0) {
                        insUserInfoData = null;
                        storeMap.clear();
                        introMap.clear();
                        notifyCount = 0;
                        getData();
                    } else {
                        if (emptyResponse != null && emptyResponse.message != null) {
                            ToastUtil.showLong(emptyResponse.message);
                        }
                    }
                }

                @Override
                public void onFailure(String response, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }

    }

    /**
     * Counts the rows with is_ziti "1" and the rows with is_xuni "1". The address card is hidden
     * when every row is is_ziti "1", when any row is is_xuni "1", or for TYPE_TIAO_XING_MA.
     * zititype becomes "1" when at least one row is is_ziti "1". Example: three rows, two is_ziti
     * and none is_xuni, normal type: the card stays visible and zititype is "1". With an empty
     * list nothing changes.
     */
    private void baseDTSetAddressVisiable() {
        if (list.size() > 0) {
            int zitiSize = 0;
            int listSize = 0;
            int xuni = 0;
            for (int i = 0; i < list.size(); i++) {
                OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(i);
                listSize += goodsBean.orderCommitBeans.size();
                for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                    OrderCommitBean ziti = goodsBean.orderCommitBeans.get(j);
                    String isZiti = ziti.is_ziti;
                    if (!TextUtils.isEmpty(isZiti) && TextUtils.equals("1", isZiti)) {
                        zitiSize++;
                    }
                    if (TextUtils.equals("1", ziti.is_xuni)) {
                        xuni++;
                    }
                }
            }

            boolean allZiti = zitiSize == listSize;
            cl_address.setVisibility(allZiti ||xuni>0 || type == TYPE_TIAO_XING_MA ? View.GONE : View.VISIBLE);
            zititype = zitiSize <= 0 ? "0" : "1";
        }
    }

    private String zititype = "0";

    /**
     * Sets the address card height to dp_58 when the no-address button shows and to dp_94
     * otherwise. initView and initViewByAddress both call it, so cl_address must already be bound.
     */
    private void setAddressHeight(boolean isShowWeiDiZhiButton) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cl_address.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(isShowWeiDiZhiButton ? R.dimen.dp_58 : R.dimen.dp_94);
        cl_address.setLayoutParams(layoutParams);
    }
}
