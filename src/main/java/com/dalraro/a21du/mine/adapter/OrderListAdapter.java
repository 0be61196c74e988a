/*
 * Shows a list of orders as cards, each with a status label, a row of action buttons and a nested
 * list of goods, and carries out the actions those buttons fire. onBindViewHolder picks the label
 * and buttons from the order's fields: qyg_status is used when is_qyg parses to a number above
 * zero, and status otherwise. The adapter registers with EventBus when it is built. When an
 * OrderChangeEvent names an order in the list, it fetches that order again and, in "-1" mode,
 * copies the new status fields into the model and rebinds the row. Deleting an order and uploading
 * a receipt also change the shared list or its models, then notify the adapter so the row is
 * redrawn.
 */
package com.dalraro.a21du.mine.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.enterprise_purchase.order.ReceiptListActivity;
import com.dalraro.a21du.mine.bean.OrderBase;
import com.dalraro.a21du.mine.bean.OrderButtonBean;
import com.dalraro.a21du.mine.bean.OrderChangeEvent;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.bean.OrderModel;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.OrderGoods;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.OssManager;
import com.dalraro.a21du.utils.GlideEngine;
import com.dalraro.a21du.utils.RealPathFromUriUtils;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter has to be unregistered through destroy() once its screen is done with it. Until then
 * the default EventBus keeps a reference to it and keeps delivering OrderChangeEvent to it.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {

    /**
     * Mode string. Only the value "-1" makes handleDataChange write fetched status fields into the
     * model; in any other mode, including null, an OrderChangeEvent leaves the row as it was.
     */
    private String order_type;

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Balances the register call in the constructor. Calling it on an adapter that is already
     * unregistered is not guarded here.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs this on the UI thread, so it reads orderModels on the same thread that
     * binds rows and removes deleted orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderChangeEvent orderChListChangeEvent) {
        String orderCode = orderChListChangeEvent.order_code;
        if (TextUtils.isEmpty(orderCode)) {
            return;
        }
        // Every row whose order_code matches starts its own request, so an order that appears
        // twice is fetched twice. An event with an empty or null code is ignored before the loop.
        for (int i = 0; i < orderModels.size(); i++) {
            OrderModel o = orderModels.get(i);
            if (TextUtils.equals(orderCode, o.base.order_code)) {
                requestCurrentOrderData(i, orderCode, o);
            }
        }
    }

    /**
     * Captures both the index and the model object so the callback can tell whether the row was
     * moved or removed while the request was pending. On failure nothing happens and the row keeps
     * its old data.
     */
    private void requestCurrentOrderData(final int i, final String orderCode, final OrderModel o) {
        OrderManager.getInstance().getOrder(orderCode, new InsNetRequestCallback<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean data) {
                try {
                    handleDataChange(i, o, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OrderDetailsBean data, String message) {

            }
        });
    }

    /**
     * Called from the request callback. If the list has shrunk below i, get throws, and the catch
     * in onSuccess swallows it. The same catch covers null parts of the response chain.
     */
    private void handleDataChange(int i, OrderModel o, OrderDetailsBean data) throws Exception {
        OrderModel orderModel = orderModels.get(i);
        // Checks the captured model against the one now at i. For example, if an order was at
        // index 3 and was deleted before the reply came, index 3 now holds a different model, so
        // the reply is dropped instead of being written into the wrong row.
        if (orderModel != o) {
            return;
        }
        // Guards against a reply whose order code differs from the one the row shows.
        if (!TextUtils.equals(orderModel.base.order_code, data.getData().getList().getBase().getOrder_code())) {
            return;
        }
        // Copies only status, qyg_status and qyg_receipt. notifyItemChanged then rebinds the row,
        // so the label and buttons are chosen again from the new values.
        if (TextUtils.equals("-1", order_type)) {
            OrderBase base = o.base;
            OrderDetailsBean.DataBean.ListBean.BaseBean base1 = data.getData().getList().getBase();
            base.status = base1.getStatus();
            base.qyg_status = base1.getQyg_status();
            base.qyg_receipt = base1.getQyg_receipt();
            notifyItemChanged(i);
        } else {
            String orderBaseStatus = o.base.is_qyg;
            if (!TextUtils.isEmpty(orderBaseStatus)) {
                Integer.parseInt(orderBaseStatus);
            }
        }
    }

    /**
     * Stores the list reference the caller passed in, not a copy. deleteOrder removes items from
     * this same list, so the owner sees those removals.
     */
    private List<OrderModel> orderModels;
    BaseActivity mActivity;
    public NotifyRefreshListener notifyRefreshListener;

    public interface NotifyRefreshListener {
        void refresh();
    }

    /**
     * Registering here means building an adapter subscribes it at once. Every adapter built this
     * way needs its own destroy() call.
     */
    public OrderListAdapter(BaseActivity activity, List<OrderModel> orderModels) {
        // EventBus needs at least one @Subscribe method on the class to register it; onEvent is
        // that method.
        EventBus.getDefault().register(this);
        this.orderModels = orderModels;
        mActivity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false));
        return holder;
    }

    /**
     * Every bind builds a fresh button adapter, a fresh goods adapter and fresh listeners. The
     * listeners capture this model, holder and position, so a recycled holder never runs actions
     * for its previous order.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        OrderModel model = orderModels.get(position);

        //店铺信息
        holder.tv_item_order_1_name.setText(model.base.shop_title);
        //总共的价格
        holder.tv_item_order_1_goods_price_sum.setText(model.base.price);
        //应付款
        holder.ll_ying_fu_kuan.setVisibility(View.GONE);

        //操作按钮
        OrderListButtonAdapter adapter = new OrderListButtonAdapter();
        // The buttons are set through setNewInstance at the end of this method, after the label
        // has been chosen.
        holder.rv_button.setAdapter(adapter);
        // The third argument turns on reverseLayout in a horizontal list, so the first button
        // added sits at the far end of the row. For example, with qyg_status "0" the list is pay
        // then cancel, so pay is shown at the end and cancel just before it.
        holder.rv_button.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true));
        List<OrderButtonBean> orderButtonBeans = new ArrayList<>();
        // OrderListButtonAdapter decides which callback a tapped button fires. Several callbacks
        // have the same effect, for example OnRemoveOrder and onDeleteOrder both delete, and
        // onDetalis and onDownloadReceipt both open the receipt page.
        OrderListButtonAdapter.OnItemClickListener listener = new OrderListButtonAdapter.OnItemClickListener() {
            @Override
            public void onDetails(String text) {
                MyApplication.jump2OderDetail(model.base.order_code, model.base.is_qyg);
            }

            @Override
            public void onOderCommit(String text) {
                // isDe is 1 only when getIs_xuni() equals "1". Because equals is called on that
                // value, it must not be null here.
                int isDe = 0;
                if (model.base.getIs_xuni().equals("1")) {
                    isDe = 1;
                }
                MyApplication.jump2OderCommit(model.base.order_code, model.base.is_qyg, isDe);
            }

            @Override
            public void onDetalis(String text) {
                xiazaiHuizhidan(model);
            }

            @Override
            public void OnRemoveOrder(String text) {
                deleteOrder(model);
            }

            @Override
            public void onOrderVerification(String text) {
            }

            @Override
            public void onRemindDelivery(String text) {
            }

            @Override
            public void onViewRefundDetails(String text) {
            }

            @Override
            public void onApplyForRefund(String text) {
            }

            @Override
            public void onConfirmReceipt(String text) {
            }

            @Override
            public void onViewAfterSale(String text) {
            }

            @Override
            public void onApplyAfterSale(String text) {
            }

            @Override
            public void onDeleteOrder(String text) {
                deleteOrder(model);
            }

            @Override
            public void onViewLogistics(String text) {
            }

            @Override
            public void onDownloadReceipt(String text) {
                xiazaiHuizhidan(model);

            }

            @Override
            public void onUploadReceipt(String text) {
                // Passes the holder and the position of this bind, but upload looks the model up
                // again by identity before refreshing, so a shifted position does not matter.
                postReceipt(holder, model, position);

            }

            @Override
            public void onViewReceipt(String text) {
                lookReceipt(holder, model);
            }
        };
        adapter.setOnItemClickListener(listener);
        //企业购订单按 qyg_status 显示状态和按钮
        if (!TextUtils.isEmpty(model.base.is_qyg) && Integer.parseInt(model.base.is_qyg) > 0) {
            // Reached only when is_qyg is non-empty and parses to a number above zero; a
            // non-numeric is_qyg makes parseInt throw during bind. A switch on a String throws on
            // null, so qyg_status must be set for these orders. A value no case matches sets no
            // label and adds no buttons.
            switch (model.base.qyg_status) {
                case "0":
                    holder.tv_item_order_1_type.setText("待付款");
                    orderButtonBeans.add(new OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                    orderButtonBeans.add(new OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;

                case "1":
                    holder.tv_item_order_1_type.setText("待发货");
                    // While sh_status is "1", the only button is refund details. Otherwise
                    // delivery_method "1" gives the remind-shipping button and any other value
                    // gives the refund-request button.
                    if (Objects.equals(model.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        if (Objects.equals(model.base.delivery_method, "1")) {
                            orderButtonBeans.add(new OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        } else {
                            orderButtonBeans.add(new OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }
                    }
                    break;

                case "2":
                    holder.tv_item_order_1_type.setText("待收货");
                    // The receipt buttons appear only when sh_status is not "1". With qyg_receipt
                    // "1" there is a single view-receipt button; otherwise there are upload and
                    // download buttons. After a successful upload, qyg_receipt becomes "1" and
                    // this row switches to the view button.
                    if (!Objects.equals(model.base.sh_status, "1")) {
                        //0未回执 1已回执
                        if (TextUtils.equals("1", model.base.qyg_receipt)) {
                            orderButtonBeans.add(new OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        } else {
                            orderButtonBeans.add(new OrderButtonBean("上传回执", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                            orderButtonBeans.add(new OrderButtonBean("下载回执单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }
                    }
                    // The logistics button does not depend on sh_status in this branch.
                    // express_type 1 always adds it, 2 adds it only when supplier_express is
                    // non-empty, and any other value adds none.
                    switch (model.base.express_type) {
                        case 1:
                            orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            break;
                        case 2:

                            if (!TextUtils.isEmpty(model.base.supplier_express)) {

                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            }
                            break;

                    }
                    break;

                case "3":
                    holder.tv_item_order_1_type.setText("已完成");
                    orderButtonBeans.add(new OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;

                case "4":
                    holder.tv_item_order_1_type.setText("已取消");
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
            }

        } else {
            // Non-enterprise orders are keyed on status, which must also be non-null for the
            // switch. Status "5" and any other value with no case set no label and add no buttons.
            switch (model.base.status) {
                case "0": //待付款
                    holder.tv_item_order_1_type.setText("待付款");
                    orderButtonBeans.add(new OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                    orderButtonBeans.add(new OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
                case "1": // 备货中 / 待发货
                    // The buttons follow sh_status first and then delivery_method. The label below
                    // depends only on delivery_method: "1" shows the awaiting-shipment text, and
                    // any other value, including null, shows the preparing text.
                    if (Objects.equals(model.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));

                    } else {
                        if (Objects.equals(model.base.delivery_method, "1")) {
                            orderButtonBeans.add(new OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        } else {
                            orderButtonBeans.add(new OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        }
                    }

                    if (!Objects.equals(model.base.delivery_method, "1")) {
                        holder.tv_item_order_1_type.setText("备货中");
                    } else {
                        holder.tv_item_order_1_type.setText("待发货");
                    }
                    break;
                case "2": //待提货 / 待收货
                    // Same delivery_method split as status "1": "1" gives the awaiting-receipt
                    // label and the confirm-receipt button; any other value gives the
                    // awaiting-pickup label and the order-verification button.
                    if (!Objects.equals(model.base.delivery_method, "1")) {
                        holder.tv_item_order_1_type.setText("待提货");
                    } else {
                        holder.tv_item_order_1_type.setText("待收货");

                    }
                    if (Objects.equals(model.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        if (!Objects.equals(model.base.delivery_method, "1")) {
                            orderButtonBeans.add(new OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        } else {
                            orderButtonBeans.add(new OrderButtonBean("确认收货", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        }
                    }
                    // Unlike the enterprise branch, logistics is offered here only when no
                    // after-sale is recorded in sh_status. The express_type rules are the same: 1
                    // always, 2 only with a supplier_express value.
                    if (!Objects.equals(model.base.sh_status, "1")) {
                        switch (model.base.express_type) {
                            case 1:
                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                                break;
                            case 2:

                                if (!TextUtils.isEmpty(model.base.supplier_express)) {

                                    orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                                }
                                break;

                        }
                    }
                    break;

                case "3": // 待评价
                    holder.tv_item_order_1_type.setText("待评价");
                    orderButtonBeans.add(new OrderButtonBean("去评价", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));

                    if (Objects.equals(model.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("查看售后", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        orderButtonBeans.add(new OrderButtonBean("申请售后", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    }

                    break;

                case "4": // 已评价
                    holder.tv_item_order_1_type.setText("已评价");
                    // Uses TextUtils.equals, so a null is_xuni still shows the view-review button.
                    // The after-sale button chosen next depends on sh_status, and delete is always
                    // added last.
                    if (!TextUtils.equals("1", model.base.getIs_xuni())) {
                        orderButtonBeans.add(new OrderButtonBean("查看评价", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    }
                    if (Objects.equals(model.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("查看售后", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        orderButtonBeans.add(new OrderButtonBean("申请售后", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    }
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;

                case "6": // 已取消
                    holder.tv_item_order_1_type.setText("已取消");
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;

                case "7": // 已关闭
                    holder.tv_item_order_1_type.setText("已关闭");
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;

            }

        }
        // Hands over the finished button list. Because of the reversed layout, the last button
        // added is shown first in reading order.
        adapter.setNewInstance(orderButtonBeans);

        // A one-off adapter built for this bind only, reading straight from model.goods_list. It
        // is not stored, so the next bind of this holder replaces it.
        RecyclerView.Adapter adapter1 = new RecyclerView.Adapter<GoodsHolder>() {

            @NonNull
            @Override
            public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GoodsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_order_2, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull GoodsHolder holder2, int position) {
                // Each field is set only when it is non-null, so a null field leaves whatever text
                // or image the recycled goods row last showed.
                OrderGoods goods = model.goods_list[position];
                if (goods != null) {
                    if (goods.img != null) {
                        // A relative image path is prefixed with InitManager's resource base, so
                        // with base B and img "g/1.jpg" the loaded URL is B followed by "g/1.jpg".
                        // Any value that contains "http" anywhere is used unchanged.
                        String url = goods.img.contains("http") ? goods.img : (InitManager.getInstance().getResUrl() + goods.img);
                        Glide.with(mActivity).load(url).into(holder2.iv_item_order_2_pic);
                    }
                    if (goods.goods_title != null) {
                        holder2.tv_item_order_2_goods_name.setText(goods.goods_title);
                    }
                    if (goods.sku_key != null) {
                        holder2.tv_item_order_2_goods_description.setText(StaticUtil.getSkuText(goods.sku_key));
                    }
                    if (goods.nums != null) {
                        holder2.tv_item_order_2_goods_count.setText(String.format(mActivity.getResources().getString(R.string.text_count_1), goods.nums));
                    }
                    if (goods.price != null) {
                        holder2.tv_item_order_2_goods_price.setText(goods.price);
                    }
                }
                // Tapping a goods row opens the commit page while status is "0" and the detail
                // page for any other status. This uses status even for enterprise orders, whose
                // label comes from qyg_status. Both status and is_xuni must be non-null here.
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.base.status.equals("0")) {
                            int isDe = 0;
                            if (model.base.getIs_xuni().equals("1")) {
                                isDe = 1;
                            }
                            MyApplication.jump2OderCommit(model.base.order_code, model.base.is_qyg, isDe);
                        } else {
                            MyApplication.jump2OderDetail(model.base.order_code, model.base.is_qyg);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null goods array gives an empty nested list instead of an exception.
                return model.goods_list == null ? 0 : model.goods_list.length;
            }
        };
        // The layout manager is set after the adapter. The goods list scrolls vertically inside
        // the card.
        holder.rcv_item_order_1_goods_list.setAdapter(adapter1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        holder.rcv_item_order_1_goods_list.setLayoutManager(layoutManager);

    }

    /**
     * Opens WebviewActivity2 with the order code, a title and a receipt page address. The page is
     * chosen by the URL mode stored in SPUtils.
     */
    final void xiazaiHuizhidan(OrderModel model) {

        Intent intent = new Intent(mActivity, WebviewActivity2.class);
        intent.putExtra("order_code", model.base.order_code);
        intent.putExtra("title", "回执单");
        // TextUtils.equals handles null, so only the exact mode "ZHENG_SHI" selects the second
        // address. Any other mode, including an unset one, selects the first.
        if (!TextUtils.equals("ZHENG_SHI", SPUtils.getInstance(MyApplication.getInstance()).getUrlMode())) {
            intent.putExtra("url", "https://m.test.mall.example/#/receipt");
        } else {
            intent.putExtra("url", "https://m.mall.example/#/receipt");
        }
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return orderModels.size();
    }

    /**
     * Looks up each card view once, so binding can set text without calling findViewById again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public View v_item_order_1_bg;
        public TextView tv_item_order_1_name;
        public TextView tv_item_order_1_type;
        public LinearLayout ll_ying_fu_kuan;
        public RecyclerView rv_button;
        public TextView tv_item_order_1_goods_price_sum;
        public RecyclerView rcv_item_order_1_goods_list;

        public Holder(@NonNull View itemView) {
            super(itemView);
            v_item_order_1_bg = itemView.findViewById(R.id.v_item_order_1_bg);
            tv_item_order_1_name = itemView.findViewById(R.id.tv_item_order_1_name);
            tv_item_order_1_type = itemView.findViewById(R.id.tv_item_order_1_type);
            ll_ying_fu_kuan = itemView.findViewById(R.id.ll_ying_fu_kuan);
            rv_button = itemView.findViewById(R.id.rv_button);
            tv_item_order_1_goods_price_sum = itemView.findViewById(R.id.tv_item_order_1_goods_price_sum);
            rcv_item_order_1_goods_list = itemView.findViewById(R.id.rcv_item_order_1_goods_list);
        }
    }

    /**
     * Holds the views of one goods line in the nested list, looked up once when the line is
     * created.
     */
    public static class GoodsHolder extends RecyclerView.ViewHolder {
        public View v_item_order_2_bg;
        public ImageView iv_item_order_2_pic;
        public TextView tv_item_order_2_goods_name;
        public TextView tv_item_order_2_goods_description;
        public TextView tv_item_order_2_goods_price;
        public TextView tv_item_order_2_goods_count;

        public GoodsHolder(@NonNull View itemView) {
            super(itemView);
            v_item_order_2_bg = itemView.findViewById(R.id.v_item_order_2_bg);
            iv_item_order_2_pic = itemView.findViewById(R.id.iv_item_order_2_pic);
            tv_item_order_2_goods_name = itemView.findViewById(R.id.tv_item_order_2_goods_name);
            tv_item_order_2_goods_description = itemView.findViewById(R.id.tv_item_order_2_goods_description);
            tv_item_order_2_goods_price = itemView.findViewById(R.id.tv_item_order_2_goods_price);
            tv_item_order_2_goods_count = itemView.findViewById(R.id.tv_item_order_2_goods_count);
        }
    }


    /**
     * Removes the row only after the server answers with code 0. Any other code changes nothing
     * and shows nothing; a failed request also changes nothing.
     */
    final void deleteOrder(final OrderModel orderModel) {
        OrderManager.getInstance().deteleOrder(orderModel.base.order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // A body that is not JSON, or that has no integer "code", throws
                    // JSONException. That is caught and logged, and the row is kept.
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        ToastUtil.showShort("删除成功");
                        // List.remove(Object) takes out the model captured at bind time, so the
                        // removal does not depend on the position, which may be stale.
                        // notifyDataSetChanged then rebinds every row, which keeps the positions
                        // the remaining listeners hold correct.
                        orderModels.remove(orderModel);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String data, String message) {

            }
        });
    }

    /**
     * Starts the receipt upload: the user picks a single still image, and the first result goes to
     * upload. If the picker is cancelled, or returns an empty or null list, nothing is uploaded.
     */
    final void postReceipt(Holder holder2, OrderModel model, int position) {
        // GIF and WebP are excluded, cropping is off and compression is on, with 100 as the
        // minimum size handed to the library. Images go through Glide via GlideEngine.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isGif(false)
                .isWebp(false)
                .isWeChatStyle(true)
                .isZoomAnim(false)//选择或预览图片时 是否开启过渡动画
                .isGif(false)
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener() {
                    @Override
                    public void onResult(List result) {
                        // Only the first item is used; maxSelectNum(1) limits the picker to one
                        // anyway.
                        if (result != null && result.size() > 0) {

                            LocalMedia media = (LocalMedia) result.get(0);
                            upload(media.getPath(), model, position);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Runs in two stages: the file goes to storage through OssManager, then the returned path is
     * saved against the order. The loading dialog is closed when the first stage ends, whether it
     * succeeded or failed.
     */
    private void upload(String path, OrderModel model, int position) {

        mActivity.showLoading();
        // On Android Q and above, the picker's path string is parsed as a Uri and resolved to a
        // file path through RealPathFromUriUtils; on older versions it is passed on unchanged.
        OssManager.getInstance().uploadEvaluate(mActivity, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? RealPathFromUriUtils.getRealPathFromUri(mActivity, Uri.parse(path)) : path, new OssManager.AliyunUploadView() {

            @Override
            public void UploadSuccess(String url) {
                mActivity.dismissLoading();
                // Keeps the part of the URL from the first "evaluate/" to the end. For example,
                // ".../evaluate/7.jpg" becomes "evaluate/7.jpg". The uploaded URL must contain
                // "evaluate/", since indexOf would return -1 and subSequence would then throw.
                String path1 = url.subSequence(url.indexOf("evaluate" + "/"), url.length()).toString();
                EnterprisePurchaseManager.getInstance(mActivity).qygOfficialReceiptEdit(model.base.order_code, path1, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Gson parses the reply into BaseBean. Code 0 marks the receipt as
                        // uploaded; any other code shows the server's message.
                        BaseBean bb = new Gson().fromJson(data, BaseBean.class);
                        if (bb.getCode() == 0) {
                            ToastUtil.showLong("回执单已上传");
                            // Writes to the model itself and refreshes its current position, if
                            // it is still in the list.
                            model.base.qyg_receipt = "1";
                            int current = orderModels.indexOf(model);
                            if (current >= 0) {
                                notifyItemChanged(current);
                            }
                        } else {
                            ToastUtil.showLong(bb.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String data, String message) {
                        ToastUtil.showLong(message);
                    }
                });
            }

            @Override
            public void Uploaddefeated(String errortext) {
                mActivity.dismissLoading();
            }
        });
    }

    /**
     * Opens ReceiptListActivity for the order's code, with no result expected back, so the row is
     * not refreshed afterwards.
     */
    final void lookReceipt(Holder holder, OrderModel model) {
        Intent intent = new Intent(mActivity, ReceiptListActivity.class);
        intent.putExtra("order_code", model.base.order_code);
        mActivity.startActivity(intent);
    }
}
