/*
 * Binds each store group of an enterprise-purchase order-confirmation list. Depending on how many
 * products the group holds, it shows either a single product card or a horizontal thumbnail strip,
 * along with the store subtotal, the delivery estimate, a remark field and the chosen invoice
 * title. All editable per-group state lives on the last OrderCommitBean of the item's
 * orderCommitBeans. Remark keystrokes are written to its intro, and an invoice picked in
 * InvoiceSelectDialog is written to its selected_invoice. After a pick, notifyDataSetChanged
 * rebinds the rows to show it. Tapping the invoice row fetches invoices through
 * EnterprisePurchaseManager, groups them under header items and opens the dialog.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;
import com.dalraro.a21du.enterprise_purchase.invoice.PurchaseTypeListBean;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.adapter.OrderCommitImageAdapter;
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitGoodsListDialog;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EnterPrisePurchaseOrderCommitNewAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean, BaseViewHolder> {
    private BaseActivity activity;

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public EnterPrisePurchaseOrderCommitNewAdapter(@Nullable List<OrderDetailsBean.DataBean.ListBean.GoodsBean> data, BaseActivity activity) {
        super(R.layout.item_enterprise_purchase_order_commit_new, data);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OrderDetailsBean.DataBean.ListBean.GoodsBean item) {
        // The group's last OrderCommitBean holds the arrival text, remark and invoice for the
        // whole group, so the list must not be empty; get(size - 1) throws on an empty list. For a
        // group of 3 products this reads index 2.
        OrderCommitBean orderCommitBean = item.orderCommitBeans.get(item.orderCommitBeans.size()-1);
        List<OrderCommitBean> goodsBeans = item.orderCommitBeans;
        ConstraintLayout cl_single_goods = (ConstraintLayout) holder.getView(R.id.cl_single_goods);
        LinearLayout ll_goods = (LinearLayout) holder.getView(R.id.ll_goods);

        TextView tv_yu_ji = holder.getView(R.id.tv_yu_ji);
        StaticUtil.setTextBold(tv_yu_ji, 1.3f);
        // The arrival text drives two views: with no text, both the estimate label and the whole
        // delivery-method row are hidden.
        if (!TextUtils.isEmpty(orderCommitBean.arrival_text)){
            tv_yu_ji.setVisibility(View.VISIBLE);
            tv_yu_ji.setText(orderCommitBean.arrival_text);
            holder.getView(R.id.rl_delivery_method).setVisibility(View.VISIBLE);
        }else {
            tv_yu_ji.setVisibility(View.GONE);
            holder.getView(R.id.rl_delivery_method).setVisibility(View.GONE);
        }
        // Both layouts are switched explicitly on every bind because holders are reused between
        // groups of different sizes. Exactly one product gets the card; two or more get the strip.
        if (goodsBeans.size() == 1){
            cl_single_goods.setVisibility(View.VISIBLE);
            ll_goods.setVisibility(View.GONE);
            ImageView iv_item_order_commit_goods_pic = holder.getView(R.id.iv_item_order_commit_goods_pic);
            GlideUtils.loadImage(iv_item_order_commit_goods_pic, orderCommitBean.img);
            holder.setText(R.id.tv_item_order_commit_goods_name, orderCommitBean.goods_title)
                    .setText(R.id.tv_item_order_commit_goods_count, StaticUtil.getSkuText(orderCommitBean.sku_key))
                    .setText(R.id.tv_item_order_commit_goods_price, UnitUtil.parseDouble22String(orderCommitBean.price))
                    .setText(R.id.tv_item_order_commit_goods_count_1, "*"+orderCommitBean.nums);
        }else {
            cl_single_goods.setVisibility(View.GONE);
            ll_goods.setVisibility(View.VISIBLE);
            RecyclerView rv_goods = ((RecyclerView) holder.getView(R.id.rv_goods));
            // A new layout manager and image adapter are attached on every bind, so the strip
            // always reflects the current item's list.
            rv_goods.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            OrderCommitImageAdapter orderCommitImageAdapter = new OrderCommitImageAdapter();
            rv_goods.setAdapter(orderCommitImageAdapter);
            orderCommitImageAdapter.setNewInstance(item.orderCommitBeans);
            ((TextView) holder.getView(R.id.tv_shu_liang_1)).setText(MessageFormat.format("共{0}件", goodsBeans.size()));

            // ll_goods is hidden in the single-product branch, so this listener can only fire
            // while the strip is shown. The dialog receives the full product list of this group.
            ll_goods.setOnClickListener(v -> {
                OrderCommitGoodsListDialog orderCommitGoodsListDialog = new OrderCommitGoodsListDialog(getContext(), item.orderCommitBeans);
                orderCommitGoodsListDialog.show();
            });
        }
        // Detach the watcher of a previously bound item before the remark text is replaced
        EditText et = holder.getView(R.id.tv_item_order_commit_liuyan);
        // The tag carries the watcher installed by the previous bind. Without removing it, the
        // setText below would fire that watcher and copy this group's remark into the previously
        // bound group's bean.
        if (et.getTag() instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        // The remark is set while no watcher is attached, and the new watcher is added only at the
        // end of convert. This order keeps a rebind from writing back into any bean.
        holder.setText(R.id.tv_item_order_commit_shop_name, item.getBase().getTitle())
                .setText(R.id.tv_item_order_commit_liuyan, orderCommitBean.intro)
                .setText(R.id.tv_item_order_commit_summary_6, UnitUtil.parseDouble2StringWithSize("", 1.2307693f, item.getBase().getXiaoji() == null ? "": item.getBase().getXiaoji()));
        StaticUtil.setTextBold(holder.getView(R.id.tv_item_order_commit_summary_6), 1.3f);
        TextView tv_fptt = holder.getView(R.id.tv_fptt);
        StaticUtil.setTextBold(tv_fptt, 1.3f);
        // With no invoice chosen, the row shows placeholder text in a grey hint color; otherwise
        // it shows the chosen invoice's title in the accent color.
        if (orderCommitBean.selected_invoice == null){
            tv_fptt.setText("选择发票抬头");
            tv_fptt.setTextColor(Color.parseColor("#c2c2c2"));
        }else {
            tv_fptt.setText(orderCommitBean.selected_invoice.getTitle());
            tv_fptt.setTextColor(Color.parseColor("#02B2FF"));
        }
        // The lambda captures this group's bean, so the invoice picked in the dialog is stored on
        // this group only.
        holder.getView(R.id.rl_fptt).setOnClickListener(v -> {
            requestInvoiceList(holder, orderCommitBean);
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke overwrites intro with the trimmed text, so "  abc " is stored as
                // "abc" while the field still shows the spaces.
                orderCommitBean.intro = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et.addTextChangedListener(watcher);
        // The tag is what lets the next bind of this holder find and detach this watcher.
        et.setTag(watcher);
    }


    public interface OnClick{
        /**
         * Callback contract carrying the bean and its list position.
         */
        void onInvoiceClick(OrderCommitBean orderCommitBean, int position);
    }

    /**
     * Shows the loading indicator and hides it in both onSuccess and onFailure. An empty response
     * body only hides the indicator, with no dialog or message.
     */
    private void requestInvoiceList(@NonNull BaseViewHolder holder, OrderCommitBean orderCommitBean) {
        activity.showLoading();
        EnterprisePurchaseManager.getInstance(getContext()).qygInvoiceList(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                activity.dismissLoading();
                if (!TextUtils.isEmpty(s)) {
                    InvoiceListBean invoiceListBean = new Gson().fromJson(s, InvoiceListBean.class);
                    // A code of 0 means success; any other code shows the server message as a
                    // toast. A null data list is treated as empty.
                    if (invoiceListBean.getCode() == 0) {
                        List<InvoiceListBean.InvoiceBean> data = invoiceListBean.getData();
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        List<InvoiceListBean.InvoiceBean> list1 = new ArrayList<>();
                        List<InvoiceListBean.InvoiceBean> list2 = new ArrayList<>();
                        List<InvoiceListBean.InvoiceBean> list3 = new ArrayList<>();
                        // Splits invoices into three groups. invoice_type "1" goes to list1.
                        // invoice_type "2" goes to list2 when title_type is "1" and to list3 when
                        // title_type is "2". Any other combination is left out of the dialog.
                        for (int i = 0; i < data.size(); i++) {
                            InvoiceListBean.InvoiceBean bean = data.get(i);
                            String title_type = bean.getInvoice_type();
                            String title_type1 = bean.getTitle_type();
                            if (TextUtils.equals(title_type, "1")) {
                                list1.add(bean);
                            } else if (TextUtils.equals(title_type, "2")) {
                                if (TextUtils.equals("1", title_type1)) {
                                    list2.add(bean);
                                } else if (TextUtils.equals("2", title_type1)) {
                                    list3.add(bean);
                                }
                            }
                        }
                        // Each non-empty group gets a header item (type 1) and its last entry is marked as tail
                        List<InvoiceListBean.InvoiceBean> list = new ArrayList<>();
                        // Inserting the header at index 0 before flagging the last element means
                        // the tail flag always lands on a real invoice, because the group is
                        // non-empty. For example, two invoices A and B become [header, A, B] with
                        // B as the tail. The groups are appended in a fixed order: list1, then
                        // list2, then list3.
                        if (list1.size() > 0) {
                            InvoiceListBean.InvoiceBean invoiceBean = new InvoiceListBean.InvoiceBean();
                            invoiceBean.type = 1;
                            invoiceBean.setTitle("专票");
                            list1.add(0, invoiceBean);
                            list1.get(list1.size() - 1).is_body_tail = true;
                            list.addAll(list1);
                        }
                        if (list2.size() > 0) {
                            InvoiceListBean.InvoiceBean invoiceBean = new InvoiceListBean.InvoiceBean();
                            invoiceBean.type = 1;
                            invoiceBean.setTitle("普票-企");
                            list2.add(0, invoiceBean);
                            list2.get(list2.size() - 1).is_body_tail = true;
                            list.addAll(list2);
                        }
                        if (list3.size() > 0) {
                            InvoiceListBean.InvoiceBean invoiceBean = new InvoiceListBean.InvoiceBean();
                            invoiceBean.type = 1;
                            invoiceBean.setTitle("普票-个");
                            list3.add(0, invoiceBean);
                            list3.get(list3.size() - 1).is_body_tail = true;
                            list.addAll(list3);
                        }
                        InvoiceSelectDialog purchaseSelectDialog = new InvoiceSelectDialog(getContext());
                        // The current choice is matched by invoice code, and an empty string is
                        // passed when nothing is chosen yet.
                        purchaseSelectDialog.setData(list, orderCommitBean.selected_invoice != null ? orderCommitBean.selected_invoice.getInvoice_code() : "");
                        purchaseSelectDialog.setOnSelectCallback(new InvoiceSelectDialog.OnSelectCallback() {
                            @Override
                            public void onSelect(int position) {
                                // The dialog shows a copy of this merged list in the same order
                                // and reports absolute adapter positions, so position indexes list
                                // directly, header items included. Only body rows have click
                                // listeners, so a header is never returned here.
                                InvoiceListBean.InvoiceBean reasonBean = list.get(position);
                                orderCommitBean.selected_invoice = reasonBean;
                                // Rebinds every group so the invoice row shows the new title, then
                                // closes the dialog.
                                notifyDataSetChanged();
                                purchaseSelectDialog.dismiss();
                            }
                        });
                        purchaseSelectDialog.show();
                    } else {
                        ToastUtil.showLong(invoiceListBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Works like requestInvoiceList but for purchase types. The current choice is matched by type
     * title instead of a code, and the dialog dismisses itself after reporting the tap.
     */
    private void requestPurchaseType(@NonNull BaseViewHolder holder, OrderCommitBean orderCommitBean) {
        activity.showLoading();
        EnterprisePurchaseManager.getInstance(getContext()).qygOfficialReceiptQygType(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                activity.dismissLoading();
                PurchaseTypeListBean purchaseTypeListBean = new Gson().fromJson(s, PurchaseTypeListBean.class);
                // A code of 0 opens the dialog over data.getList(); any other code shows the
                // server message.
                if (purchaseTypeListBean.getCode() == 0) {
                    String strSelect = orderCommitBean.selected_purchase_type != null ? orderCommitBean.selected_purchase_type.getType_title() : "";
                    List<PurchaseTypeListBean.PurchaseTypeBean> data = purchaseTypeListBean.getData().getList();
                    PurchaseSelectDialog purchaseSelectDialog = new PurchaseSelectDialog(getContext());
                    purchaseSelectDialog.setData(data, strSelect);
                    purchaseSelectDialog.setOnSelectCallback(position -> {
                        // The position comes from PurchaseSelectDialog's own adapter, which binds
                        // rows over a copy of data in the same order.
                        PurchaseTypeListBean.PurchaseTypeBean reasonBean = data.get(position);
                        orderCommitBean.selected_purchase_type = reasonBean;
                        notifyDataSetChanged();
                    });
                    purchaseSelectDialog.show();

                } else {
                    ToastUtil.showLong(purchaseTypeListBean.getMessage());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.dismissLoading();
            }
        });
    }
}
