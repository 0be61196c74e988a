/*
 * Loads an existing enterprise purchase order by the code passed in the intent and shows it for
 * final submission. The address header, the per-shop goods groups (through the adapter) and the
 * price summary footer are filled from the order response. On submit the screen checks invoices
 * and address, then sends any changed invoice, note or address to the server. Each pending request
 * raises notifyCount, and toPay only confirms the order once that count is back to zero. Address
 * observer callbacks and results from the address picker replace the shown address, and a failed
 * confirmation makes resetData reload the order.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.dialog.SingleTitleConfirmDialog;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.main.entity.NotifyCartNumMessageEvent;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.manager.AddressManager;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessActivity;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.PhoneUtil;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业采购-订单提交页
 */
public class EnterPrisePurchaseOrderCommitNewActivity extends BaseActivity implements AddressManager.AddressObserver, View.OnClickListener {

    /**
     * Intent extra key for the order code that getData loads; if the extra is missing or empty,
     * getData does nothing and the screen stays empty.
     */
    public static final String ORDER_CODE = "order_code";
    private OrderManager orderManager;

    private ConstraintLayout layout_list;
    private TextView tv_bottom_real_pay;
    private RecyclerView rcv_order_commit;

    /**
     * Keyed by the order_code of the last sub-order in each shop, holding that shop's
     * delivery_method as loaded; cleared and refilled on each load.
     */
    private Map<String, String> deliveryMap = new HashMap<>();
    /**
     * Same keys as deliveryMap, holding each shop's note as loaded. On submit it is compared with
     * the bean's current intro to decide whether the note must be sent.
     */
    private Map<String, String> introMap = new HashMap<>();

    /**
     * Shop groups that back the adapter. The adapter receives this same list instance, so getData
     * clears and refills it and then calls notifyDataSetChanged rather than building a new
     * adapter.
     */
    private ArrayList<OrderDetailsBean.DataBean.ListBean.GoodsBean> list = new ArrayList<>();
    private View v_order_detail_address_bg;
    private TextView tv_order_commit_address;
    private TextView tv_order_commit_address_detail;
    private LinearLayout tv_no_address_tip;
    private TextView tv_order_commit_phone;
    private TextView tv_order_commit_name;
    private ImageView iv_order_commit_goto_address;
    private View v_order_commit_location_icon;
    private View v_order_commit_bg_1;
    private ConstraintLayout cl_address;
    private AddressManager addressManager;
    private Address address;


    private EnterPrisePurchaseOrderCommitNewAdapter adapter;
    private TextView tv_item_order_commit_summary_1;
    private TextView tv_item_order_commit_summary_2;
    private TextView tv_item_order_commit_summary_6;
    private TextView tv_order_commit_commit_button;
    private InsMemberApiManager memberApiManager;
    private InsUserInfoData insUserInfoData;
    private OrderDetailsBean orderDetailsBean;
    private String orderCode;
    /**
     * Amount to pay, parsed from fee.real_price and clamped at zero once user info loads. It
     * decides whether toPay asks first and is sent when the order is confirmed.
     */
    private double realPrice;
    /**
     * all_fee plus freight minus coupon, passed to the success screen after confirmation.
     */
    private double totalPrice;
    private double discounts;
    private double total;

    private TextView tv_xj;
    private View layoutPriceSummary;
    private TextView tv_cai_gou_gui_ze;
    /**
     * Rules text from the last successful rules request; the click listener reads it when the
     * dialog opens.
     */
    private String purchasesRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "zititime" preference is cleared on every entry and again after a successful
        // confirmation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_purchase_order_commit_new);

        SPUtils.getInstance().put("zititime", "");
        orderCode = getIntent().getStringExtra(ORDER_CODE);

