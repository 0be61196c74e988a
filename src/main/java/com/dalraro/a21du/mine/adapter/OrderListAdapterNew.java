/*
 * Renders a list of orders. Each row shows the shop name, a status label, the total price, the
 * goods and a row of action buttons chosen from the order's status fields. Goods appear as one
 * detailed card, or as a horizontal strip of thumbnails when there are several. The adapter
 * registers on EventBus when it is built and reacts to OrderChangeEvent: a delete removes the row,
 * a receipt flag marks the row in place, and any other change refetches the order by its code. The
 * refetched order then either updates the row's fields or, on a status-filtered tab whose status
 * no longer matches, removes the row. Button taps dispatch on the button label to navigation,
 * confirm dialogs or network calls, and successful calls post OrderChangeEvent so this same list
 * updates. setOrder_type should be called before events arrive, and destroy() must be called to
 * unregister.
 */
package com.dalraro.a21du.mine.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.AfterSale.ApplyForRefundActivity;
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.dialog.QygWuliuDialog;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.enterprise_purchase.order.ReceiptListActivity;
import com.dalraro.a21du.main.dialog.QeCodeDialog;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.mine.bean.OrderBase;
import com.dalraro.a21du.mine.bean.OrderButtonBean;
import com.dalraro.a21du.mine.bean.OrderChangeEvent;
import com.dalraro.a21du.mine.bean.OrderModel;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.CommentActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.OrderGoods;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.OssManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.GlideEngine;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;
import com.dalraro.a21du.utils.RealPathFromUriUtils;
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
 * @Description: 订单列表1
 */
public class OrderListAdapterNew extends BaseQuickAdapter<OrderModel, OrderListAdapterNew.Holder> {
    /**
     * When true, onBindViewHolder hides the status label on every row; it is set through setFrom.
     */
    private boolean is_ping_jia_zhong_xin = false;
    private BaseActivity mActivity;
    /**
     * When set, a successful cancel or confirm-receipt calls refresh() instead of posting an
     * OrderChangeEvent. Delete, remind-shipment and receipt upload always post the event.
     */
    public NotifyRefreshListener notifyRefreshListener;
    /**
     * The same list reference that is handed to the base adapter. onEvent and handleDataChange
     * remove entries from it directly and use its indexes for notifyItem calls, so both views of
     * the data stay in step. getItemCount returns its size.
     */
    private List<OrderModel> orderModels;
    /**
     * Selects which filter field handleDataChange compares: qyg_order_type and qyg_status when
     * true, order_type and status when false.
     */
    private boolean is_qyg;
    /**
     * The value "-1" marks an unfiltered tab, where changed orders are updated in place instead of
     * removed. Left null, the tab counts as filtered.
     */
    private String order_type;
    private String qyg_order_type;

    /**
     * Registers on EventBus at once, so every instance must be paired with a later destroy().
     * Otherwise the bus keeps delivering events to it.
     */
    public OrderListAdapterNew(BaseActivity mActivity, List<OrderModel> data) {
        super(R.layout.item_order_list_new, data);
        this.orderModels = data;
        EventBus.getDefault().register(this);
        this.mActivity = mActivity;
    }

    /**
     * Sets the tab filter that handleDataChange checks. For example, ("-1", "2", false) means a
     * plain-order tab that shows every status.
     */
    public void setOrder_type(String order_type,String qyg_order_type,boolean is_qyg) {
        this.order_type = order_type;
        this.qyg_order_type = qyg_order_type;
        this.is_qyg = is_qyg;
    }

    public void setFrom(boolean is_ping_jia_zhong_xin) {
        this.is_ping_jia_zhong_xin = is_ping_jia_zhong_xin;
    }

    /**
     * Unregisters from EventBus. It must be called exactly once for each constructed adapter,
     * since it pairs with the register in the constructor.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It finds the first row whose order_code matches and handles only
     * that row, then returns. An empty or null code is ignored, and so is an event with no
     * matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderChangeEvent event) {
        String order_code = event.order_code;
        if (!TextUtils.isEmpty(order_code)) {
            for (int i = 0; i < orderModels.size(); i++) {
                OrderModel orderModel = orderModels.get(i);
                if (TextUtils.equals(order_code, orderModel.base.order_code)) {
                    if (event.isDelete) {
                        // Removing by index inside the loop is fine here because the method
                        // returns right after, so the loop never continues over shifted indexes.
                        orderModels.remove(i);
                        notifyItemRemoved(i);
                    } else if(TextUtils.equals(event.qyg_receipt,"1")){
                        orderModel.base.qyg_receipt ="1";
                        notifyItemChanged(i);
                    } else {
                        // 获取当前订单的新数据
                        requestCurrentOrderData(i, order_code, orderModel);
                    }
                    return;
                }
            }
        }
    }

    /**
     * position is fixed when the event arrives, and the row is looked up again when the response comes back.
     * A null or empty response leaves the row as it was, only the first element is used, and a
     * failure is silently ignored.
     */
    private void requestCurrentOrderData(int position, String orderCode, OrderModel oldModel) {
        // oldModel is captured so that handleDataChange can find the row again by value when the
        // response arrives, even if rows were removed meanwhile.
        OrderManager.getInstance().getOrderListByOrdercode(orderCode, new InsNetRequestCallback<List<OrderModel>>() {
            @Override
            public void onSuccess(List<OrderModel> list) {
                if (list == null || list.size() == 0) {
                    return;
                }

                // The position passed here is only a starting value. handleDataChange recomputes
                // it from oldModel before it touches the list.
                handleDataChange(position, oldModel, list.get(0));
            }

            @Override
            public void onFailure(List<OrderModel> list, String msg) {

            }
        });
    }

