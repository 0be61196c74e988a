/*
 * Shows an enterprise purchase order, loaded by the order code passed in the intent, so the user
 * can review its goods, pick a delivery address and submit it. The goods come grouped by shop and
 * are flattened into one row per item for a RecyclerView. A header view holds the address and a
 * footer view holds the price summary. On submit, the invoice, remark and address updates are sent
 * first, and each pending one is counted in notifyCount. The final confirm request in pay() runs
 * only once that count is back to zero. initView must run before initData, because the network
 * callbacks write into the views that initView creates.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.dalraro.a21du.main.entity.NotifyCartNumMessage;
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
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterPrisePurchaseOrderCommitActivity extends BaseActivity implements AddressManager.AddressObserver, View.OnClickListener {

    /**
     * Intent extra key for the order code read in onCreate; when it is missing or empty, getData
     * sends no request and the screen stays unfilled.
     */
    public static final String ORDER_CODE = "order_code";
    /**
     * Delivery address currently shown. It is set from the loaded order, from address observer
     * callbacks and from the picker result, and it is read on submit and in pay().
     */
    private Address address;//收货地址
    private EnterPrisePurchaseOrderCommitAdapter adapter;
    private ConstraintLayout cl_address;
    private View layoutPriceSummary;
    private RecyclerView rcv_order_commit;
    /**
     * One row per goods item. It is handed to the adapter at construction and refilled in place by
     * getData before notifyDataSetChanged.
     */
    private ArrayList<OrderCommitBean> list = new ArrayList<>();
    private View v_order_commit_location_icon;
    private View v_order_commit_bg_1;
    private ImageView iv_order_commit_goto_address;
    private TextView tv_order_commit_name;
    private TextView tv_order_commit_phone;
    private TextView tv_order_commit_address;
    private LinearLayout tv_no_address_tip;
    private ConstraintLayout layout_list;
    private TextView tv_order_commit_commit_button;
    private TextView tv_item_order_commit_summary_1;//商品总额
    private TextView tv_item_order_commit_summary_2;//配送费
    private TextView tv_item_order_commit_summary_6;//实付
    private TextView tv_xj;
    private TextView tv_bottom_real_pay;
    /**
     * For example, all_fee 100, freight 10 and coupon 5 give 105. This value is passed to the
     * success screen, while realPrice is what is sent for payment.
     */
    private double totalPrice;//商品总额+配送费-优惠券
    /**
     * Amount to pay, parsed from the server's real_price. It is raised to at least 0 once the user
     * info arrives, and formatted into the confirm request.
     */
    private double realPrice;
    private double discounts;
    private View v_order_detail_address_bg;
    private OrderDetailsBean orderDetailsBean;
    /**
     * Keyed by order_code and filled only from the last row of each shop.
     */
    private Map<String, String> deliveryMap = new HashMap<>();//订单id和配送方式的对应
    /**
     * Holds the remark as loaded, so submit can tell which shop remarks the rows now carry
     * differently and send only those.
     */
    private Map<String, String> introMap = new HashMap<>();//订单id和备注的对应 orderCode :intro
    private String orderCode;
    private AddressManager addressManager;
    private OrderManager orderManager;
    private InsMemberApiManager memberApiManager;
    private InsUserInfoData insUserInfoData;
    /**
     * Set only when the rules request returns a non-empty text; the rules label is visible only
     * after that.
     */
    private String purchasesRules;

    private TextView tv_cai_gou_gui_ze;

    /**
     * When an activity started with this request code returns RESULT_OK, onActivityResult reruns
     * initData.
     */
    public static final int REQUEST_CODE_ADD_INVOICE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_purchase_order_commit);
        // Clears the "zititime" preference on entry; pay() clears the same key again after a
        // successful submit.
        SPUtils.getInstance().put("zititime", "");
        orderCode = getIntent().getStringExtra(ORDER_CODE);
        // Views must exist before initData, since its callbacks set texts on them.
        initView();
        initData();
    }

    /**
     * Gets the manager singletons and registers this activity as an address observer, which
     * onDestroy removes. It then loads the order and the purchase rules.
     */
    private void initData() {
        orderManager = OrderManager.getInstance();
        addressManager = AddressManager.getInstance(this);
        addressManager.addObserver(this);
        memberApiManager = InsMemberApiManager.getInstance();
        getData();
        requestCaigouGuize();
    }

    private void requestCaigouGuize() {
        // Hidden until a response has code 0 and a non-empty data.rules; a failure or malformed
        // JSON leaves it hidden.
        tv_cai_gou_gui_ze.setVisibility(View.GONE);
        orderManager.userPurchasesRules(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if(jObject.optInt("code") == 0){
                        JSONObject data = jObject.optJSONObject("data");
                        if(data != null){
                            String rules = data.optString("rules");
                            if(!TextUtils.isEmpty(rules)) {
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
            public void onFailure(String response, String errorString) {
            }
        });

        // The listener is attached right away, but a tap is possible only after the label has been
        // made visible, which happens once purchasesRules is set.
        tv_cai_gou_gui_ze.setOnClickListener(v -> {
            SingleTitleConfirmDialog confirmDialog = new SingleTitleConfirmDialog(mActivity);
            confirmDialog.setTitle(purchasesRules);
            confirmDialog.show();
        });
    }

    /**
     * Loads the order and rebuilds everything derived from it: the address, the fee texts,
     * totalPrice, realPrice, the rows, both maps and the item count. A non-zero code shows the
     * server message if there is one. A failure shows the error text.
     */
    private void getData() {
        //获取订单数据
        if (!TextUtils.isEmpty(orderCode)) {
            showLoading();
            orderManager.getOrder(orderCode, new InsNetRequestCallback<OrderDetailsBean>() {
                @Override
                public void onSuccess(OrderDetailsBean response) {
                    dismissLoading();
                    if (response != null && response.getCode() == 0) {
                        if (response != null) {
                            orderDetailsBean = response;
                            list.clear();
                            //设置收货地址
                            address = transformAddress(response.getData().getList().getExpress());
                            initViewByAddress();
                            OrderDetailsBean.DataBean.ListBean.FeeBean fee = response.getData().getList().getFee();
                            tv_item_order_commit_summary_1.setText("¥" + UnitUtil.parseDouble22String(fee.getAll_fee()));
                            tv_item_order_commit_summary_2.setText("¥" + UnitUtil.parseDouble22String(fee.getFreight()));
                            // all_fee arrives as a string and is parsed with Double.valueOf, which
                            // throws on non-numeric text; Arith does the add and subtract.
                            totalPrice = Arith.sub((Arith.add(Double.valueOf(fee.getAll_fee()), fee.getFreight())), fee.getCoupon());
                            coupon_price = fee.getCoupon();
                            // An empty real_price becomes "0", so the display shows zero and
                            // Double.valueOf below does not throw.
                            if (TextUtils.isEmpty(fee.getReal_price())) {
                                fee.setReal_price("0");
                            }
                            tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(fee.getReal_price()));
                            tv_bottom_real_pay.setText(tv_item_order_commit_summary_6.getText());

                            realPrice =  Double.valueOf(fee.getReal_price());

                            deliveryMap.clear();
                            introMap.clear();
                            // Total units across all shops. Each item's nums string is parsed as
                            // an int and added, so 2 + 3 shows as 5 items.
                            int count = 0;
                            //设置list
                            for (OrderDetailsBean.DataBean.ListBean.GoodsBean goodsBean : response.getData().getList().getGoods()) {
                                for (int i = 0; i < goodsBean.getGoods_list().size(); i++) {
                                    OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean goodsListBean = goodsBean.getGoods_list().get(i);
                                    OrderCommitBean orderCommitBean = new OrderCommitBean();
                                    orderCommitBean.firstInShop = i == 0;
                                    orderCommitBean.order_code = goodsListBean.getOrder_code();
                                    orderCommitBean.xiaoji = goodsBean.getBase().getXiaoji();
                                    orderCommitBean.lastInShop = i == goodsBean.getGoods_list().size() - 1;
                                    orderCommitBean.goods_title = goodsListBean.getGoods_title();
                                    orderCommitBean.goods_code = goodsListBean.getGoods_code();
                                    orderCommitBean.intro = goodsBean.getBase().getIntro();
                                    orderCommitBean.nums = goodsListBean.getNums();
                                    count += Integer.parseInt(goodsListBean.getNums());
                                    orderCommitBean.price = goodsListBean.getPrice();
                                    orderCommitBean.img = goodsListBean.getImg();
                                    orderCommitBean.shop_title = goodsBean.getBase().getTitle();
                                    orderCommitBean.delivery_method_text = goodsBean.getBase().getDelivery_method_text();
                                    orderCommitBean.delivery_method = goodsBean.getBase().getDelivery_method();
                                    orderCommitBean.default_store = goodsBean.getBase().getDefault_store();
                                    orderCommitBean.showStore = orderCommitBean.default_store != null ? orderCommitBean.default_store.getTitle() : "";
                                    orderCommitBean.is_ziti = goodsBean.getBase().getIs_ziti();
                                    orderCommitBean.delivery_method_list = goodsBean.getBase().getDelivery_method_list();
                                    orderCommitBean.store_list = goodsBean.getBase().getStore_list();
                                    orderCommitBean.sku_key = goodsListBean.getSku_key();
                                    list.add(orderCommitBean);
                                    // Only the last row of a shop records the maps, the arrival
                                    // text and a preselected invoice; submit reads the invoice and
                                    // the remark from that row alone.
                                    if (orderCommitBean.lastInShop) {
                                        deliveryMap.put(orderCommitBean.order_code, orderCommitBean.delivery_method);
                                        introMap.put(orderCommitBean.order_code, orderCommitBean.intro);
                                        orderCommitBean.arrival_text = goodsBean.getBase().getArrival_text();

                                        // The invoice comes from the order-level base, so every
                                        // shop's last row gets the same one. It is set only when
                                        // both code and title are non-empty; otherwise
                                        // selected_invoice stays null and submit stops at the
                                        // invoice check.
                                        String invoice_code = response.getData().getList().getBase().getInvoice_code();
                                        String invoice_title = response.getData().getList().getBase().getInvoice_title();
                                        if (!TextUtils.isEmpty(invoice_code) && !TextUtils.isEmpty(invoice_title)) {
                                            InvoiceListBean.InvoiceBean invoiceBean = new InvoiceListBean.InvoiceBean();
                                            invoiceBean.setTitle(invoice_title);
                                            invoiceBean.setInvoice_code(invoice_code);
                                            orderCommitBean.selected_invoice = invoiceBean;
                                        }
                                    }
                                }
                            }
                            tv_xj.setText(MessageFormat.format("共{0}件", count));
                            adapter.notifyDataSetChanged();
                            // Shows the header address container, which is visible from the first
                            // successful load on.
                            baseDTSetAddressVisiable();
                            getfankaAndWendu();
                        }
                    } else {
                        // A response with a non-zero code and no message gives no feedback at all.
                        if (response != null && response.getMessage() != null) {
                            ToastUtil.showLong(response.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(OrderDetailsBean response, String errorString) {
                    dismissLoading();
                    ToastUtil.showLong(errorString);
                }
            });
        }
    }

    /**
     * 获取用户信息并刷新实付金额（不小于0）
     */
    private void getfankaAndWendu() {
        if (insUserInfoData != null) {
            return;
        }
        showLoading();
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData response) {
                dismissLoading();
                insUserInfoData = response;
                // Negative amounts show as zero, so -3.5 becomes 0.0 and is displayed as formatted
                // by UnitUtil.
                realPrice = Math.max(realPrice,0.0);
                tv_item_order_commit_summary_6.setText(UnitUtil.parseDouble22String(realPrice));
                tv_bottom_real_pay.setText(tv_item_order_commit_summary_6.getText());
            }

            @Override
            public void onFailure(InsUserInfoData response, String errorString) {
                ToastUtil.showLong(errorString);
                dismissLoading();
            }
        });
    }

    /**
     * Copies the order's express fields into an Address. It returns null when express is null or
     * has an empty address_code.
     */
    private Address transformAddress(OrderDetailsBean.DataBean.ListBean.ExpressBean express) {
        Address address = null;
        if (express != null && !TextUtils.isEmpty(express.getAddress_code())) {
            address = new Address();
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
        }
        return address;
    }


    @Override
    public void initView() {
        // Several fields are found here on the activity layout and then reassigned below to views
        // inside the inflated header. Later updates therefore reach the header shown in the list.
        // layout_list, v_order_detail_address_bg and tv_bottom_real_pay keep their activity-layout
        // views.
        tv_cai_gou_gui_ze = (TextView) findViewById(R.id.tv_cai_gou_gui_ze);
        tv_bottom_real_pay = findViewById(R.id.tv_bottom_real_pay);
        tv_order_commit_address = findViewById(R.id.tv_order_commit_address);
        tv_no_address_tip = findViewById(R.id.tv_no_address_tip);
        layout_list = findViewById(R.id.layout_list);
        tv_order_commit_phone = findViewById(R.id.tv_order_commit_phone);
        tv_order_commit_name = findViewById(R.id.tv_order_commit_name);
        rcv_order_commit = findViewById(R.id.rcv_order_commit);
        tv_order_commit_commit_button = findViewById(R.id.tv_order_commit_commit_button);
        iv_order_commit_goto_address = findViewById(R.id.iv_order_commit_goto_address);
        v_order_commit_location_icon = findViewById(R.id.v_order_commit_location_icon);
        v_order_commit_bg_1 = findViewById(R.id.v_order_commit_bg_1);
        cl_address = findViewById(R.id.cl_address);
        v_order_detail_address_bg = findViewById(R.id.v_order_detail_address_bg);

        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_order_commit_commit_button.setOnClickListener(this);
        //头部
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.head_order_commit_address, null, false);
        tv_order_commit_address = headerView.findViewById(R.id.tv_order_commit_address);
        tv_no_address_tip = headerView.findViewById(R.id.tv_no_address_tip);
        tv_order_commit_phone = headerView.findViewById(R.id.tv_order_commit_phone);
        tv_order_commit_name = headerView.findViewById(R.id.tv_order_commit_name);
        iv_order_commit_goto_address = headerView.findViewById(R.id.iv_order_commit_goto_address);
        v_order_commit_location_icon = headerView.findViewById(R.id.v_order_commit_location_icon);
        v_order_commit_bg_1 = headerView.findViewById(R.id.v_order_commit_bg_1);
        cl_address = headerView.findViewById(R.id.cl_address);

        // The header's background view is the tap target that opens the address picker.
        v_order_commit_bg_1.setOnClickListener(this);
        adapter = new EnterPrisePurchaseOrderCommitAdapter(list, this);
        adapter.addHeaderView(headerView);
        //尾部
        layoutPriceSummary = LayoutInflater.from(this).inflate(R.layout.item_enterprise_purchase_order_commit_summary, null);
        tv_item_order_commit_summary_1 = (TextView) layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_1);
        tv_item_order_commit_summary_2 = (TextView) layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_2);
        tv_xj = layoutPriceSummary.findViewById(R.id.tv_xj);
        tv_item_order_commit_summary_6 = layoutPriceSummary.findViewById(R.id.tv_item_order_commit_summary_6);

        adapter.addFooterView(layoutPriceSummary);
        rcv_order_commit.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_order_commit.setLayoutManager(linearLayoutManager);
    }


    /**
     * Treats the address as chosen only when it exists, has a non-empty code and its receiver is
     * not the placeholder "请选择收货人". Otherwise the arrow and icon are hidden and the tip is shown.
     * Submit checks the tip's visibility, so a placeholder address counts as missing.
     */
    public void initViewByAddress() {

        if (address != null && !TextUtils.isEmpty(address.address_code) && !TextUtils.equals("请选择收货人", address.receiver)) {
            //已选择收货地址
            tv_no_address_tip.setVisibility(View.GONE);
            layout_list.setVisibility(View.VISIBLE);
            iv_order_commit_goto_address.setVisibility(View.VISIBLE);
            v_order_commit_location_icon.setVisibility(View.VISIBLE);
            if (address.province_text != null) {
                String addressStr = address.province_text + address.city_text + address.area_text + address.address;
                tv_order_commit_address.setText(addressStr);
            }
            if (address.mobile != null) {
                // The phone number is shown masked by PhoneUtil.phoneHide.
                tv_order_commit_phone.setText(PhoneUtil.phoneHide(address.mobile));
            }
            if (address.receiver != null) {
                tv_order_commit_name.setText(address.receiver);
            }
        } else {
            //未选择
            iv_order_commit_goto_address.setVisibility(View.GONE);
            v_order_commit_location_icon.setVisibility(View.GONE);
            tv_no_address_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.v_order_commit_bg_1:
                //选择地址
                Intent addressManage = new Intent(this, AddressManagerActivity.class);
                // Opens the picker with type "1" and request code 0. The result is recognised in
                // onActivityResult by resultCode 200, whatever the request code.
                addressManage.putExtra("type", "1");
                startActivityForResult(addressManage, 0);
                break;
            case R.id.tv_order_commit_commit_button:
                //点击提交订单
                boolean canSkipAddress = true;
                for(int i = 0;i < list.size();i++){
                    if(canSkipAddress && "0".equals(list.get(i).delivery_method)){
                        canSkipAddress = true;
                    }else{
                        canSkipAddress = false;
                    }
                    OrderCommitBean orderCommitBean = list.get(i);
                    // Each shop's last row needs an invoice; the first one without it stops the
                    // submit before any request is sent.
                    if (orderCommitBean.lastInShop && orderCommitBean.selected_invoice==null) {
                        ToastUtil.showLong("请先选择发票抬头");
                        return;
                    }
                }

                if(!canSkipAddress){
                    // An address is required as soon as any row's delivery method is not "0".
                    if (address == null || tv_no_address_tip.getVisibility() == View.VISIBLE) {
                        ToastUtil.showLong("请先添加收货地址");
                        return;
                    }
                }

                // Counts update requests still pending. Each successful one decrements it and
                // calls toPay, which acts only at zero.
                notifyCount = 0;
                //发请求修改数据
                for (int i = 0; i < list.size(); i++) {
                    OrderCommitBean orderCommitBean = list.get(i);
                    if (orderCommitBean.lastInShop) {
                        InvoiceListBean.InvoiceBean selected_invoice = orderCommitBean.selected_invoice;
                        // selected_invoice is non-null here because the check above returned for
                        // any last row without it. The update is sent for every shop whose invoice
                        // code is non-empty, whether or not it changed.
                        if(!TextUtils.isEmpty(selected_invoice.getInvoice_code())){
                            notifyCount++;
                            showLoading();
                            EnterprisePurchaseManager.getInstance(mActivity).goodsOrderUpdateInvoice(
                                orderCommitBean.order_code,
                                selected_invoice.getInvoice_code(),
                                new InsNetRequestCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    dismissLoading();
                                    EmptyResponse emptyResponse = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {}.getType());
                                    // A non-zero code keeps the count above zero, so this submit
                                    // never reaches pay. The next tap resets the count to 0.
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
                                public void onFailure(String response, String errorString) {
                                    dismissLoading();
                                    ToastUtil.showLong(errorString);
                                }
                            });
                        }

                        //修改备注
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
                                public void onFailure(String response, String errorString) {
                                    dismissLoading();
                                    ToastUtil.showLong(errorString);
                                }
                            });
                        }
                    }
                }
                //修改地址
                OrderDetailsBean.DataBean.ListBean.ExpressBean express = orderDetailsBean != null ? orderDetailsBean.getData().getList().getExpress() : null;
                if (address != null && !TextUtils.equals(express != null ? express.getAddress_code() : null, address.address_code)) {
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
                        public void onFailure(String response, String errorString) {
                            dismissLoading();
                            ToastUtil.showLong(errorString);
                        }
                    });
                }
                // With no updates sent, the count is zero and payment starts here. While any
                // update is still counted, this call does nothing and a later successful callback
                // triggers it.
                toPay();
                break;
            default:
                break;
        }
    }

    /**
     * Pending-update counter shared by the submit callbacks, toPay, resetData and the address
     * result.
     */
    int notifyCount = 0;

    /**
     * Runs payment only when no update is pending. realPrice + "" equals "0.0" only when realPrice
     * is exactly zero: a zero amount first asks for confirmation, and any other amount, such as
     * 12.5, goes to pay() directly.
     */
    private void toPay() {
        Log.e("zsy", "notifyCount=" + notifyCount + "总价=" + totalPrice);
        if (notifyCount == 0) {
            if ("0.0".equals(realPrice + "")) {
                payconfirm = new ConfirmDialog(mActivity);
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
     * Kept in a field so that the cancel listener can dismiss the dialog it belongs to.
     */
    ConfirmDialog payconfirm;

    /**
     * Sends the confirm request with the order code, the address code (or "" when there is no
     * address) and realPrice formatted by UnitUtil. On code 0 it stores the paid amount and opens
     * the success screen with totalPrice. It then posts NotifyCartNumMessage on EventBus and
     * closes this screen.
     */
    public void pay() {
        showLoading();
        EnterprisePurchaseManager.getInstance(mActivity).goodsOrderQygConfirm(orderCode, address != null ? address.address_code : "",UnitUtil.parseDouble22String(realPrice), new InsNetRequestCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                dismissLoading();
                if (response.code == 0) {
                    SPUtils.getInstance().put("zititime", "");
                    SPUtils.getInstance().put("realPrice", UnitUtil.parseDouble22String(realPrice));
                    PaySuccessActivity.Companion.startPaySuccessActivity(mActivity,orderCode,UnitUtil.parseDouble22String(totalPrice), "提交成功", "订单提交成功");
                    EventBus.getDefault().post(new NotifyCartNumMessage());
                    finish();
                } else {
                    if (!TextUtils.isEmpty(response.message)) {
                        // With is_alert 1, the server message goes into a dialog whose confirm
                        // button calls pay() again.
                        if (response.getIs_alert() == 1) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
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
                            // Otherwise the message is shown as a toast only for code 10002, and
                            // the order is reloaded either way.
                            if (response.code == 10002) {
                                ToastUtil.showLong(response.message);
                            }
                            resetData();
                        }
                    } else {
                        // An empty message gives a generic failure toast and a reload.
                        ToastUtil.showLong("订单提交失败");
                        resetData();
                    }

                }
            }

            @Override
            public void onFailure(EmptyResponse response, String errorString) {
                dismissLoading();
                ToastUtil.showLong(errorString);
            }
        });
    }

    /**
     * Clears the cached address, user info, maps and counter so that getData rebuilds them all
     * from the server. getData then sets the address again from the order's express data.
     */
    private void resetData() {
        address = null;
        insUserInfoData = null;
        deliveryMap.clear();
        introMap.clear();
        notifyCount = 0;
        getData();
    }

    @Override
    public void onAddressChange(Address address) {
        if (address.isDefault() || this.address == null) {
            this.address = address;
            initViewByAddress();
        }
    }

    double coupon_price = 0;


    @Override
    public void onAddressesChange(List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isDefault()) {
                this.address = addresses.get(i);
            }
        }
        initViewByAddress();
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addressManager.removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200 && data != null) {//收获地址返回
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
                        deliveryMap.clear();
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
                public void onFailure(String response, String errorString) {
                    dismissLoading();
                    ToastUtil.showLong(errorString);
                }
            });
        }


        // After an invoice screen returns RESULT_OK, the order is reloaded through initData.
        if(requestCode  == REQUEST_CODE_ADD_INVOICE){
            if(resultCode == RESULT_OK){
                initData();
            }
        }


    }

    /**
     * Makes the header's address container visible; getData calls it after each successful load.
     */
    private void baseDTSetAddressVisiable() {
        cl_address.setVisibility(View.VISIBLE);
    }

}
