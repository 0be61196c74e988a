/*
 * Runs the order-confirmation screen for one order code. It loads the order, flattens its shop
 * groups into adapter rows, shows the fee summary twice (in the list footer and in a bottom
 * popup), and deducts the user's wenduka and fanka balances from the payable amount. Loading runs
 * getData, then getfankaAndWendu, then handleUseFankaWendu; the commit button runs
 * baseDefaultStoreShowDialog, postSth, toPay and pay. deliveryMap, storeMap and introMap keep the
 * server's last values per order code, notifyCount counts pending update requests, and realPrice,
 * fanka and wenduka hold the running payment split. Address changes from the AddressManager
 * observer and from onActivityResult are sent to the server.
 */
package com.dalraro.a21du.shopping_cart.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalraro.a21du.dialog.YidiXiadanDialog;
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
import com.dalraro.a21du.shopping_cart.view.adapter.OrderCommitAdapter;
import com.dalraro.a21du.shopping_cart.view.dialog.MealCardDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitExpDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitStoreDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.RuleDialog;
import com.dalraro.a21du.shopping_cart.view.dialog.WeiwenDetailDialog;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.PhoneUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCommitActivity extends BaseActivity implements View.OnClickListener, AddressManager.AddressObserver {

    /**
     * Key of the intent extra that holds the order code; getData does nothing while it is empty,
     * so without it the screen stays unfilled.
     */
    public static final String ORDER_CODE = "order_code";

    /**
     * Values of the "type" intent extra, with TYPE_NORMAL as the default; getData also switches to
     * TYPE_SAO_MA_DAN when the order's is_xuni is "1". Several checks branch on TYPE_TIAO_XING_MA
     * to skip the pickup-time and address requirements, and only TYPE_NORMAL shows the no-address
     * tip.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SAO_MA_DAN = 1;
    public static final int TYPE_TIAO_XING_MA = 2;

    /**
     * The address, phone, name and no-address views are looked up on the inflated
     * head_order_commit_address layout rather than the activity layout, so they live inside the
     * adapter's header row.
     */
    private TextView tv_order_commit_address;
    private LinearLayout tv_no_address_tip;
    private ConstraintLayout layout_list;
    private TextView tv_order_commit_phone;
    private TextView tv_order_commit_name;
    private RecyclerView rcv_order_commit;
    private TextView tv_order_commit_commit_button;
    private ImageView iv_order_commit_goto_address;
    private View v_order_commit_location_icon;
    private View v_order_commit_bg_1;

    private ConstraintLayout cl_address;

    private LinearLayout ll_bottom;
    /**
     * Summary views without a trailing 1 sit in the list footer (item_order_commit_summary); those
     * ending in 1, plus title_41/42/51/52 and tv_weiwen41/42, sit in the bottom popup, and getData
     * and the card handlers write each value to both copies.
     */
    private TextView tv_item_order_commit_summary_1;
    private TextView tv_item_order_commit_summary_2;
    private TextView tv_item_order_commit_summary_3;
    private TextView tv_item_order_commit_summary_4;
    private TextView tv_item_order_commit_summary_5;
    private TextView tv_item_order_commit_summary_6;
    private TextView tv_item_order_commit_summary_11;
    private TextView tv_item_order_commit_summary_21;
    private TextView tv_item_order_commit_summary_31;
    private TextView tv_weiwen41;
    private TextView tv_weiwen42;
    private LinearLayout ll_weiwen;

    private TextView tv_item_order_commit_summary_title_4;
    private TextView tv_item_order_commit_summary_title_5;
    private TextView tv_item_order_commit_summary_title_41;
    private TextView tv_item_order_commit_summary_title_42;
    private TextView tv_item_order_commit_summary_title_51;
    private TextView tv_item_order_commit_summary_title_52;


    /**
     * Bottom-bar texts for the total before deductions, the amount deducted, and the remaining
     * amount to pay.
     */
    private TextView tv_bottom_total;
    private TextView tv_bottom_discount;
    private TextView tv_bottom_real_pay;

    private TextView tv_weiwen;
    private TextView tv_weiwen_;

    private InsMemberApiManager memberApiManager;
    private OrderManager orderManager;
    private AddressManager addressManager;
    /**
     * Flattened rows, one OrderCommitBean per goods item, grouped by shop in server order;
     * firstInShop and lastInShop mark the group edges, and only each group's last row stands for
     * its shop's order code in the update loops.
     */
    private ArrayList<OrderCommitBean> list = new ArrayList<>();
    private OrderCommitAdapter adapter;
    private OrderCommitExpDialog distributionDialog;
    private RuleDialog ruleDialog;
    private MealCardDialog mealCardDialog;
    private MealCardDialog temCardDialog;
    private OrderCommitStoreDialog orderCommitStoreDialog;

    private String orderCode;
    private View layoutPriceSummary;
    RecyclerView rv_commit_coupon;
    private Address address;
    private OrderDetailsBean orderDetailsBean;
    private double total;
    /**
     * 之前设置的配送方式
     */

    private Map<String, String> deliveryMap = new HashMap<>();

    /**
     * Per order code, the store the server reported (only when it has a non-empty s_code) or the
     * one chosen in the store dialog; postSth sends goodsOrderUpdateStore for every non-null
     * entry. deliveryMap holds the server's delivery method per order code, so postSth sends only
     * changed methods.
     */
    private Map<String, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> storeMap = new HashMap<>();

    /**
     * The server's intro text per order code, compared with each shop row's intro in postSth.
     */
    private Map<String, String> introMap = new HashMap<>();
    /**
     * 待完成的网络请求数
     */
    int notifyCount = 0;
    /**
     * Starts from the intent; getData may raise it to TYPE_SAO_MA_DAN after initView has already
     * made its header visibility choices from the intent value.
     */
    private int type = TYPE_NORMAL;
    /**
     * These hold the amounts of fanka and wenduka applied to this order, each capped at what is
     * still payable, not the balances; pay sends "1" for a card whose amount is non-zero, and
     * realPrice is what remains after both.
     */
    private double fanka;
    private double wenduka;
    private double realPrice;
    /**
     * totalPrice is all_fee + freight − coupon from the server, and the discount line shows
     * totalPrice + coupon_price − realPrice. With all_fee 100, freight 10 and coupon 5, totalPrice
     * is 105; with realPrice 40 the discount reads 110 − 40 = 70.
     */
    private double totalPrice;
    private LinearLayout llPopBottom;
    private View v_order_detail_address_bg;
    private ConfirmDialog confirmDialog;
    private ImageView iv_bottom_arrow;
    /**
     * The server's coupon amount, kept so the discount line can add it back onto totalPrice.
     */
    double coupon_price = 0;
    private WeiwenDetailDialog weiwenDetailDialog;
    /**
     * Lets onResume skip the first resume, because getData already requests user info once the
     * order has loaded.
     */
    private boolean isFirstResume = true;
    /**
     * Guards getfankaAndWendu so a second call made while a request is in flight returns at once;
     * both callbacks clear it.
     */
    private boolean isRequestingUserInfo = false;
    /**
     * Set to "1" when any row has is_ziti "1", either by baseDTSetAddressVisiable or by a
     * successful delivery-method change; toPay then requires the "zititime" preference for
     * TYPE_NORMAL orders.
     */
    private String zititype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "zititime" preference is cleared on every creation, so a pickup time left over from
        // an earlier order cannot pass toPay's check.
        SPUtils.getInstance().put("zititime", "");
        setContentView(R.layout.activity_order_commit);
        Intent intent = getIntent();
        orderCode = intent.getStringExtra(ORDER_CODE);
        // The extras are read before initView, which builds the adapter and the header visibility
        // from type.
        type = intent.getIntExtra("type", TYPE_NORMAL);
        initView();
        initData();
    }

    /**
     * Registers this activity as an AddressManager observer (removed in onDestroy), then loads the
     * order.
     */
    private void initData() {
        orderManager = OrderManager.getInstance();
        addressManager = AddressManager.getInstance(this);
        addressManager.addObserver(this);
        memberApiManager = InsMemberApiManager.getInstance();
        getData();
    }

    /**
     * Resets the per-order state and fetches the order. On success it rebuilds list and the three
     * maps from the response, fills both summary copies, and switches type for virtual orders. It
     * ends by refreshing the address visibility and requesting user info, which computes the card
     * deductions.
     */
    private void getData() {
        if (!TextUtils.isEmpty(orderCode)) {
            address = null;
            insUserInfoData = null;
            deliveryMap.clear();
            storeMap.clear();
            introMap.clear();
            notifyCount = 0;
            showLoading();
            orderManager.getOrder(orderCode, new InsNetRequestCallback<OrderDetailsBean>() {
                @Override
                public void onSuccess(OrderDetailsBean body) {
                    dismissLoading();
                    // A null body or a non-zero code stops here, with a toast when there is a
                    // message; the address and the maps were already cleared above.
                    if (body == null || body.getCode() != 0) {
                        if (body != null && body.getMessage() != null) {
                            ToastUtil.showLong(body.getMessage());
                        }
                        return;
                    }
                    if (body != null) {
                        orderDetailsBean = body;
                        list.clear();
                        // transformAddress returns null when the express block has no
                        // address_code, and initViewByAddress then shows the screen as having no
                        // address.
                        address = transformAddress(body.getData().getList().getExpress());
                        initViewByAddress();
                        OrderDetailsBean.DataBean.ListBean.FeeBean feeBean = body.getData().getList().getFee();
                        // Each fee is written to the footer view and to its popup twin, formatted
                        // by UnitUtil.parseDouble22String.
                        tv_item_order_commit_summary_1.setText("¥" + UnitUtil.parseDouble22String(feeBean.getAll_fee()));
                        tv_item_order_commit_summary_11.setText("¥" + UnitUtil.parseDouble22String(feeBean.getAll_fee()));
                        tv_item_order_commit_summary_2.setText("¥" + UnitUtil.parseDouble22String(feeBean.getFreight()));
                        tv_item_order_commit_summary_21.setText("¥" + UnitUtil.parseDouble22String(feeBean.getFreight()));
                        tv_item_order_commit_summary_3.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getCoupon()));
                        tv_item_order_commit_summary_31.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getCoupon()));
                        tv_item_order_commit_summary_4.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getWendu()));
                        tv_item_order_commit_summary_title_42.setText(tv_item_order_commit_summary_4.getText());
                        tv_item_order_commit_summary_5.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getFanka()));
                        tv_item_order_commit_summary_title_52.setText(tv_item_order_commit_summary_5.getText());
                        // For example, 100 + 10 − 5 gives a totalPrice of 105, while the bottom
                        // total shows all_fee + freight (110) without the coupon.
                        totalPrice = Arith.sub(Arith.add(Double.valueOf(feeBean.getAll_fee()), feeBean.getFreight()), feeBean.getCoupon());
                        coupon_price = feeBean.getCoupon();
                        tv_bottom_total.setText("总计：¥" + UnitUtil.parseDouble22String(Arith.add(Double.valueOf(feeBean.getAll_fee()), feeBean.getFreight())));

                        // initView has already run with the intent's type, so this switch only
                        // affects later readers of type such as initViewByAddress,
                        // baseDTSetAddressVisiable and toPay.
                        if (body.getData().getList().getBase().getIs_xuni().equals("1")) {
                            type = TYPE_SAO_MA_DAN;
                        }
                        // An empty real_price is written back into the bean as "0", so the later
                        // Double.valueOf calls in postSth, handleUseFankaWendu and the card
                        // dialogs parse it instead of throwing.
                        if (TextUtils.isEmpty(feeBean.getReal_price()))
                            feeBean.setReal_price("0");
                        tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(feeBean.getReal_price()));
                        // This raw string, and realPrice below, are replaced by the card-adjusted
                        // remainder once handleUseFankaWendu runs.
                        tv_bottom_real_pay.setText("" + feeBean.getReal_price());
                        realPrice = Double.valueOf(feeBean.getReal_price());
                        // This equals all_fee + freight − real_price; with 100, 10 and a
                        // real_price of 60 the line shows 50.
                        tv_bottom_discount.setText("已抵扣：¥" + UnitUtil.parseDouble22String(totalPrice + feeBean.getCoupon() - Double.parseDouble(feeBean.getReal_price())));

                        tv_weiwen.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getWeiwen_fee()));
                        tv_weiwen42.setText("-¥" + UnitUtil.parseDouble22String(feeBean.getWeiwen_fee()));
                        // A zero weiwen_fee hides the deduction views in the footer and the popup
                        // row.
                        tv_weiwen.setVisibility(feeBean.getWeiwen_fee() == 0 ? View.GONE : View.VISIBLE);
                        tv_weiwen_.setVisibility(feeBean.getWeiwen_fee() == 0 ? View.GONE : View.VISIBLE);
                        tv_weiwen_.setText(MessageFormat.format("慰问金抵扣（{0}元）", UnitUtil.parseDouble22String(feeBean.getWeiwen_fee())));
                        tv_weiwen41.setText(MessageFormat.format("慰问金抵扣（{0}元）", UnitUtil.parseDouble22String(feeBean.getWeiwen_fee())));
                        ll_weiwen.setVisibility(feeBean.getWeiwen_fee() == 0 ? View.GONE : View.VISIBLE);


                        // Clearing here means the maps hold only this response's order codes,
                        // whatever was written to them since getData started.
                        deliveryMap.clear();
                        introMap.clear();
                        storeMap.clear();
                        // Each shop group (goodsBean) becomes one row per goods item, and
                        // shop-level fields such as delivery method, stores, intro and is_ziti are
                        // copied onto every row of the group.
                        for (OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean : body.getData().getList().getGoods()) {
                            for (int i = 0; i < goodsBean.getGoods_list().size(); i++) {
                                OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean goodsListBean = goodsBean.getGoods_list().get(i);
                                OrderCommitBean orderCommitBean = new OrderCommitBean();
                                orderCommitBean.firstInShop = i == 0 ? true : false;
                                orderCommitBean.order_code = goodsListBean.getOrder_code();
                                orderCommitBean.xiaoji = goodsBean.getBase().getXiaoji();
                                orderCommitBean.lastInShop = i == goodsBean.getGoods_list().size() - 1 ? true : false;
                                orderCommitBean.goods_title = goodsListBean.getGoods_title();
                                orderCommitBean.goods_code = goodsListBean.getGoods_code();
                                orderCommitBean.intro = goodsBean.getBase().getIntro();
                                orderCommitBean.nums = goodsListBean.getNums();
                                orderCommitBean.price = goodsListBean.getPrice();
                                orderCommitBean.img = goodsListBean.getImg();
                                orderCommitBean.shop_title = goodsBean.getBase().getTitle();
                                orderCommitBean.delivery_method_text = goodsBean.getBase().getDelivery_method_text();
                                orderCommitBean.delivery_method = goodsBean.getBase().getDelivery_method();
                                orderCommitBean.default_store = goodsBean.getBase().getDefault_store();
                                // showStore is the text shown for the store line, and it is empty
                                // when the shop has no default store.
                                orderCommitBean.showStore = orderCommitBean.default_store != null ? orderCommitBean.default_store.getTitle() : "";
                                orderCommitBean.is_ziti = goodsBean.getBase().getIs_ziti();
                                orderCommitBean.is_xuni = body.getData().getList().getBase().getIs_xuni();
                                orderCommitBean.delivery_method_list = goodsBean.getBase().getDelivery_method_list();
                                orderCommitBean.store_list = goodsBean.getBase().getStore_list();
                                orderCommitBean.sku_key = goodsListBean.getSku_key();
                                list.add(orderCommitBean);
                                // Only the last row of a shop records the server's delivery
                                // method, intro and store in the maps and carries arrival_text, so
                                // each order code is recorded once. A default store without an
                                // s_code is stored as null, which postSth treats as "no store
                                // update".
                                if (orderCommitBean.lastInShop) {
                                    deliveryMap.put(orderCommitBean.order_code, orderCommitBean.delivery_method);
                                    introMap.put(orderCommitBean.order_code, orderCommitBean.intro);
                                    storeMap.put(orderCommitBean.order_code, orderCommitBean.default_store != null && !TextUtils.isEmpty(orderCommitBean.default_store.getS_code()) ? orderCommitBean.default_store : null);
                                    orderCommitBean.arrival_text = goodsBean.getBase().getArrival_text();
                                }
                            }
                        }
                        // The order matters here. The adapter shows the new rows,
                        // baseDTSetAddressVisiable derives zititype and the address-card
                        // visibility from them, and getfankaAndWendu needs the orderDetailsBean
                        // set above to compute the deductions.
                        adapter.notifyDataSetChanged();
                        baseDTSetAddressVisiable();
                        getfankaAndWendu();
                    }
                }

                @Override
                public void onFailure(OrderDetailsBean bean, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
    }

    /**
     * Validates before submitting. A non-virtual row with delivery_method "0" needs a pickup time
     * on its shop's last row, unless type is TYPE_TIAO_XING_MA. An address is required unless
     * every row uses method "0", every row is virtual, or type is TYPE_TIAO_XING_MA. Distinct
     * default stores of is_ziti rows not using method "1" with store_notify 1 are collected; if
     * any exist, YidiXiadanDialog must be confirmed before postSth, otherwise postSth runs at
     * once.
     */
    private void baseDefaultStoreShowDialog() {
        List<OrderCommitBean> datas = adapter.getData();
        boolean onlyHasST = true,// 是不是完全的 送店自提 订单
                onlyHasVirtual = true;// 是不是完全的 虚拟订单

        for (int i = 0; i < datas.size(); i++) {
            OrderCommitBean orderCommitBean = datas.get(i);
            boolean isDMNormal = "0".equals(orderCommitBean.delivery_method);
            // Once a non-virtual row is seen, onlyHasVirtual stays false; onlyHasST latches the
            // same way below.
            if (onlyHasVirtual) onlyHasVirtual = TextUtils.equals("1", orderCommitBean.is_xuni);

            if (isDMNormal && !TextUtils.equals("1", orderCommitBean.is_xuni) && (type != TYPE_TIAO_XING_MA)) {
                if (TextUtils.isEmpty(orderCommitBean.ziti_shijian) && orderCommitBean.lastInShop) {
                    ToastUtil.showLong("请选择提货时间");
                    return;
                }
            }
            if (onlyHasST) onlyHasST = isDMNormal;
        }
        // A visible no-address tip counts as missing even when address is non-null.
        if (!onlyHasST && (address == null || tv_no_address_tip.getVisibility() == View.VISIBLE) && !onlyHasVirtual && (type != TYPE_TIAO_XING_MA)) {
            ToastUtil.showLong("请先添加收货地址");
            return;
        }
        List<String> shownStoreCodes = new ArrayList<>();
        List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> showList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            OrderCommitBean orderCommitBean = datas.get(i);
            if (TextUtils.equals(orderCommitBean.is_ziti, "1")) {//送店自提
                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store = orderCommitBean.default_store;
                // shownStoreCodes keeps each store once even when several shops share it. For
                // example, two shops with store A and one with store B yield a dialog listing two
                // stores.
                if (!TextUtils.equals(orderCommitBean.delivery_method, "1") && default_store != null && default_store.getStore_notify() == 1 && !shownStoreCodes.contains(default_store.getS_code())) {
                    showList.add(default_store);
                    shownStoreCodes.add(default_store.getS_code());
                }
            }
        }
        if (showList.size() > 0) {
            YidiXiadanDialog dia = new YidiXiadanDialog(mActivity, showList);
            dia.show();
            dia.setConfirmListener(v -> {
                postSth();
            });
        } else
            postSth();
    }

    private InsUserInfoData insUserInfoData;

    /**
     * Checks funds, pushes the user's edits to the server, then hands off to toPay. Each request
     * raises notifyCount, and each success lowers it and calls toPay, so payment starts only after
     * the last success. A failed request leaves the count above zero, so payment does not start.
     */
    private void postSth() {
        if (insUserInfoData == null) {
            ToastUtil.showShort("用户信息初始化中...");
            return;
        }
        int recharge = insUserInfoData.is_allow_recharge;
        int wenduRecharge = insUserInfoData.is_allow_wendu_recharge;
        // Each card's balance is ml × 0.1 + ft × 100. For example, fanka_ml 500, fanka_ft 1 and
        // both wendu values 0 give 50 + 100 = 150, so a real_price of 160 opens the balance
        // dialog.
        double totalCard = Arith.add(Arith.mul(insUserInfoData.fanka_ml, 0.1), Arith.mul(insUserInfoData.fanka_ft, 100.0))
                + Arith.add(Arith.mul(insUserInfoData.wendu_ml, 0.1), Arith.mul(insUserInfoData.wendu_ft, 100.0));
        if (Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price()) > totalCard) {
            new YuEBuzuDialog(this, 2, wenduRecharge + "", recharge + "").show();
            return;
        }
        // realPrice + "" equals "0.0" only when the remainder is exactly zero. With neither card
        // applied and a non-zero remainder, YuEBuzuDialog opens with argument 1; a positive
        // remainder otherwise opens it with argument 2 and the recharge flags. Only a remainder
        // that is not above zero gets past this block.
        if (wenduka == 0 && fanka == 0 && !TextUtils.equals("0.0", realPrice + "")) {
            YuEBuzuDialog dialog = new YuEBuzuDialog(OrderCommitActivity.this, 1, "", "");
            dialog.show();
            return;
        } else if (realPrice > 0) {
            if (insUserInfoData == null) {
                ToastUtil.showShort("用户信息初始化中...");
                return;
            }
            new YuEBuzuDialog(this, 2, wenduRecharge + "", recharge + "").show();
            return;
        }
        // Reset so that only the requests started below are counted.
        notifyCount = 0;
        for (int i = 0; i < list.size(); i++) {
            OrderCommitBean orderCommitBean = list.get(i);
            if (orderCommitBean.lastInShop) {
                // deliveryMap holds the server's value, so an unchanged delivery method sends
                // nothing.
                if (!TextUtils.equals(deliveryMap.get(orderCommitBean.order_code), orderCommitBean.delivery_method)) {
                    notifyCount++;
                    showLoading();
                    orderManager.goodsOrderUpdateDeliveryMethod(orderCommitBean.order_code, orderCommitBean.delivery_method, new InsNetRequestCallback<String>() {

                        @Override
                        public void onSuccess(String body) {
                            dismissLoading();
                            // The reply is a raw JSON string parsed into EmptyResponse, and only
                            // code 0 counts as done.
                            EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                            }.getType());
                            if (result != null && result.code == 0) {
                                notifyCount--;
                                toPay();
                            } else {
                                if (result != null && result.message != null)
                                    ToastUtil.showLong(result.message);
                            }
                        }

                        @Override
                        public void onFailure(String body, String msg) {
                            dismissLoading();
                            ToastUtil.showLong(msg);
                        }
                    });
                }
                // Unlike the method and the intro, the store is sent whenever storeMap has a
                // non-null entry, whether or not it changed.
                if (storeMap.get(orderCommitBean.order_code) != null) {
                    notifyCount++;
                    showLoading();
                    orderManager.goodsOrderUpdateStore(orderCommitBean.order_code, storeMap.get(orderCommitBean.order_code).getS_code(), new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            dismissLoading();
                            EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                            }.getType());
                            if (result != null && result.code == 0) {
                                notifyCount--;
                                toPay();
                            } else {
                                if (result != null && result.message != null)
                                    ToastUtil.showLong(result.message);
                            }
                        }

                        @Override
                        public void onFailure(String body, String msg) {
                            dismissLoading();
                            ToastUtil.showLong(msg);
                        }
                    });
                }
                // The intro is compared with introMap in the same way, so only edited intro text
                // is sent.
                if (!TextUtils.equals(introMap.get(orderCommitBean.order_code), orderCommitBean.intro)) {
                    notifyCount++;
                    showLoading();
                    orderManager.goodsOrderUpdateIntro(orderCommitBean.order_code, orderCommitBean.intro, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            dismissLoading();
                            EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                            }.getType());
                            if (result != null && result.code == 0) {
                                notifyCount--;
                                toPay();
                            } else {
                                if (result != null && result.message != null)
                                    ToastUtil.showLong(result.message);
                            }
                        }

                        @Override
                        public void onFailure(String body, String msg) {
                            dismissLoading();
                            ToastUtil.showLong(msg);
                        }
                    });
                }
            }
        }
        // The address is re-sent on every submit when one is set, using the page's order code
        // rather than a shop's.
        if (address != null) {
            notifyCount++;
            showLoading();
            orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    dismissLoading();
                    EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                    }.getType());
                    if (result != null && result.code == 0) {
                        notifyCount--;
                        toPay();
                    } else {
                        if (result != null && result.message != null)
                            ToastUtil.showLong(result.message);
                    }
                }

                @Override
                public void onFailure(String body, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
        // When no request was started, notifyCount is 0 and this goes straight on to payment;
        // otherwise it returns at once, and the last successful callback triggers payment.
        toPay();
    }

    /**
     * Skips the first resume and, on every later return to the screen, re-reads the balances,
     * which recomputes the deductions.
     */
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
     * Clears insUserInfoData first, so postSth reports that user info is initializing until the
     * reply arrives; on failure it stays null and the deductions keep their previous values.
     */
    private void getfankaAndWendu() {
        if (isRequestingUserInfo) return; // 防止重复请求
        isRequestingUserInfo = true;
        insUserInfoData = null;
        showLoading();
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData data) {
                dismissLoading();
                isRequestingUserInfo = false;
                handleUseFankaWendu(data);
            }

            @Override
            public void onFailure(InsUserInfoData data, String msg) {
                ToastUtil.showLong(msg);
                isRequestingUserInfo = false;
                dismissLoading();
            }
        });
    }

    /**
     * Applies wenduka first and then fanka to what remains. For example, a real_price of 80 with a
     * wendu balance of 30 and a fanka balance of 100 gives wenduka 30, realPrice 50, fanka 50 and
     * a final realPrice of 0. Both card dialogs receive the raw balances and start checked when
     * their applied amount is above zero, and both summary copies and the bottom bar are then
     * rewritten.
     */
    private void handleUseFankaWendu(InsUserInfoData data) {
        insUserInfoData = data;
        try {
            // Starts from the server's real_price, clamped at zero; if orderDetailsBean is not yet
            // loaded or the value does not parse, the exception is swallowed and realPrice keeps
            // its prior value.
            realPrice = Math.max(Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price()), 0);
        } catch (Exception e) {
        }
        // The titles show each full balance, while the value views below show only the amount
        // applied.
        tv_item_order_commit_summary_title_4.setText(String.format("温度卡（%s元）", "" + Arith.add(Arith.mul(data.wendu_ml.doubleValue(), 0.1), Arith.mul(data.wendu_ft.doubleValue(), 100.0))));
        tv_item_order_commit_summary_title_41.setText(String.format("温度卡（%s元）", "" + Arith.add(Arith.mul(data.wendu_ml.doubleValue(), 0.1), Arith.mul(data.wendu_ft.doubleValue(), 100.0))));
        double money = Arith.add(Arith.mul(data.fanka_ml.doubleValue(), 0.1), Arith.mul(data.fanka_ft.doubleValue(), 100.0));
        // The pattern "#####0.00" renders 150 as "150.00", whereas the wendu title above
        // concatenates the double directly, for example "30.0".
        DecimalFormat df = new DecimalFormat("#####0.00");
        String s = df.format(money);
        tv_item_order_commit_summary_title_5.setText(String.format("饭卡（%s元）", s));
        tv_item_order_commit_summary_title_51.setText(tv_item_order_commit_summary_title_5.getText());
        // 可以动态设置价格消耗的金额， wenduka
        wenduka = Arith.add(Arith.mul(data.wendu_ml, 0.1), Arith.mul(data.wendu_ft, 100.0));
        // Capped so that no more than the payable amount is applied.
        wenduka = Math.min(realPrice, wenduka);
        // 剩余待支付金额同步修改， realPrice
        realPrice = Arith.sub(realPrice, wenduka);
        fanka = Arith.add(Arith.mul(data.fanka_ml, 0.1), Arith.mul(data.fanka_ft, 100.0));
        fanka = Math.min(realPrice, fanka);
        realPrice = Math.max(Arith.sub(realPrice, fanka), 0);
        tv_item_order_commit_summary_4.setText("-¥" + UnitUtil.parseDouble22String(wenduka));
        tv_item_order_commit_summary_4.setTextColor(getResources().getColor(R.color.red_1_8));
        tv_item_order_commit_summary_title_42.setText(tv_item_order_commit_summary_4.getText());
        tv_item_order_commit_summary_5.setText("-¥" + UnitUtil.parseDouble22String(fanka));
        tv_item_order_commit_summary_5.setTextColor(getResources().getColor(R.color.red_1_8));
        tv_item_order_commit_summary_title_52.setText(tv_item_order_commit_summary_5.getText());

        temCardDialog.setInfoData(data.wendu_ft, data.wendu_ml);
        mealCardDialog.setInfoData(data.fanka_ft, data.fanka_ml);
        temCardDialog.setChecked(wenduka > 0 ? true : false);
        mealCardDialog.setChecked(fanka > 0 ? true : false);
        tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(realPrice));
        tv_bottom_real_pay.setText(UnitUtil.parseDouble22String(realPrice));
        tv_bottom_discount.setText("已抵扣：¥" + UnitUtil.parseDouble22String(totalPrice + coupon_price - realPrice));
    }

    /**
     * Copies the order's express block into an Address, or returns null when the block is missing
     * or its address_code is empty.
     */
    private Address transformAddress(OrderDetailsBean.DataBean.ListBean.ExpressBean expressBean) {
        if (expressBean == null || TextUtils.isEmpty(expressBean.getAddress_code())) {
            return null;
        }
        Address address = new Address();
        address.address = expressBean.getAddress();
        address.address_code = expressBean.getAddress_code();
        address.area = expressBean.getArea();
        address.area_text = expressBean.getArea_text();
        address.city = expressBean.getCity();
        address.city_text = expressBean.getCity_text();
        address.mobile = expressBean.getMobile();
        address.province = expressBean.getProvince();
        address.province_text = expressBean.getProvince_text();
        address.receiver = expressBean.getReceiver();
        address.status = expressBean.getStatus();
        return address;
    }

    /**
     * Builds the header and footer views, the adapter and every dialog with its listener. The
     * header (address) and footer (price summary) are inflated separately and attached to the
     * adapter, so their views are found on the inflated roots, while the popup copies are found on
     * the activity layout.
     */
    @Override
    public void initView() {

        View head = LayoutInflater.from(mActivity).inflate(R.layout.head_order_commit_address, null, false);
        tv_order_commit_address = (TextView) head.findViewById(R.id.tv_order_commit_address);
        tv_no_address_tip = (LinearLayout) head.findViewById(R.id.tv_no_address_tip);
        layout_list = (ConstraintLayout) findViewById(R.id.layout_list);
        tv_order_commit_phone = (TextView) head.findViewById(R.id.tv_order_commit_phone);
        tv_order_commit_name = (TextView) head.findViewById(R.id.tv_order_commit_name);
        rcv_order_commit = (RecyclerView) findViewById(R.id.rcv_order_commit);
        tv_order_commit_commit_button = (TextView) findViewById(R.id.tv_order_commit_commit_button);
        iv_order_commit_goto_address = (ImageView) head.findViewById(R.id.iv_order_commit_goto_address);
        v_order_commit_location_icon = head.findViewById(R.id.v_order_commit_location_icon);
        v_order_commit_bg_1 = head.findViewById(R.id.v_order_commit_bg_1);
        cl_address = head.findViewById(R.id.cl_address);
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
        iv_bottom_arrow = findViewById(R.id.iv_bottom_arrow);
        tv_bottom_total = findViewById(R.id.tv_bottom_total);
        tv_bottom_discount = findViewById(R.id.tv_bottom_discount);
        tv_bottom_real_pay = findViewById(R.id.tv_bottom_real_pay);
        v_order_detail_address_bg = findViewById(R.id.v_order_detail_address_bg);

        v_order_commit_bg_1.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_order_commit_commit_button.setOnClickListener(this);

        adapter = new OrderCommitAdapter(list, type, this);
        adapter.addHeaderView(head);
        // Row callbacks from the adapter: the delivery dialog opens only when a shop offers more
        // than one method, and the store dialog only when there is a choice of stores.
        adapter.setOnClickListener(new OrderCommitAdapter.OnClickListener() {
            @Override
            public void onClickDistribution(OrderCommitBean bean, int position) {
                if (bean.delivery_method_list == null || bean.delivery_method_list.size() <= 1) {
                    return;
                } else {
                    distributionDialog.setDistribution(bean,position);
                    distributionDialog.show();
                }
            }

            @Override
            public void onClickDefaultStore(OrderCommitBean bean, int position) {
                // A shop with a default store and at most one listed store has nothing to choose;
                // without a default store, even a single-store list still opens the dialog.
                if (bean.default_store != null && bean.store_list != null && bean.store_list.size() <= 1) {
                    return;
                }
                if (bean.store_list != null && bean.store_list.size() > 0) {
                    // Seeds storeMap with the default store the first time, so the dialog
                    // preselects it; once seeded, postSth sends this store on submit even if the
                    // dialog is cancelled.
                    OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean storeListBean = storeMap.get(bean.order_code);
                    if (storeListBean == null)
                        storeMap.put(bean.order_code, bean.default_store);
                    orderCommitStoreDialog.setStores(position, bean, bean.store_list, storeMap.get(bean.order_code));
                    orderCommitStoreDialog.show();
                }
            }
        });

        layoutPriceSummary = LayoutInflater.from(this).inflate(R.layout.item_order_commit_summary, null);
        // Tapping the wenduka or fanka value opens its card dialog through onClick.
        layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_4).setOnClickListener(this::onClick);
        layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_5).setOnClickListener(this::onClick);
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
        tv_weiwen.setOnClickListener(this::onClick);
        adapter.addFooterView(layoutPriceSummary);

        // TYPE_SAO_MA_DAN and TYPE_TIAO_XING_MA both hide the address entry and the no-address
        // tip.
        if (type == TYPE_SAO_MA_DAN) {
            v_order_commit_bg_1.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.GONE);
        } else if (type == TYPE_TIAO_XING_MA) {
            v_order_commit_bg_1.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.GONE);
            // 提货不需要配送费
            layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_title_2).setVisibility(View.GONE);
            tv_item_order_commit_summary_2.setVisibility(View.GONE);
            findViewById(R.id.ll_tv_item_order_commit_summary_22).setVisibility(View.GONE);
        }
        rcv_order_commit.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_order_commit.setLayoutManager(linearLayoutManager);
        ruleDialog = new RuleDialog(this);
        // mealCardDialog carries fanka and temCardDialog carries wenduka; both are MealCardDialog
        // instances that differ only in title, rule page and confirm handler.
        mealCardDialog = new MealCardDialog(this);
        mealCardDialog.setRuleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mealCardDialog.dismiss();
                WebViewActivity.Companion.goActivity(mActivity, "饭卡使用规则", InsBaseResponse.BASE_URL + "/app/xieyi-fanka");
            }
        });
        // Recomputes from the server's real_price. wenduka is reapplied first from its full
        // balance when it was active, then fanka takes the chosen amount capped at what remains.
        // For example, with a real_price of 80, an active wendu balance of 30 and money 100,
        // wenduka is 30, realPrice 50, fanka 50 and the remainder 0.
        mealCardDialog.setConfirmListener(new MealCardDialog.ConfirmListener() {
            @Override
            public void onConfirm(Double money, boolean isCheck) {
                // 重置当前金额
                realPrice = Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price());

                if (wenduka > 0) {
                    wenduka = Arith.add(Arith.mul(insUserInfoData.wendu_ml, 0.1), Arith.mul(insUserInfoData.wendu_ft, 100.0));
                    wenduka = Math.min(realPrice, wenduka);
                    realPrice = Arith.sub(realPrice, wenduka);
                    realPrice = Math.max(realPrice, 0);
                    tv_item_order_commit_summary_4.setText("-¥" + UnitUtil.parseDouble22String(wenduka));
                    tv_item_order_commit_summary_title_42.setText(tv_item_order_commit_summary_4.getText());
                }
                fanka = money;
                fanka = Math.min(realPrice, fanka);
                tv_item_order_commit_summary_5.setText("-¥" + UnitUtil.parseDouble22String(fanka));
                tv_item_order_commit_summary_title_52.setText(tv_item_order_commit_summary_5.getText());
                if (money > 0) {
                    realPrice = Arith.sub(realPrice, fanka);
                } else {
                    realPrice = Arith.add(realPrice, fanka);
                }
                realPrice = Math.max(realPrice, 0);
                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(realPrice));
                tv_bottom_real_pay.setText(UnitUtil.parseDouble22String(realPrice));
                tv_bottom_discount.setText("已抵扣：¥" + UnitUtil.parseDouble22String(totalPrice + coupon_price - realPrice));
            }
        });
        temCardDialog = new MealCardDialog(this);
        temCardDialog.setRuleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temCardDialog.dismiss();
                WebViewActivity.Companion.goActivity(mActivity, "温度卡使用规则", InsBaseResponse.BASE_URL + "/app/xieyi-wendu");
            }
        });
        // Mirrors the fanka handler: wenduka takes the chosen amount first, then fanka, if it was
        // active, is refilled from its full balance against the remainder. For example, with a
        // real_price of 80, money 30 and a fanka balance of 100, realPrice drops to 50, then fanka
        // is 50 and the remainder 0.
        temCardDialog.setConfirmListener(new MealCardDialog.ConfirmListener() {
            @Override
            public void onConfirm(Double money, boolean isCheck) {
                // 重置当前金额
                realPrice = Double.valueOf(orderDetailsBean.getData().getList().getFee().getReal_price());

                wenduka = money;
                wenduka = Math.min(realPrice, wenduka);
                tv_item_order_commit_summary_4.setText("-¥" + UnitUtil.parseDouble22String(wenduka));
                tv_item_order_commit_summary_title_42.setText(tv_item_order_commit_summary_4.getText());
                if (money > 0) {
                    realPrice = Arith.sub(realPrice, wenduka);
                } else {
                    realPrice = Arith.add(realPrice, wenduka);
                }
                realPrice = Math.max(realPrice, 0);

                if (fanka > 0) {
                    fanka = Arith.add(Arith.mul(insUserInfoData.fanka_ml, 0.1), Arith.mul(insUserInfoData.fanka_ft, 100.0));
                    fanka = Math.min(realPrice, fanka);
                    realPrice = Arith.sub(realPrice, fanka);
                    realPrice = Math.max(realPrice, 0);

                    tv_item_order_commit_summary_5.setText("-¥" + UnitUtil.parseDouble22String(fanka));
                    tv_item_order_commit_summary_title_52.setText(tv_item_order_commit_summary_5.getText());
                }
                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(realPrice));
                tv_bottom_real_pay.setText(UnitUtil.parseDouble22String(realPrice));
                tv_bottom_discount.setText("已抵扣：¥" + UnitUtil.parseDouble22String(totalPrice + coupon_price - realPrice));
            }
        });
        mealCardDialog.setTitle("饭卡");
        temCardDialog.setTitle("温度卡");

        distributionDialog = new OrderCommitExpDialog(this);
        // On confirm, sends the delivery method of each shop whose row value differs from
        // deliveryMap. Each success sets zititype from that row and reloads the whole order, which
        // rebuilds the maps; failures only show a toast.
        distributionDialog.setOnConfirmListener(new OrderCommitExpDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int dmIndex) {
                for (int i = 0; i < list.size(); i++) {
                    OrderCommitBean orderCommitBean = list.get(i);
                    if (orderCommitBean.lastInShop) {
                        if (!TextUtils.equals(deliveryMap.get(orderCommitBean.order_code), orderCommitBean.delivery_method)) {
                            orderManager.goodsOrderUpdateDeliveryMethod(orderCommitBean.order_code, orderCommitBean.delivery_method, new InsNetRequestCallback<String>() {
                                @Override
                                public void onSuccess(String body) {
                                    zititype = orderCommitBean.is_ziti;
                                    getData();
                                }

                                @Override
                                public void onFailure(String body, String msg) {
                                    ToastUtil.showLong(msg);
                                }
                            });
                        }
                    }
                }
            }
        });
        orderCommitStoreDialog = new OrderCommitStoreDialog(this);
        // Records the chosen store for postSth and on the row, and clears the shop's pickup time
        // both in the bean and in the visible seleted_time view, so baseDefaultStoreShowDialog
        // requires a new time before submitting.
        orderCommitStoreDialog.setOnConfirmListener(new OrderCommitStoreDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int poistion, OrderCommitBean bean, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean selectedStore) {
                storeMap.put(bean.order_code, selectedStore);
                bean.default_store = selectedStore;
                bean.showStore = selectedStore.getTitle();
                TextView view = (TextView) adapter.getViewByPosition(poistion, R.id.seleted_time);
                view.setText("请选择提货时间");
                bean.ziti_shijian = null;
                adapter.notifyDataSetChanged();
            }
        });

        llPopBottom = findViewById(R.id.ll_pop_bottom);
        // The empty listener consumes taps on the popup panel, so they do not fall through to the
        // views beneath it.
        llPopBottom.setOnClickListener(view -> {
        });
        // Tapping the bottom bar, the popup's backdrop or its close button toggles the deduction
        // popup.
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
        // A visible deduction popup is closed instead of leaving the screen.
        if (llPopBottom != null && llPopBottom.getVisibility() == View.VISIBLE) {
            setBottomPopAnimation();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 展开或收起底部抵扣明细
     */
    private void setBottomPopAnimation() {
        // Showing slides the panel up from one own-height below into place and adds the
        // translucent backdrop when the slide ends. Hiding clears the backdrop first, slides the
        // panel down, and sets it to GONE only at the end, so the slide stays visible. The arrow
        // icon flips at the end of each.
        if (llPopBottom.getVisibility() == View.GONE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(300);// 设置动画持续时间
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            // 显示view
            llPopBottom.setVisibility(View.VISIBLE);
            llPopBottom.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


                @Override
                public void onAnimationEnd(Animation animation) {
                    llPopBottom.setBackgroundColor(Color.parseColor("#33000000"));
                    iv_bottom_arrow.setImageResource(R.mipmap.icon_10_order_commit_arrow_down);
                }
            });
        }
        // 隐藏view
        else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
            animation.setDuration(300);// 设置动画持续时间
            llPopBottom.setBackgroundColor(Color.parseColor("#00000000"));
            llPopBottom.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


                @Override
                public void onAnimationEnd(Animation animation) {
                    llPopBottom.setVisibility(View.GONE);
                    iv_bottom_arrow.setImageResource(R.mipmap.icon_10_order_commit_arrow_up);
                }
            });
        }

    }


    /**
     * The address counts as missing when it is null, has no address_code, or its receiver is the
     * placeholder "请选择收货人". A missing address hides the contact views and shows the tip only for
     * TYPE_NORMAL; otherwise the header shows the joined address parts, the phone passed through
     * PhoneUtil.phoneHide, and the receiver.
     */
    public void initViewByAddress() {

        if (address == null || TextUtils.isEmpty(address.address_code) || TextUtils.equals("请选择收货人", address.receiver)) {
            iv_order_commit_goto_address.setVisibility(View.GONE);
            v_order_commit_location_icon.setVisibility(View.GONE);
            tv_order_commit_phone.setVisibility(View.GONE);
            tv_order_commit_name.setVisibility(View.GONE);
            tv_order_commit_address.setVisibility(View.GONE);
            iv_order_commit_goto_address.setVisibility(View.GONE);
            if (type == TYPE_NORMAL) {
                tv_no_address_tip.setVisibility(View.VISIBLE);
            } else {
                tv_no_address_tip.setVisibility(View.GONE);
            }
        } else {
            tv_no_address_tip.setVisibility(View.GONE);
            layout_list.setVisibility(View.VISIBLE);
            iv_order_commit_goto_address.setVisibility(View.VISIBLE);
            v_order_commit_location_icon.setVisibility(View.VISIBLE);
            tv_order_commit_phone.setVisibility(View.VISIBLE);
            tv_order_commit_name.setVisibility(View.VISIBLE);
            tv_order_commit_address.setVisibility(View.VISIBLE);
            iv_order_commit_goto_address.setVisibility(View.VISIBLE);

            // The address line is left as it was when province_text is null.
            if (address.province_text != null) {
                String addressText = address.province_text + address.city_text + address.area_text + address.address;
                tv_order_commit_address.setText(addressText);
            }

            if (address.mobile != null)
                tv_order_commit_phone.setText(PhoneUtil.phoneHide(address.mobile));
            if (address.receiver != null)
                tv_order_commit_name.setText(address.receiver);
        }
    }

    /**
     * A single handler for the header, the back button, the submit button and the footer's card
     * and weiwen views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item_order_commit_summary_4:
                // Each dialog's check state follows whether an amount of that card is currently
                // applied.
                temCardDialog.setChecked(wenduka > 0 ? true : false);
                temCardDialog.show();
                break;
            case R.id.tv_item_order_commit_summary_5:
                mealCardDialog.setChecked(fanka > 0 ? true : false);
                mealCardDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_weiwen:
                // The weiwen dialog is built once from the first loaded order's weiwen_info and
                // reused afterwards, even after getData reloads the order.
                if (orderDetailsBean.getData().getList().getBase().getWeiwen_info().size() > 0) {
                    if (weiwenDetailDialog == null) {
                        weiwenDetailDialog = new WeiwenDetailDialog(this, orderDetailsBean.getData().getList().getBase().getWeiwen_info());
                    }
                    weiwenDetailDialog.show();
                }
                break;
            case R.id.tv_order_commit_commit_button:
                baseDefaultStoreShowDialog();
                break;
            case R.id.v_order_commit_bg_1:
                // Opens the address list with type "1" for a result; onActivityResult expects
                // result code 200 and the chosen Address under "data".
                Intent intent = new Intent(this, AddressManagerActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 0);
                break;
        }
    }

    ConfirmDialog payconfirm;

    /**
     * Proceeds only when notifyCount is 0, so every update reply can call it and only the last one
     * continues. It then blocks TYPE_NORMAL orders that have zititype "1" and no "zititime"
     * preference, and it asks for confirmation before pay when the remainder is exactly zero.
     */
    private void toPay() {
        if (notifyCount == 0) {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("zititime")) && type == TYPE_NORMAL && zititype.equals("1")) {
                Toast.makeText(this, "请选择提货时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // 如果零元支付，需要弹出支付确认框
            if ("0.0".equals(realPrice + "")) {
                // A new dialog is built on each zero-amount submit; confirming calls pay, and
                // cancelling only dismisses it.
                payconfirm = new ConfirmDialog(OrderCommitActivity.this);
                payconfirm.setTitle("是否确认支付");
                payconfirm.setCancelText("取消");
                payconfirm.setConfirmText("支付");
                payconfirm.show();
                payconfirm.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay();
                    }
                });
                payconfirm.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payconfirm.dismiss();
                    }
                });
            } else {
                pay();
            }
        }
    }

    /**
     * Confirms the order with the address code (empty when there is none), "1"/"0" flags for
     * whether fanka and wenduka are applied, and the formatted remainder. On code 0 it clears
     * "zititime", stores the remainder under "realPrice", opens the success screen for a zero
     * remainder or the payment screen otherwise, and finishes. Other codes either show a dialog
     * that retries pay (is_alert 1) or reload through resetData; a transport failure only shows a
     * toast.
     */
    public void pay() {
        showLoading();
        orderManager.confirmOrder(orderCode, address != null ? address.address_code : "", fanka == 0 ? "0" : "1", wenduka == 0 ? "0" : "1", UnitUtil.parseDouble22String(realPrice), new InsNetRequestCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse body) {
                dismissLoading();
                if (body.code == 0) {
                    SPUtils.getInstance().put("zititime", "");
                    SPUtils.getInstance().put("realPrice", UnitUtil.parseDouble22String(realPrice));
                    if (realPrice == 0) {
                        ToastUtil.showLong("支付成功！");
                        PaySuccessActivity.Companion.startPaySuccessActivity(OrderCommitActivity.this, orderCode, 0, UnitUtil.parseDouble22String(totalPrice));
                    } else {
                        PayActivity.Companion.startPayActivity(OrderCommitActivity.this, orderCode, orderDetailsBean.getData().getList().getBase().getPay_end_at(), UnitUtil.parseDouble22String(realPrice));
                    }
                    finish();
                } else {
                    if (!TextUtils.isEmpty(body.message)) {
                        if (body.getIs_alert() == 1) {
                            confirmDialog = new ConfirmDialog(OrderCommitActivity.this);
                            confirmDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.setConfirmText("确认支付");
                            confirmDialog.setCancelText("取消支付");
                            confirmDialog.setTitle(body.message);
                            confirmDialog.show();
                            confirmDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay();
                                }
                            });

                        } else {
                            // Only code 10002 shows its message here; other codes that carry a
                            // message reload without a toast.
                            if (body.code == 10002) {
                                ToastUtil.showLong(body.message);
                            }
                            resetData();
                        }
                    } else {
                        ToastUtil.showLong("订单提交失败");
                        resetData();
                    }
                }
            }

            @Override
            public void onFailure(EmptyResponse body, String msg) {
                dismissLoading();
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * Performs the same reset as the start of getData, then reloads, which also re-requests user
     * info and so recomputes the deductions.
     */
    private void resetData() {
        address = null;
        insUserInfoData = null;
        deliveryMap.clear();
        storeMap.clear();
        introMap.clear();
        notifyCount = 0;
        getData();
    }

    /**
     * AddressManager callback for a single address. The current address is kept unless none is
     * set, and an update with the same address_code is refreshed from the manager's copy. If an
     * address is then set and the incoming code is non-empty, it is sent to the server and the
     * header is redrawn on success; otherwise the header is redrawn at once.
     */
    @Override
    public void onAddressChange(Address address) {
        if (this.address == null) {
            this.address = address;
        } else if (TextUtils.equals(address.address_code, this.address.address_code)) {
            if (addressManager.getAddress(address.address_code) != null) {
                this.address = addressManager.getAddress(address.address_code);
            }
        }
        if (this.address == null || TextUtils.isEmpty(address.address_code)) {
            initViewByAddress();
        } else {
            orderManager.goodsOrderSelectAddress(orderCode, this.address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    dismissLoading();
                    EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                    }.getType());
                    if (result != null && result.code == 0) {
                        initViewByAddress();
                    } else {
                        if (result != null && result.message != null)
                            ToastUtil.showLong(result.message);
                    }
                }

                @Override
                public void onFailure(String body, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
    }


    /**
     * AddressManager callback for the full list. With no address, or the "请选择地址" placeholder, the
     * last default in the list is chosen, or else the first entry; an empty list leaves it null.
     * With an address set, it is replaced by the entry with the same code, and if none matches it
     * is cleared and the method runs again to pick a fallback.
     */
    @Override
    public void onAddressesChange(List<Address> addresses) {
        if (address == null || TextUtils.equals(address.address, "请选择地址")) { // 本地数据没有选择收货地址，需要在选择收货地址，若无默认地址，选取第一个地址
            boolean isfindDefault = false;
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).isDefault()) {
                    isfindDefault = true;
                    address = addresses.get(i);
                }
            }
            if (!isfindDefault && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } else { // 本地数据已选择了收货地址，遍历所有地址时，主要判断已选择的收获地址是否仍存在；
            // 若不存在，重新选择一个地址
            boolean isfindAddress = false;
            for (int i = 0; i < addresses.size(); i++) {
                if (TextUtils.equals(address.address_code, addresses.get(i).address_code)) {
                    address = addresses.get(i);
                    isfindAddress = true;
                }
            }
            if (!isfindAddress) {
                address = null;
                // The repeated call sees a null address and takes the first branch, so it recurses
                // only once.
                onAddressesChange(addresses);
                return;
            }
        }
        // Sends the chosen address to the server and redraws the header on success.
        if (address == null || TextUtils.isEmpty(address.address_code)) {
            initViewByAddress();
        } else {
            orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    dismissLoading();
                    EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                    }.getType());
                    if (result != null && result.code == 0) {
                        initViewByAddress();
                    } else {
                        if (result != null && result.message != null)
                            ToastUtil.showLong(result.message);
                    }
                }

                @Override
                public void onFailure(String body, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that initData added.
        addressManager.removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200, not RESULT_OK, marks a chosen address.
        if (resultCode == 200) {// 选择地址成功
            if (data != null) {
                address = (Address) data.getSerializableExtra("data");
                // The header updates at once; when the server accepts the address, the whole order
                // is reloaded so the fees come from the server again.
                initViewByAddress();
                // 同步至服务器
                showLoading();
                orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        dismissLoading();
                        EmptyResponse result = GsonUtils.fromJson(body, new TypeToken<EmptyResponse>() {
                        }.getType());
                        if (result != null && result.code == 0) {
                            insUserInfoData = null;
                            deliveryMap.clear();
                            storeMap.clear();
                            introMap.clear();
                            notifyCount = 0;
                            getData();
                        } else {
                            if (result != null && result.message != null)
                                ToastUtil.showLong(result.message);
                        }
                    }

                    @Override
                    public void onFailure(String body, String msg) {
                        dismissLoading();
                        ToastUtil.showLong(msg);
                    }
                });
            }
        }
    }

    /**
     * Counts the rows with is_ziti "1" and those with is_xuni "1". The address card hides when
     * every row is ziti, any row is virtual, or type is TYPE_TIAO_XING_MA, and zititype becomes
     * "1" if any row is ziti. For example, three non-virtual rows with two ziti keep the card
     * visible for a normal type and set zititype to "1"; an empty list changes nothing.
     */
    private void baseDTSetAddressVisiable() {
        if (list.size() > 0) {
            int total = list.size(),
                    freq = 0,
                    vfreq = 0;
            for (int i = 0; i < total; i++) {
                OrderCommitBean orderCommitBean = list.get(i);
                String is_ziti = orderCommitBean.is_ziti;
                if (!TextUtils.isEmpty(is_ziti))
                    if (TextUtils.equals("1", is_ziti)) {
                        freq += 1;
                    }
                if (TextUtils.equals("1", orderCommitBean.is_xuni)) {
                    vfreq += 1;
                }
            }
            boolean isTotallyZiti = freq == list.size();
            cl_address.setVisibility((isTotallyZiti || vfreq > 0 || (type == TYPE_TIAO_XING_MA)) ? View.GONE : View.VISIBLE);
            zititype = freq > 0 ? "1" : "0";
        }
    }
}