    /**
     * Applies a refetched order to its row. It ignores a response for a different order code, and
     * it ignores the response if oldModel is no longer in the list. A row the user deleted while
     * the request ran is therefore left alone.
     */
    private void handleDataChange(int position, OrderModel oldModel, OrderModel newModel) {
        if (!TextUtils.equals(oldModel.base.order_code, newModel.base.order_code)) {
            return;
        }
        // indexOf finds the row's current index, because earlier removals may have shifted it
        // since the event arrived.
        position = orderModels.indexOf(oldModel);
        if (position < 0) {
            return;
        }

        OrderBase oldBase = oldModel.base;
        OrderBase newBase = newModel.base;
        // Since && binds tighter than ||, this reads as (plain tab showing all) or (qyg tab
        // showing all). On such tabs the row is always updated in place. Example: is_qyg false and
        // order_type "1", with the status going from "1" to "2": the else branch removes the row.
        if (TextUtils.equals("-1", order_type) && !is_qyg ||
                TextUtils.equals("-1", qyg_order_type) && is_qyg) {
            replaceItemStatus(oldBase, newBase);
        } else {

            if (is_qyg) {
                // On a filtered qyg tab, a changed qyg_status means the order no longer belongs on
                // this tab, so the row is removed and no change notification follows.
                if (!TextUtils.equals(oldBase.qyg_status, newBase.getQyg_status())) {
                    orderModels.remove(position);
                    notifyItemRemoved(position);
                    return;
                } else {
                    replaceItemStatus(oldBase, newBase);
                }
            } else {
                // The same rule for plain orders, compared on status.
                if (!TextUtils.equals(oldBase.status, newBase.status)) {
                    orderModels.remove(position);
                    notifyItemRemoved(position);
                    return;
                } else {
                    replaceItemStatus(oldBase, newBase);
                }
            }
        }

        // This is reached only when the row stayed, so its fields have been copied and it is
        // rebound.
        notifyItemChanged(position);
    }

    /**
     * Copies into the existing OrderBase only the fields that drive the status label, the refund
     * tag and the button set. The row keeps its object identity, while shop_title, price and
     * goods_list stay as they were before.
     */
    private void replaceItemStatus(OrderBase oldBase, OrderBase newBase) {
        oldBase.status = newBase.status;
        oldBase.qyg_status = newBase.qyg_status;
        oldBase.is_qyg = newBase.is_qyg;
        oldBase.qyg_receipt = newBase.qyg_receipt;
        oldBase.is_evaluate = newBase.is_evaluate;
        oldBase.sh_status = newBase.sh_status;
        oldBase.is_ziti = newBase.is_ziti;
        oldBase.afs_code = newBase.afs_code;
        oldBase.delivery_method = newBase.delivery_method;
        oldBase.express_type = newBase.express_type;
        oldBase.supplier_express = newBase.supplier_express;
        oldBase.umobile = newBase.umobile;
        oldBase.uname = newBase.uname;
        oldBase.is_express = newBase.is_express;
    }

    /**
     * Left empty because all binding is done in the overridden onBindViewHolder below.
     */
    @Override
    protected void convert(OrderListAdapterNew.Holder holder, OrderModel orderModel) {

    }

    /**
     * Rebuilds the whole row on every bind. That includes a fresh button adapter and fresh click
     * listeners, which capture this orderModel and this position.
     */
    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.tv_item_order_1_type.setVisibility(is_ping_jia_zhong_xin?View.GONE:View.VISIBLE);
        final OrderModel orderModel = orderModels.get(position);
        // Becomes 1 if any goods entry has is_hide_price 1. It then hides the price block and
        // suppresses the 去评价 and 查看评价 buttons. goods_list must be non-null here, since its length
        // is read directly.
        int is_hide_price_sum = 0;