        // initView must run before initData because the network callbacks started there write into
        // views that initView finds.
        initView();
        initData();
    }

    private void initData() {
        orderManager = OrderManager.getInstance();
        addressManager = AddressManager.getInstance(this);
        addressManager.addObserver(this);

        memberApiManager = InsMemberApiManager.getInstance();

        // The order and the rules are requested in parallel; neither callback waits for the other.
        getData();
        requestCaigouGuize();
    }

    // 请求采购规则
    private void requestCaigouGuize() {
        // The label stays hidden unless the request succeeds with code 0 and a non-empty rules
        // string. A failure is silent and leaves it hidden.
        tv_cai_gou_gui_ze.setVisibility(View.GONE);
        orderManager.userPurchasesRules(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if(code == 0){
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            String rules = dataObject.optString("rules");
                            if(!TextUtils.isEmpty(rules)){
                                purchasesRules = rules;
                                tv_cai_gou_gui_ze.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String code, String message) {
            }
        });

        // The listener is attached at once, but it can only be clicked after a success, since that
        // is the only path that makes the label visible.
        tv_cai_gou_gui_ze.setOnClickListener(view -> {
            SingleTitleConfirmDialog dialog = new SingleTitleConfirmDialog(mActivity);
            dialog.setTitle(purchasesRules);
            dialog.show();
        });
    }

    private void getData() {
        // With no order code nothing is requested and no loading indicator appears.
        if(!TextUtils.isEmpty(orderCode)){
            showLoading();
            orderManager.getOrder(orderCode, new InsNetRequestCallback<OrderDetailsBean>() {
                @Override
                public void onSuccess(OrderDetailsBean orderDetailsBean) {
                    dismissLoading();
                    // A response with a non-zero code only shows its message as a toast, and the
                    // previous list and prices stay on screen.
                    if(orderDetailsBean!=null&&orderDetailsBean.getCode()==0) {
                        if (orderDetailsBean != null) {
                            EnterPrisePurchaseOrderCommitNewActivity.this.orderDetailsBean = orderDetailsBean;
                            list.clear();
                            // Returns null when the order has no express block or an empty address
                            // code, so initViewByAddress draws the empty header state.
                            address = transformAddress(orderDetailsBean.getData().getList().getExpress());
                            initViewByAddress();
                            OrderDetailsBean.DataBean.ListBean.FeeBean fee = orderDetailsBean.getData().getList().getFee();
                            tv_item_order_commit_summary_1.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.1666666F, fee.getAll_fee()));
                            tv_item_order_commit_summary_2.setText(UnitUtil.parseDouble2StringWithSize("¥", 1.1666666F, fee.getFreight()));
                            // Example: all_fee 100, freight 10 and coupon 5 give totalPrice 105.
                            totalPrice = Arith.sub(Arith.add(Double.valueOf(fee.getAll_fee()), fee.getFreight()), fee.getCoupon());
                            coupon_price = fee.getCoupon();

                            // An empty real_price is replaced with "0" before display and before
                            // Double.valueOf, which would throw NumberFormatException on an empty
                            // string.
                            if(TextUtils.isEmpty(fee.getReal_price())){
                                fee.setReal_price("0");
                            }
                            tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("", 1.2307693F, fee.getReal_price()));

                            // The bottom bar copies the already formatted footer text, so both
                            // places show the same string.
                            tv_bottom_real_pay.setText(tv_item_order_commit_summary_6.getText());
                            realPrice = Double.valueOf(fee.getReal_price());
                            deliveryMap.clear();
                            introMap.clear();
                            for (OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean : orderDetailsBean.getData().getList().getGoods()) {
                                list.add(goodsBean);
                                List<OrderCommitBean> orderCommitBeans = new ArrayList<>();
                                // Each shop's sub-orders become one OrderCommitBean per row.
                                // Shop-level fields are copied into every row, while item fields
                                // come from the sub-order.
                                for (int i = 0; i < goodsBean.getGoods_list().size(); i++) {
                                    OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean subOrder = goodsBean.getGoods_list().get(i);
                                    OrderCommitBean orderCommitBean = new OrderCommitBean();
                                    // For a shop with three items, index 0 is first and index 2 is
                                    // last; with a single item, both flags are true on the same
                                    // bean.
                                    orderCommitBean.firstInShop = (i == 0);
                                    orderCommitBean.order_code = subOrder.getOrder_code();
                                    orderCommitBean.xiaoji = goodsBean.getBase().getXiaoji();
                                    orderCommitBean.lastInShop = (i == (goodsBean.getGoods_list().size() - 1));

                                    orderCommitBean.goods_title = subOrder.getGoods_title();
                                    orderCommitBean.goods_code = subOrder.getGoods_code();
                                    orderCommitBean.intro = goodsBean.getBase().getIntro();
                                    orderCommitBean.nums = subOrder.getNums();
                                    Integer.parseInt(subOrder.getNums());
                                    orderCommitBean.price = subOrder.getPrice();
                                    orderCommitBean.img = subOrder.getImg();
                                    orderCommitBean.type = subOrder.getType();
                                    orderCommitBean.shop_title = goodsBean.getBase().getTitle();
                                    orderCommitBean.delivery_method_text = goodsBean.getBase().getDelivery_method_text();
                                    orderCommitBean.delivery_method = goodsBean.getBase().getDelivery_method();
                                    orderCommitBean.default_store = goodsBean.getBase().getDefault_store();
                                    orderCommitBean.showStore = (orderCommitBean.default_store != null) ? orderCommitBean.default_store.getTitle() : "";
                                    orderCommitBean.is_ziti = goodsBean.getBase().getIs_ziti();
                                    orderCommitBean.delivery_method_list = goodsBean.getBase().getDelivery_method_list();
                                    orderCommitBean.store_list = goodsBean.getBase().getStore_list();

                                    orderCommitBean.sku_key = subOrder.getSku_key();

                                    // Only the last bean of each shop carries the shop-level
                                    // state: delivery and note entries in the maps, arrival text
                                    // and the selected invoice. The submit checks read these
                                    // values from that bean alone.
                                    if (orderCommitBean.lastInShop) {
                                        deliveryMap.put(orderCommitBean.order_code, orderCommitBean.delivery_method);
                                        introMap.put(orderCommitBean.order_code, orderCommitBean.intro);
                                        orderCommitBean.arrival_text = goodsBean.getBase().getArrival_text();
// 发票处理
                                        String invoice_code = orderDetailsBean.getData().getList().getBase().getInvoice_code();
                                        String invoice_title = orderDetailsBean.getData().getList().getBase().getInvoice_title();

                                        if (!TextUtils.isEmpty(invoice_code) && !TextUtils.isEmpty(invoice_title)) {
                                            InvoiceListBean.InvoiceBean invoiceBean = new InvoiceListBean.InvoiceBean();
                                            invoiceBean.setTitle(invoice_title);
                                            invoiceBean.setInvoice_code(invoice_code);
                                            orderCommitBean.selected_invoice = invoiceBean;
                                        }
                                    }
                                    orderCommitBeans.add(orderCommitBean);
                                }
                                // The built beans are attached to the goods bean itself, which is
                                // how the adapter and onClick reach them.
                                goodsBean.orderCommitBeans = orderCommitBeans;
                            }
                            adapter.notifyDataSetChanged();
                            baseDTSetAddressVisiable();
                            // The user-info request runs only on the first load after
                            // insUserInfoData was cleared; see getfankaAndWendu.
                            getfankaAndWendu();
                        }
                    }else{
                        if(orderDetailsBean!=null&&orderDetailsBean.getMessage()!=null)
                        ToastUtil.showLong(orderDetailsBean.getMessage());
                    }
                }

                @Override
                public void onFailure(OrderDetailsBean orderDetailsBean, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
    }

    private void getfankaAndWendu() {
        // Skipped while user info is already held; resetData and a successful address change set
        // it to null so the next load fetches again.
        if(insUserInfoData!=null){
            return;
        }
        showLoading();
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData insUserInfoData1) {
                dismissLoading();
                insUserInfoData = insUserInfoData1;
                // Negative amounts are shown and paid as zero, for example -3.2 becomes 0.0. The
                // footer and bottom bar are rewritten from the clamped value.
                realPrice = Math.max(realPrice, 0);
                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble2StringWithSize("", 1.2307693F, realPrice));
                tv_bottom_real_pay.setText(tv_item_order_commit_summary_6.getText());

            }

            @Override
            public void onFailure(InsUserInfoData o, String msg) {
                ToastUtil.showLong(msg);
                dismissLoading();
            }
        });

    }

    private Address transformAddress(OrderDetailsBean.DataBean.ListBean.ExpressBean base) {
        // Either a missing express block or an empty address code counts as no address.
        if(base==null||TextUtils.isEmpty(base.getAddress_code()))
        return null;
        Address address = new Address();
        address.address = base.getAddress();
        address.address_code = base.getAddress_code();
        address.area = base.getArea();
        address.area_text = base.getArea_text();
        address.city = base.getCity();
        address.city_text = base.getCity_text();
        address.mobile = base.getMobile();
        address.province = base.getProvince();
        address.province_text = base.getProvince_text();
        address.receiver = base.getReceiver();
        address.status = base.getStatus();
        return address;
    }

    @Override
    public void initView() {
        tv_cai_gou_gui_ze = findViewById(R.id.tv_cai_gou_gui_ze);

        tv_bottom_real_pay = findViewById(R.id.tv_bottom_real_pay);
        StaticUtil.setTextBold(tv_bottom_real_pay, 1.3f);

        layout_list = findViewById(R.id.layout_list);
        rcv_order_commit = findViewById(R.id.rcv_order_commit);

        tv_order_commit_commit_button = findViewById(R.id.tv_order_commit_commit_button);
        // Back and submit go through onClick in this activity, and so does the header background
        // registered below.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_order_commit_commit_button.setOnClickListener(this);
// 固定头布局
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_order_commit_address_new, null, false);

        tv_order_commit_address = headView.findViewById(R.id.tv_order_commit_address);
        tv_order_commit_address_detail = headView.findViewById(R.id.tv_order_commit_address_detail);
        tv_no_address_tip = headView.findViewById(R.id.tv_no_address_tip);
        tv_order_commit_phone = headView.findViewById(R.id.tv_order_commit_phone);
        tv_order_commit_name = headView.findViewById(R.id.tv_order_commit_name);
        iv_order_commit_goto_address = headView.findViewById(R.id.iv_order_commit_goto_address);
        v_order_commit_location_icon = headView.findViewById(R.id.v_order_commit_location_icon);
        v_order_commit_bg_1 = headView.findViewById(R.id.v_order_commit_bg_1);
        cl_address = headView.findViewById(R.id.cl_address);

        v_order_commit_bg_1.setOnClickListener(this);

        adapter = new EnterPrisePurchaseOrderCommitNewAdapter(list, this);
        adapter.addHeaderView(headView);
        // 底部金额汇总
        layoutPriceSummary = LayoutInflater.from(this).inflate(R.layout.item_enterprise_purchase_order_commit_summary_new, null);
        tv_item_order_commit_summary_1 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_1);
        StaticUtil.setTextBold(tv_item_order_commit_summary_1, 1.3f);
        tv_item_order_commit_summary_2 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_2);
        StaticUtil.setTextBold(tv_item_order_commit_summary_2, 1.3f);
        tv_xj = layoutPriceSummary.findViewById(R.id.tv_xj);
        tv_item_order_commit_summary_6 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_6);
        StaticUtil.setTextBold(tv_item_order_commit_summary_6, 1.3f);
        adapter.addFooterView(layoutPriceSummary);
        rcv_order_commit.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_order_commit.setLayoutManager(manager);

        // The count check keeps the decoration from being added twice if initView runs again.
        // getItemOffsets runs for every child, including the header and footer, so each gets the
        // dp_8 top gap.
        if (rcv_order_commit.getItemDecorationCount() == 0) {
            rcv_order_commit.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            });
        }
    }

    public void initViewByAddress() {
        // The filled state needs a non-null address, a non-empty address code and a receiver
        // different from the literal compared here. Anything else shows the no-address tip and the
        // shorter header.
        if (address != null && !TextUtils.isEmpty(address.address_code)&&!TextUtils.equals("请选择收货人", address.receiver)) {
            tv_no_address_tip.setVisibility(View.GONE);
            // The list container is only made visible here. The empty branch does not hide it
            // again.
            layout_list.setVisibility(View.VISIBLE);
            setAddressHeight(false);

            iv_order_commit_goto_address.setVisibility(View.VISIBLE);
            v_order_commit_location_icon.setVisibility(View.VISIBLE);

            tv_order_commit_address.setVisibility(View.VISIBLE);
            tv_order_commit_phone.setVisibility(View.VISIBLE);
            tv_order_commit_name.setVisibility(View.VISIBLE);

            iv_order_commit_goto_address.setVisibility(View.VISIBLE);
            tv_order_commit_address_detail.setVisibility(View.VISIBLE);

            // The region line and the street line are both skipped when province_text is null, so
            // the views keep whatever text they had before.
            if (address.province_text != null) {
                String des1 = address.province_text + address.city_text + address.area_text;
                tv_order_commit_address.setText(des1);
                tv_order_commit_address_detail.setText(address.address);
            }
            if (address.mobile != null) {
                // The phone number goes through PhoneUtil.phoneHide before display rather than
                // being shown as stored.
                tv_order_commit_phone.setText(PhoneUtil.phoneHide(address.mobile));
            }
            if (address.receiver != null) {
                tv_order_commit_name.setText(address.receiver);
            }

        } else {
            iv_order_commit_goto_address.setVisibility(View.GONE);
            v_order_commit_location_icon.setVisibility(View.GONE);

            tv_order_commit_address.setVisibility(View.GONE);
            tv_order_commit_phone.setVisibility(View.GONE);
            tv_order_commit_name.setVisibility(View.GONE);

            iv_order_commit_goto_address.setVisibility(View.GONE);
            tv_order_commit_address_detail.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.VISIBLE);
            setAddressHeight(true);
        }
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }

    /**
     * Handles back, submit and the address header tap. Submit runs validation, then the update
     * requests, then toPay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_order_commit_commit_button:
                // Stays true only if every bean of every shop has delivery_method "0"; one other
                // value makes it false for the rest of the loop. When it stays true, no address is
                // required.
                boolean isAllZitei = true;
                for (int i = 0; i < list.size(); i++) {
                    OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(i);
                    for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                        OrderCommitBean orderCommitBean = goodsBean.orderCommitBeans.get(j);
                        if(isAllZitei && "0".equals(orderCommitBean.delivery_method)){
                            isAllZitei = true;
                        }else{
                            isAllZitei = false;
                        }
                        // Any shop whose last bean has no invoice stops the whole submit before
                        // any request is sent.
                        if (orderCommitBean.lastInShop) {
                            if(orderCommitBean.selected_invoice==null){
                                ToastUtil.showLong("请先选择发票抬头");
                                return;
                            }

                        }
                    }
                }
                // The address is required unless isAllZitei is true. The visible no-address tip
                // counts as missing even when the address field is non-null.
                if(!isAllZitei&&((address == null||tv_no_address_tip.getVisibility()==View.VISIBLE))){
                    ToastUtil.showLong("请先添加收货地址");
                    return;
                }

                // Counts outstanding update requests. Each request adds one before it is sent, and
                // only a success removes it and retries toPay.
                notifyCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean = list.get(i);
                    for (int j = 0; j < goodsBean.orderCommitBeans.size(); j++) {
                        OrderCommitBean orderCommitBean = goodsBean.orderCommitBeans.get(j);
                        if (orderCommitBean.lastInShop) {
                            InvoiceListBean.InvoiceBean invoiceBean = orderCommitBean.selected_invoice;
                            // Earlier validation already returned if selected_invoice was null on
                            // a last bean, so invoiceBean is non-null here.
                            if (!TextUtils.isEmpty(invoiceBean.getInvoice_code())) {
                                notifyCount++;
                                //修改发票
                                showLoading();
                                EnterprisePurchaseManager.getInstance(mActivity).goodsOrderUpdateInvoice(orderCommitBean.order_code, invoiceBean.getInvoice_code(), new InsNetRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String emptyResponseResp) {
                                        dismissLoading();
                                        EmptyResponse response = GsonUtils.fromJson(emptyResponseResp, new TypeToken<EmptyResponse>(){}.getType());
                                        if(response!=null&&response.code==0){
                                            notifyCount--;
                                            toPay();
                                        }else{
                                            if(response!=null&&response.message!=null)
                                            ToastUtil.showLong(response.message);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error, String msg) {
                                        dismissLoading();
                                        ToastUtil.showLong(msg);
                                    }
                                });

                            }

                            // The note is sent only when it differs from the value recorded at
                            // load in introMap, so an unchanged note costs no request.
                            if (!TextUtils.equals(introMap.get(orderCommitBean.order_code), orderCommitBean.intro)) {
                                notifyCount++;
                                //备注内容。修改备注内容
                                showLoading();
                                orderManager.goodsOrderUpdateIntro(orderCommitBean.order_code ,orderCommitBean.intro, new InsNetRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String orderDetailsResp) {
                                        dismissLoading();
                                        EmptyResponse response = GsonUtils.fromJson(orderDetailsResp,new TypeToken<EmptyResponse>(){}.getType());
                                        if(response!=null&&response.code==0){
                                            notifyCount--;
                                            toPay();
                                        }else{
                                            if(response!=null&&response.message!=null)
                                            ToastUtil.showLong(response.message);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error, String msg) {
                                        dismissLoading();
                                        ToastUtil.showLong(msg);
                                    }
                                });
                            }
                        }
                    }
                }

                // The address is sent again only when the order had no express block or its
                // address code differs from the one held now.
                if (address != null && (orderDetailsBean.getData().getList().getExpress() == null || !TextUtils.equals(orderDetailsBean.getData().getList().getExpress().getAddress_code(), address.address_code))) {
                    notifyCount++;
                    //修改地址
                    showLoading();
                    orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                        @Override
                        public void onSuccess(String orderDetailsResp) {
                            dismissLoading();
                            EmptyResponse response = GsonUtils.fromJson(orderDetailsResp,new TypeToken<EmptyResponse>(){}.getType());
                            if(response!=null&&response.code==0){
                                notifyCount--;
                                toPay();
                            }else{
                                if(response!=null&&response.message!=null)
                                ToastUtil.showLong(response.message);
                            }
                        }

                        @Override
                        public void onFailure(String error, String msg) {
                            dismissLoading();
                            ToastUtil.showLong(msg);
                        }
                    });
                }

                // Called at once after the requests are queued. If any request is pending, the
                // count is above zero and nothing happens; otherwise the order is confirmed
                // straight away. A failed update or a non-zero response never lowers the count, so
                // payment then waits until a later submit or reload resets it.
                toPay();
                break;
            case R.id.v_order_commit_bg_1:
                Intent gotoAddress = new Intent(this, AddressManagerActivity.class);
                // The picker reports its choice through onActivityResult with result code 200.
                // Request code 0 is not checked there.
                gotoAddress.putExtra("type", "1");
                startActivityForResult(gotoAddress, 0);
                break;
        }
    }

    ConfirmDialog payconfirm  ;
    private void toPay() {
        // Only the call that sees the count at zero goes on. With three pending updates, the first
        // two successes return early and the third one pays.
        if(notifyCount==0){
            // The string test matches only when realPrice is exactly 0.0. That case asks the user
            // to confirm; any other amount, such as 12.5, calls pay directly.
            if("0.0".equals(""+realPrice)){
                    payconfirm  = new ConfirmDialog(mActivity);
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

    public void pay() {
       //确认支付
        showLoading();
        // The address code is sent as an empty string when no address is held, which is allowed
        // when every delivery_method is "0".
        EnterprisePurchaseManager.getInstance(mActivity).goodsOrderQygConfirm(orderCode, address!=null?address.address_code:"", UnitUtil.parseDouble22String(realPrice), new InsNetRequestCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse emptyResponseResp) {
                dismissLoading();
                // On success the formatted realPrice is stored in preferences, the success screen
                // opens with totalPrice, a cart-count event is posted and this screen closes.
                if(emptyResponseResp.code==0){
                    SPUtils.getInstance().put("zititime", "");
                    SPUtils.getInstance().put("realPrice", UnitUtil.parseDouble22String(realPrice));
                    PaySuccessActivity.Companion.startPaySuccessActivity(mActivity,orderCode,UnitUtil.parseDouble22String(totalPrice),"提交成功","订单提交成功");
                    EventBus.getDefault().post(new NotifyCartNumMessageEvent());
                    finish();
                }else if(!TextUtils.isEmpty(emptyResponseResp.message)){
                    // When the server flags an alert, its message goes into a confirm dialog, and
                    // confirming calls pay again with the same arguments. Cancel only closes the
                    // dialog, and nothing is reloaded.
                    if (emptyResponseResp.getIs_alert() == 1){
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setConfirmText("确认支付");
                        confirmDialog.setCancelText("取消支付");
                        confirmDialog.setTitle(emptyResponseResp.message);
                        confirmDialog.show();
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //确认
                               pay();
                            }
                        });
                    }else {
                        // Without an alert, the message is shown only for code 10002, and every
                        // such case reloads the order through resetData.
                        if(emptyResponseResp.code == 10002){
                            ToastUtil.showLong(emptyResponseResp.message);
                        }
                        resetData();
                    }
                }else{
                    ToastUtil.showLong("订单提交失败");
                    resetData();
                }
            }

            @Override
            public void onFailure(EmptyResponse emptyResponseResp, String msg) {
                // A transport failure only shows a toast. It does not reload, so the screen keeps
                // its current data.
                dismissLoading();
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * Shared between onClick, the update callbacks, toPay, resetData and onActivityResult. All of
     * them run on the main thread through the callbacks, so there is no locking.
     */
    int notifyCount = 0;
    double coupon_price = 0.0;

    private void resetData() {
        // Clearing insUserInfoData makes the next load refetch user info and clamp the price
        // again. Clearing address lets the reloaded order's express block decide the header.
        address = null;
        insUserInfoData = null;
        deliveryMap.clear();
        introMap.clear();
        notifyCount = 0;
        getData();
    }

    @Override
    public void onAddressChange(Address changedAddress) {
        // A non-default address only replaces the held one when none is held, so a non-default
        // change does not override the current choice.
        if (changedAddress.isDefault() || address == null) {
            address = changedAddress;
            initViewByAddress();
        }
    }


    @Override
    public void onAddressesChange(List<Address> addresses) {
        // If several addresses are marked default, the last one in the list wins. If none is, the
        // held address stays, but the header is still redrawn.
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isDefault()) {
                address = addresses.get(i);
            }
        }
        initViewByAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver call from initData, so the address manager stops calling back
        // into this finished activity.
        addressManager.removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 comes from the address picker. The chosen address is shown at once and
        // then sent to the server.
        if (resultCode == 200 && data != null) {
            address = (Address) data.getSerializableExtra("data");
            initViewByAddress();
            showLoading();
            orderManager.goodsOrderSelectAddress(orderCode, address.address_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String orderDetailsResp) {
                    dismissLoading();
                    EmptyResponse response = GsonUtils.fromJson(orderDetailsResp,new TypeToken<EmptyResponse>(){}.getType());
                    if(response!=null&&response.code==0){
                        // After the server accepts the address, the same state as resetData is
                        // cleared except address, and the order is reloaded so fees reflect the
                        // new address.
                        insUserInfoData = null;
                        deliveryMap.clear();
                        introMap.clear();
                        notifyCount = 0;
                        getData();
                    }else{
                        if(response!=null&&response.message!=null)
                        ToastUtil.showLong(response.message);
                    }
                }

                @Override
                public void onFailure(String error, String msg) {
                    dismissLoading();
                    ToastUtil.showLong(msg);
                }
            });
        }
        // Rerunning initData reloads the order and the rules and registers this activity with the
        // address manager again.
        if(requestCode == REQUEST_CODE_ADD_INVOICE && resultCode == RESULT_OK){
            //刷新
            initData();
        }
    }

    public final static int REQUEST_CODE_ADD_INVOICE = 1;

    private void baseDTSetAddressVisiable() {
        // The header container is made visible only after an order has loaded, including when no
        // address is held.
        cl_address.setVisibility(View.VISIBLE);
    }

    //地址UI有数据没数据
    private void setAddressHeight(boolean isNull) {
        // The cast requires cl_address to sit directly inside a ConstraintLayout; any other parent
        // type throws ClassCastException. The empty state uses dp_58 and the filled state dp_94.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cl_address.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(isNull?R.dimen.dp_58:R.dimen.dp_94);
        cl_address.setLayoutParams(layoutParams);
    }
}