        for (int i = 0; i < orderModel.goods_list.length; i++) {
            OrderGoods orderGoods = orderModel.goods_list[i];
            if (orderGoods.is_hide_price == 1) {
                is_hide_price_sum = 1;
            }
        }
        // is_qyg must be numeric text when it is non-empty, because it goes through
        // Integer.parseInt. A positive value switches the label to 合计 and, further down, takes the
        // status from qyg_status.
        if(!TextUtils.isEmpty(orderModel.base.is_qyg)
        && Integer.parseInt(orderModel.base.is_qyg) > 0){
            holder.tv_shi_fu_kuan.setText("合计：");
        }else {
            holder.tv_shi_fu_kuan.setText("实付款：");
        }

        holder.tv_item_order_1_name.setText(orderModel.base.shop_title);
        // The size factor passed to UnitUtil is 1 + 4/14, about 1.286.
        holder.tv_item_order_1_goods_price_sum.setText(UnitUtil.parseDouble2ShortStringWithSize("", 1 + 4f/14, orderModel.base.price));
        StaticUtil.setTextBold(holder.tv_item_order_1_name, 1.3f);
        StaticUtil.setTextBold(holder.tv_item_order_1_goods_price_sum, 1.3f);
        StaticUtil.setTextBold(holder.tv_item_order_1_type, 1.3f);
        StaticUtil.setTextBold(holder.tv_item_order_1_goods_price_sum_unit, 1.3f);
        // sh_status "1" shows the 退款中 tag. Any other value, null included, hides it.
        if (TextUtils.equals(orderModel.base.sh_status, "1")) {
            holder.tv_sh_status.setVisibility(View.VISIBLE);
            holder.tv_sh_status.setText("退款中");
        } else {
            holder.tv_sh_status.setVisibility(View.GONE);
        }
        // Both the shop name and the icon open the shop homepage, and only when shop_code is
        // non-empty.
        holder.tv_item_order_1_name.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(orderModel.base.shop_code)) {
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.putExtra("keyOfShopCode", orderModel.base.shop_code);
                mActivity.startActivity(intent);
            }
        });
        holder.v_item_order_1_icon.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(orderModel.base.shop_code)) {
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.putExtra("keyOfShopCode", orderModel.base.shop_code);
                mActivity.startActivity(intent);
            }
        });
        // A new button adapter is created on each bind. With reverseLayout set to true on a
        // horizontal list, the first button added appears at the right end. For example, 立即付款 then
        // 取消订单 shows 取消订单 on the left and 立即付款 on the right.
        OrderListButtonAdapter buttonAdapter = new OrderListButtonAdapter();
        buttonAdapter.bold = true;
        holder.rv_button.setAdapter(buttonAdapter);
        holder.rv_button.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true));

        // The status switch below fills this list, and it is handed to the adapter at the end of
        // the switch. The click handler reads the tapped label back from the adapter data, so each
        // label added below must match a case string exactly.
        List<OrderButtonBean> orderButtonBeans = new ArrayList<>();
        buttonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Labels with no case here, if any were added, do nothing when tapped.
                String s = buttonAdapter.getData().get(i).text;
                switch (s) {
                    case "下载回执单":
                        xiazaiHuizhidan(orderModel);
                        break;
                    case "上传回执":
                        // Opens the image picker and uploads the chosen receipt for this order.
                        postReceipt(holder, orderModel,position);
                        break;
                    case "去评价":
                        {
                        Intent intent = new Intent(mActivity, CommentActivity.class);
                        // The only difference from the 查看评价 launch is this extra: 0 here and 1
                        // there.
                        intent.putExtra("position", 0);
                        intent.putExtra("order_code", orderModel.base.order_code);
                        mActivity.startActivity(intent);
                    }
                        break;
                    // Both labels open the same refund screen, with type "1" and title 退款.
                    case "申请退款":
                    case "申请售后":
                        Intent intent = new Intent(mActivity, ApplyForRefundActivity.class);
                        intent.putExtra("orderNum", orderModel.base.order_code);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "退款");
                        mActivity.startActivity(intent);
                        break;
                    case "删除订单":
                        // Deletes only after confirmation. A successful delete posts a delete
                        // event, and onEvent then removes the row.
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                        confirmDialog.setTitle("确定删除订单？");
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(orderModel);
                                confirmDialog.dismiss();

                            }
                        });
                        confirmDialog.show();
                        break;
                    case "取消订单":
                        ConfirmDialog dialog = new ConfirmDialog(mActivity);
                        dialog.setTitle("是否取消此订单?");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On code 0, the listener refreshes the list if one is set;
                                // otherwise the posted event makes onEvent refetch this order. A
                                // non-zero code, a failure or unparsable JSON shows nothing to the
                                // user.
                                OrderManager.getInstance().cancelOrder(orderModel.base.order_code, new InsNetRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            if (jsonObject.getInt("code") == 0) {
                                                if (notifyRefreshListener != null) {
                                                    notifyRefreshListener.refresh();
                                                } else {
                                                    EventBus.getDefault().post(new OrderChangeEvent(orderModel.base.order_code));
                                                }
                                                ToastUtil.showShort("取消成功");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String code, String msg) {

                                    }
                                });
                            }
                        });
                        dialog.show();
                        break;
                    case "提醒发货":
                        // Whatever the code, the event is posted so that the row is refetched.
                        // getString("code") also reads a numeric code, for example 0 becomes "0".
                        OrderManager.getInstance().goodsOrderHurryDelivery(orderModel.base.order_code, new InsNetRequestCallback<String>() {

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.getString("code").equals("0")) {
                                        ToastUtil.showShort("提醒成功");
                                    } else {
                                        ToastUtil.showShort(jsonObject.getString("msg"));

                                    }
                                    EventBus.getDefault().post(new OrderChangeEvent(orderModel.base.order_code));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {

                            }
                        });
                        break;
                    // Opens after-sale details keyed only by afs_code.
                    case "查看售后":
                        Intent intent3 = new Intent(mActivity, ServiceDetailsOrderActivity.class);
                        intent3.putExtra("afs_code", orderModel.base.afs_code);
                        mActivity.startActivity(intent3);
                        break;
                    case "确认收货":
                        ConfirmDialog dialog1 = new ConfirmDialog(mActivity);
                        dialog1.setTitle("确认收到货了吗？");
                        // Follows the same confirm, call, then refresh-or-post pattern as 取消订单.
                        dialog1.setConfirmListener(view1 -> {
                            OrderManager.getInstance().goodsOrderReceive(orderModel.base.order_code, new InsNetRequestCallback<String>() {

                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        if (jsonObject.getInt("code") == 0) {
                                            if (notifyRefreshListener != null) {
                                                notifyRefreshListener.refresh();
                                            } else {
                                                EventBus.getDefault().post(new OrderChangeEvent(orderModel.base.order_code));
                                            }
                                            ToastUtil.showShort("确认收货成功");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String code, String msg) {

                                }
                            });
                        });
                        dialog1.show();
                        break;
                    case "立即付款":
                        // The third argument is 1 when is_xuni is "1" and 0 otherwise.
                        // getIs_xuni() must not return null here, since equals is called on its
                        // result.
                        MyApplication.jump2OderCommit(orderModel.base.order_code, orderModel.base.is_qyg, orderModel.base.getIs_xuni().equals("1") ? 1 : 0);
                        break;
                    case "查看物流":
                        // express_type 1 and 3 open the logistics page, and 2 shows a dialog with
                        // the vehicle, person and phone from the order. Any other value does
                        // nothing.
                        switch (orderModel.base.express_type) {
                            case 1:
                            case 3:
                                StaticUtil.jump2LogisticsInformation(mActivity, orderModel.base.order_code, orderModel.base.is_express);
                                break;
                            case 2:
                                QygWuliuDialog qygWuliuDialog = new QygWuliuDialog(mActivity);
                                qygWuliuDialog.show();
                                qygWuliuDialog.setTitle("车号：" + orderModel.base.supplier_express + "\n人员：" + orderModel.base.uname + "\n电话：" + orderModel.base.umobile);
                                break;
                        }
                        break;
                    case "查看回执":
                        lookReceipt(holder, orderModel);
                        break;
                    case "查看评价":
                        Intent intent2 = new Intent(mActivity, CommentActivity.class);
                        intent2.putExtra("position", 1);
                        intent2.putExtra("order_code", orderModel.base.order_code);
                        mActivity.startActivity(intent2);
                        break;
                    case "退款详情":
                        ServiceDetailsOrderActivity.Companion.startServiceDetailsOrderActivity(mActivity,orderModel.base.afs_code,orderModel.base.order_code);
                        break;
                    case "订单核销":
                        // The QR code content is a page path whose query carries the order code.
                        String order_code3 = "pagePopupGoodsOrderInfo?order_code=" + orderModel.base.order_code;
                        QeCodeDialog qeCodeDialog = new QeCodeDialog(mActivity,"核销码","", order_code3);
                        qeCodeDialog.show();
                        break;
                }
            }
        });

        // qyg orders map qyg_status "0" to "4" onto labels and buttons. Other values add no
        // buttons.
        if(!TextUtils.isEmpty(orderModel.base.is_qyg)
        && Integer.parseInt(orderModel.base.is_qyg) > 0){
            switch (orderModel.base.qyg_status) {
                case "0":
                    // 待付款
                    holder.tv_item_order_1_type.setText("待付款");

                    orderButtonBeans.add(new OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                    orderButtonBeans.add(new OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
                case "1":
                    // 待发货
                    holder.tv_item_order_1_type.setText("待发货");
                    // While a refund is in progress, only 退款详情 is offered. Otherwise 提醒发货 appears
                    // only when delivery_method is "1".
                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        if (Objects.equals(orderModel.base.delivery_method, "1")) {
                            //外发货
                            orderButtonBeans.add(new OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }
                    }
                    break;
                case "2":
                    // 待收货
                    holder.tv_item_order_1_type.setText("待收货");

                    // During a refund no receipt button is added, but the logistics buttons below
                    // are still added.
                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        // 退款中
                    } else {
                        // Once a receipt is marked uploaded, only 查看回执 is offered. Before that,
                        // both uploading and downloading the template are offered.
                        if (TextUtils.equals("1", orderModel.base.qyg_receipt)) {
                            orderButtonBeans.add(new OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }else {
                            orderButtonBeans.add(new OrderButtonBean("上传回执", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                            orderButtonBeans.add(new OrderButtonBean("下载回执单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }
                    }

                    // Types 1 and 3 always get 查看物流. Type 2 gets it only when supplier_express is
                    // non-empty, since the type-2 dialog shows that value.
                    switch (orderModel.base.express_type) {
                        case 1:
                            orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(orderModel.base.supplier_express)) {
                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            }
                            break;
                        case 3:
                            orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            break;
                    }
                    break;
                case "3":
                    holder.tv_item_order_1_type.setText("已完成");

                    // A completed qyg order always offers 查看回执 and 删除订单.
                    orderButtonBeans.add(new OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
                case "4":
                    holder.tv_item_order_1_type.setText("已取消");

                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
            }
        }else {
            // 获取订单状态描述文字
            switch (orderModel.base.status) {
                // Plain orders map status "0" to "4", "6" and "7". Any other value, such as "5",
                // adds no buttons.
                case "0":
                    // 待付款
                    holder.tv_item_order_1_type.setText("待付款");

                    orderButtonBeans.add(new OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                    orderButtonBeans.add(new OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
                case "1":
                    // 待发货
                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        if (Objects.equals(orderModel.base.delivery_method, "1")) {
                            //外发货
                            orderButtonBeans.add(new OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        } else {
                            orderButtonBeans.add(new OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        }
                    }
                    // The label follows the same split. For example, delivery_method "2" reads 备货中
                    // and "1" reads 待发货.
                    if (!Objects.equals(orderModel.base.delivery_method, "1")) {
                        //自提
                        holder.tv_item_order_1_type.setText("备货中");
                    } else {
                        //外发货
                        holder.tv_item_order_1_type.setText("待发货");
                    }
                    break;
                case "2":
                    // With delivery_method other than "1" the label reads 待提货, and with "1" it
                    // reads 待收货.
                    if (!Objects.equals(orderModel.base.delivery_method, "1")) {
                        //自提
                        holder.tv_item_order_1_type.setText("待提货");
                    } else {
                        //外发货
                        holder.tv_item_order_1_type.setText("待收货");
                    }

                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        // 退款中
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        // Outside a refund, pickup orders get 订单核销 and shipped orders get 确认收货.
                        if (!Objects.equals(orderModel.base.delivery_method, "1")) {
                            //自提
                            orderButtonBeans.add(new OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        } else {
                            //外发货
                            orderButtonBeans.add(new OrderButtonBean("确认收货", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        }
                    }
                    // Logistics buttons are added only when there is no refund in progress, unlike
                    // the qyg 待收货 case.
                    if (!Objects.equals(orderModel.base.sh_status, "1")) {
                        switch (orderModel.base.express_type) {
                            case 1:
                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(orderModel.base.supplier_express)) {
                                    orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                                }
                                break;
                            case 3:
                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                                break;
                        }
                    }
                    break;
                // At this status only express_type 1 and 2 add 查看物流. Type 3 adds none here.
                case "3":
                    holder.tv_item_order_1_type.setText("待评价");

                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        // 退款中
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    } else {
                        // An order with any hidden-price goods gets no 去评价 button.
                        if (is_hide_price_sum == 1) {

                        } else {
                            orderButtonBeans.add(new OrderButtonBean("去评价", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp));
                        }
                    }
                    switch (orderModel.base.express_type) {
                        case 1:
                            orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(orderModel.base.supplier_express)) {
                                orderButtonBeans.add(new OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                            }
                            break;
                    }
                    break;
                // 查看评价 requires both that is_xuni is not "1" and that no goods hide their price.
                // 删除订单 is always added.
                case "4":
                    holder.tv_item_order_1_type.setText("已完成");
                    if (!TextUtils.equals("1", orderModel.base.getIs_xuni())) {
                        if (is_hide_price_sum == 1) {

                        } else {
                            orderButtonBeans.add(new OrderButtonBean("查看评价", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                        }
                    }

                    if (Objects.equals(orderModel.base.sh_status, "1")) {
                        // 退款中
                        orderButtonBeans.add(new OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    }
                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));

                    break;
                // Cancelled ("6") and closed ("7") orders both offer only 删除订单.
                case "6":
                    holder.tv_item_order_1_type.setText("已取消");

                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
                case "7":
                    holder.tv_item_order_1_type.setText("已关闭");

                    orderButtonBeans.add(new OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp));
                    break;
            }
        }


        // Replaces the button list of this bind's fresh adapter with the beans collected above.
        buttonAdapter.setNewInstance(orderButtonBeans);


        // 商品列表
        if (orderModel.goods_list.length > 1) {
            holder.rl_goods_multi.setVisibility(View.VISIBLE);
            holder.rl_goods_single.setVisibility(View.GONE);

            holder.tv_goods_count.setText("共" + orderModel.goods_list.length + "件");

            // A new inline adapter is created per bind. It reads orderModel.goods_list directly,
            // so it reflects that array as it is at bind time.
            RecyclerView.Adapter adapter = new RecyclerView.Adapter<GoodsHolder>() {
                @NonNull
                @Override
                public GoodsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    return new GoodsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_adapter_order_list_image, viewGroup, false));
                }

                @Override
                public void onBindViewHolder(@NonNull GoodsHolder goodsHolder, int i) {
                    // The spacer is shown only after the last thumbnail, which leaves a trailing
                    // gap at the end of the strip.
                    goodsHolder.space.setVisibility(orderModel.goods_list.length - 1 == i ? View.VISIBLE : View.GONE);


                    OrderGoods goods = orderModel.goods_list[i];
                    if (goods != null) {
                        if (goods.img != null) {
                            // A path containing "http" is loaded as given. Otherwise it is
                            // appended to the resource base URL, so "goods/a.jpg" becomes base +
                            // "goods/a.jpg".
                            String imageUrl = goods.img.contains("http") ? goods.img : InitManager.getInstance().getResUrl() + goods.img;
                            Glide.with(mActivity).load(imageUrl).into(goodsHolder.riv_image);
                        }
                        HuangouBadgeView.showOrHideBadge(mActivity, goodsHolder.riv_image, goods.type);
                    }
                    goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status "0" opens the order-commit page and any other status opens
                            // the detail page. The decision uses base.status even for qyg rows,
                            // the same rule as the card and the whole row.
                            if (orderModel.base.status.equals("0")) {
                                MyApplication.jump2OderCommit(orderModel.base.order_code, orderModel.base.is_qyg, orderModel.base.getIs_xuni().equals("1") ? 1 : 0);
                            } else {
                                MyApplication.jump2OderDetail(orderModel.base.order_code, orderModel.base.is_qyg);
                            }
                        }
                    });

                }

                @Override
                public int getItemCount() {
                    // Reaching this adapter already required a non-null goods_list with more than
                    // one entry, so the null branch is not hit from this bind.
                    return orderModel.goods_list == null ? 0 : orderModel.goods_list.length;
                }
            };

            holder.rcv_item_order_1_goods_list.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rcv_item_order_1_goods_list.setLayoutManager(layoutManager);

        } else if (orderModel.goods_list.length == 1) {
            StaticUtil.setTextBold(holder.tv_yuan,1.3f);
            StaticUtil.setTextBold(holder.tv_price,1.3f);
            OrderGoods goods = orderModel.goods_list[0];
            holder.rl_goods_multi.setVisibility(View.GONE);
            holder.rl_goods_single.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(holder.iv_goods,goods.img);
            HuangouBadgeView.showOrHideBadge(mActivity,holder.iv_goods,goods.type);

            holder.tv_title.setText(goods.goods_title);
            // Here the size factor is 8/7, about 1.143.
            holder.tv_price.setText(UnitUtil.parseDouble2ShortStringWithSize("",8f/7,goods.price));
            holder.tv_num.setText("x"+goods.nums);
            holder.tv_gui_ge.setText(StaticUtil.getSkuText(goods.sku_key));
            holder.rl_goods_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderModel.base.status.equals("0")) {
                        MyApplication.jump2OderCommit(orderModel.base.order_code, orderModel.base.is_qyg, orderModel.base.getIs_xuni().equals("1") ? 1 : 0);
                    } else {
                        MyApplication.jump2OderDetail(orderModel.base.order_code, orderModel.base.is_qyg);
                    }
                }
            });

            // The service tags come from the single goods entry, and the tag list is hidden when
            // fuwu is null or empty.
            List<DetailData.DataBeanX.InfoBean.FuWuBean> fuwu = goods.fuwu;
            BaseQuickAdapter<DetailData.DataBeanX.InfoBean.FuWuBean, BaseViewHolder> tagAdapter = new BaseQuickAdapter<DetailData.DataBeanX.InfoBean.FuWuBean, BaseViewHolder>(R.layout.item_adapter_order_list_goods_tag, fuwu) {
                @Override
                protected void convert(BaseViewHolder holder, DetailData.DataBeanX.InfoBean.FuWuBean bean) {
                    holder.setText(R.id.tv_tag,bean.getTitle());
                }
            };
            holder.rv_methods.setAdapter(tagAdapter);
            LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            };
            holder.rv_methods.setLayoutManager(linearLayoutManager3);
            if(fuwu == null || fuwu.size() == 0){
                holder.rv_methods.setVisibility(View.GONE);
            }else {
                holder.rv_methods.setVisibility(View.VISIBLE);
            }

        } else {
            holder.rl_goods_multi.setVisibility(View.GONE);
            holder.rl_goods_single.setVisibility(View.GONE);
        }

        // The whole row uses the same status "0" test as the goods views.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderModel.base.status.equals("0")){
                    MyApplication.jump2OderCommit(orderModel.base.order_code,orderModel.base.is_qyg,orderModel.base.getIs_xuni().equals("1")?1:0);
                }else {
                    MyApplication.jump2OderDetail(orderModel.base.order_code,orderModel.base.is_qyg);
                }
            }
        });

        // Computed in the loop at the top of the method: any hidden-price goods hides the total.
        if (is_hide_price_sum == 1) {
            holder.ll_price.setVisibility(View.GONE);
        } else {
            holder.ll_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the receipt template page at BASE_WEB_URL + "/receipt", passing order_code and the
     * title as extras.
     */
    private void xiazaiHuizhidan(OrderModel orderModel) {
        Intent intent = new Intent(mActivity, WebviewActivity2.class);
        intent.putExtra("order_code",orderModel.base.order_code);
        intent.putExtra("title","回执单");
        intent.putExtra("url", InsBaseResponse.BASE_WEB_URL+"/receipt");
        mActivity.startActivity(intent);
    }

    /**
     * Counts only the entries of the shared orderModels list, so every index bound is valid in
     * that list.
     */
    @Override
    public int getItemCount() {
        return orderModels.size();
    }

    /**
     * On code 0 it toasts and posts OrderChangeEvent with isDelete true, which onEvent turns into
     * removing the row. Other codes and failures are silent.
     */
    private void deleteOrder(OrderModel orderModel) {
        OrderManager.getInstance().deteleOrder(orderModel.base.order_code, new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 0) {
                        ToastUtil.showShort("删除成功");
                        EventBus.getDefault().post(new OrderChangeEvent(orderModel.base.order_code,true));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

    }

    /**
     * Opens the gallery for still images only, with gif and webp excluded and no camera entry.
     * Only the first selected item is uploaded, and cancelling does nothing.
     */
    private void postReceipt(Holder holder, OrderModel orderModel, int position) {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofImage())//图片类型
                .isGif(false) //是否包含gif类型
                .isWebp(false) //是否包含webp类型
                .isGif(false) //是否包含gif类型
                .isDisplayCamera(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            LocalMedia localMedia = result.get(0);
                            upload(localMedia.getPath(),orderModel,position);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Shows loading before the upload and dismisses it in both callbacks. On API 29 and later the
     * picker path is parsed as a Uri and resolved to a file path, while earlier versions pass it
     * through unchanged.
     */
    private void upload(String path, OrderModel orderModel, int position) {
        mActivity.showLoading();
        OssManager.getInstance().uploadEvaluate(mActivity, Build.VERSION.SDK_INT >= 29 ? RealPathFromUriUtils.getRealPathFromUri(mActivity, Uri.parse(path)) : path, new OssManager.AliyunUploadView() {

            @Override
            public void UploadSuccess(String objectKey) {
                mActivity.dismissLoading();
                // Keeps the key from "evaluate/" onward, so "a/evaluate/x.jpg" becomes
                // "evaluate/x.jpg". The key must contain "evaluate/", because indexOf would return
                // -1 and subSequence would throw.
                objectKey = objectKey.subSequence(objectKey.indexOf("evaluate/"), objectKey.length()).toString();
                // On code 0 it posts an event with the receipt flag "1". onEvent then sets
                // qyg_receipt locally, and the row shows 查看回执 on rebind.
                EnterprisePurchaseManager.getInstance(mActivity).qygOfficialReceiptEdit(orderModel.base.order_code, objectKey, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                        if(baseBean.getCode() == 0){
                            ToastUtil.showLong("回执单已上传");
                            EventBus.getDefault().post(new OrderChangeEvent(orderModel.base.order_code,"1"));
                        }else {
                            ToastUtil.showLong(baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showLong(msg);
                    }
                });
            }

            @Override
            public void Uploaddefeated(String error) {
                mActivity.dismissLoading();
                // The toast is posted to the UI thread with runOnUiThread, while dismissLoading is
                // called directly.
                mActivity.runOnUiThread(() -> ToastUtil.showShort(error));
            }
        });
    }

    /**
     * Opens the receipt list for this order, keyed only by order_code.
     */
    private void lookReceipt(Holder holder, OrderModel model1) {
        Intent intent = new Intent(mActivity, ReceiptListActivity.class);
        intent.putExtra("order_code",model1.base.order_code);
        mActivity.startActivity(intent);
    }

    /**
     * Looks up every row view once when it is created, so onBindViewHolder can set these views on
     * each bind without searching again.
     */
    public static class Holder extends BaseViewHolder {
        public final FrameLayout fl;
        public final RoundedImageView iv_goods;
        public final TextView tv_yuan;
        public final TextView tv_price;
        public final TextView tv_title,tv_gui_ge;
        public final RecyclerView rv_methods;
        public final TextView tv_num;
        public final TextView tv_shi_fu_kuan;
        /**
         * Public and reassigned in the constructor to the same view that the base holder receives.
         */
        public View itemView;
        public View ll_price;
        public View v_item_order_1_bg;
        public View v_item_order_1_icon;
        public TextView tv_item_order_1_name;
        public TextView tv_item_order_1_type;
        public LinearLayout ll_ying_fu_kuan;
        public LinearLayout ll_shop;
        public RecyclerView rv_button;
        public TextView tv_item_order_1_goods_price_sum;
        public TextView tv_item_order_1_goods_price_sum_unit;
        public RecyclerView rcv_item_order_1_goods_list;
        public TextView tv_sh_status;
        public RelativeLayout rl_goods_multi;
        public TextView tv_goods_count;
        public RelativeLayout rl_goods_single;

        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_price = itemView.findViewById(R.id.ll_price);
            v_item_order_1_bg = itemView.findViewById(R.id.v_item_order_1_bg);
            v_item_order_1_icon = itemView.findViewById(R.id.v_item_order_1_icon);
            tv_item_order_1_name = itemView.findViewById(R.id.tv_item_order_1_name);
            tv_item_order_1_type = itemView.findViewById(R.id.tv_item_order_1_type);
            ll_ying_fu_kuan = itemView.findViewById(R.id.ll_ying_fu_kuan);
            ll_shop = itemView.findViewById(R.id.ll_shop);
            rv_button = itemView.findViewById(R.id.rv_button);
            tv_item_order_1_goods_price_sum = itemView.findViewById(R.id.tv_item_order_1_goods_price_sum);
            rcv_item_order_1_goods_list = itemView.findViewById(R.id.rcv_item_order_1_goods_list);
            tv_sh_status = itemView.findViewById(R.id.tv_sh_status);
            rl_goods_multi = itemView.findViewById(R.id.rl_goods_multi);
            tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
            rl_goods_single = itemView.findViewById(R.id.rl_goods_single);
            fl = itemView.findViewById(R.id.fl);
            iv_goods = itemView.findViewById(R.id.iv_goods);
            tv_yuan = itemView.findViewById(R.id.tv_yuan);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_gui_ge = itemView.findViewById(R.id.tv_gui_ge);
            rv_methods = itemView.findViewById(R.id.rv_methods);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_item_order_1_goods_price_sum_unit = itemView.findViewById(R.id.tv_item_order_1_goods_price_sum_unit);
            tv_shi_fu_kuan = itemView.findViewById(R.id.tv_shi_fu_kuan);
        }

    }

    /**
     * Holds one thumbnail in the multi-goods strip: the image and the trailing spacer that is
     * shown only on the last item.
     */
    public static class GoodsHolder extends RecyclerView.ViewHolder {

        public final FrameLayout fl;
        public final RoundedImageView riv_image;
        public final Space space;

        public GoodsHolder(@NonNull View itemView) {
            super(itemView);
            fl = itemView.findViewById(R.id.fl);
            riv_image = itemView.findViewById(R.id.riv_image);
            space = itemView.findViewById(R.id.space);
        }

    }

    /**
     * Implemented by the host to reload the whole list after a successful cancel or
     * confirm-receipt, in place of the single-row event refresh.
     */
    public interface NotifyRefreshListener {
        void refresh();
    }


}
