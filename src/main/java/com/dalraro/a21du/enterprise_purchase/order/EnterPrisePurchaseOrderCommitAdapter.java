/*
 * Binds each OrderCommitBean row of the enterprise purchase order-commit list, covering its shop
 * header and footer, goods details, a buyer note field and an invoice title picker. Text typed
 * into the note is written back into item.intro by a per-row TextWatcher, which is swapped on
 * every bind because views are recycled. Tapping the invoice row calls requestInvoiceList, which
 * fetches invoices, groups them into titled sections and shows an InvoiceSelectDialog. The chosen
 * invoice is stored on the item, and the whole list is rebound to show it. requestPurchaseType
 * follows the same fetch, dialog and store pattern for item.selected_purchase_type.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;
import com.dalraro.a21du.enterprise_purchase.invoice.PurchaseTypeListBean;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterPrisePurchaseOrderCommitAdapter extends BaseQuickAdapter<OrderCommitBean, BaseViewHolder> {

    /**
     * Kept for showLoading and dismissLoading around the network requests.
     */
    private BaseActivity activity;

    public EnterPrisePurchaseOrderCommitAdapter(List<OrderCommitBean> data,EnterPrisePurchaseOrderCommitActivity activity) {
        super(R.layout.item_enterprise_purchase_order_commit, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCommitBean item) {

        // A non-empty arrival_text shows both the arrival estimate and the delivery-method row; a
        // null or empty value hides both.
        TextView tvYuji = helper.getView(R.id.tv_yu_ji);
        if (!TextUtils.isEmpty(item.arrival_text)){
            tvYuji.setVisibility(View.VISIBLE);
            tvYuji.setText(item.arrival_text);

            helper.getView(R.id.rl_delivery_method).setVisibility(View.VISIBLE);
        }else {
            tvYuji.setVisibility(View.GONE);

            helper.getView(R.id.rl_delivery_method).setVisibility(View.GONE);
        }


        EditText editText1 = helper.getView(R.id.tv_item_order_commit_liuyan);
        // The watcher from this view's previous binding is kept as a tag. It must be removed
        // before setText below, or setting this item's intro would fire the old watcher and
        // overwrite the previous item's intro with it.
        Object oldWatcher = editText1.getTag(R.id.tv_item_order_commit_liuyan);
        if (oldWatcher instanceof TextWatcher) {
            editText1.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        ImageView pic = helper.getView(R.id.iv_item_order_commit_goods_pic);
        GlideUtils.loadImage(pic, item.img);

        // setGone(true) hides, so the shop header shows only on a shop's first item and the
        // summary block only on its last. A shop's items therefore render as one group. A null
        // xiaoji is passed as an empty string before formatting.
        helper.setGone(R.id.layout_shop, !item.firstInShop)
                .setGone(R.id.layout_info, !item.lastInShop)
                .setText(R.id.tv_item_order_commit_shop_name, item.shop_title)
                .setText(R.id.tv_item_order_commit_goods_name, item.goods_title)
                .setText(R.id.tv_item_order_commit_goods_count, StaticUtil.getSkuText(item.sku_key))
                .setText(R.id.tv_item_order_commit_liuyan, item.intro)
                .setText(R.id.tv_item_order_commit_goods_price_2, UnitUtil.parseDouble22String(item.price))
                .setText(R.id.tv_item_order_commit_summary_6, UnitUtil.parseDouble22String(item.xiaoji == null ? "" : item.xiaoji))
                .setText(R.id.tv_item_order_commit_goods_count_1, "*" + item.nums);

        TextView tvFptt = helper.getView(R.id.tv_fptt);
        InvoiceListBean.InvoiceBean selected_invoice = item.selected_invoice;
        // With no invoice chosen, the row shows a grey placeholder prompt; otherwise it shows the
        // chosen title in dark text.
        if (selected_invoice == null) {
            tvFptt.setText("选择发票抬头");
            tvFptt.setTextColor(Color.parseColor("#c2c2c2"));
        } else {
            tvFptt.setText(selected_invoice.getTitle());
            tvFptt.setTextColor(Color.parseColor("#111111"));
        }
        // The click listener is replaced on every bind, so it always captures the item currently
        // bound to this row.
        helper.getView(R.id.rl_fptt).setOnClickListener(v -> {
            requestInvoiceList(helper, item);
        });


        // The watcher is created and attached only after the setText above, so binding the saved
        // intro does not echo back into the item; typed text is stored trimmed.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.intro = s.toString().trim();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText1.addTextChangedListener(watcher);
        // Stored under the EditText's own id so the next bind of this recycled view can find and
        // remove it.
        editText1.setTag(R.id.tv_item_order_commit_liuyan, watcher);
    }

    //请求发票抬头
    private void requestInvoiceList(BaseViewHolder helper, OrderCommitBean item) {
        // The loading indicator is dismissed in both callbacks; a failure or an empty response
        // just closes it without a message or dialog.
        activity.showLoading();
        EnterprisePurchaseManager.getInstance(getContext())
                .qygInvoiceList(new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        activity.dismissLoading();
                        if (!TextUtils.isEmpty(response)) {
                            InvoiceListBean invoiceSelectBean = new Gson().fromJson(response, InvoiceListBean.class);
                            if (invoiceSelectBean.getCode() == 0) {

                                List<InvoiceListBean.InvoiceBean> allData = invoiceSelectBean.getData();
                                if (allData == null) {
                                    allData = new ArrayList<>();
                                }
                                //按发票类型分类
                                List<InvoiceListBean.InvoiceBean> zp = new ArrayList<>();
                                List<InvoiceListBean.InvoiceBean> pp_q = new ArrayList<>();
                                List<InvoiceListBean.InvoiceBean> pp_g = new ArrayList<>();
                                // Invoices go to one of three groups: invoice_type "1" to zp, and
                                // type "2" to pp_q or pp_g by title_type "1" or "2". Any other
                                // combination is dropped from the dialog.
                                for (int i = 0; i < allData.size(); i++) {
                                    InvoiceListBean.InvoiceBean bean = allData.get(i);
                                    String invoice_type = bean.getInvoice_type();
                                    if (TextUtils.equals(invoice_type, "1")) {
                                        zp.add(bean);
                                    }
                                    if (TextUtils.equals(invoice_type, "2")) {
                                        String title_type = bean.getTitle_type();
                                        if (TextUtils.equals("1", title_type)) {
                                            //普票 企业
                                            pp_q.add(bean);
                                        } else if (TextUtils.equals("2", title_type)) {
                                            //普票 个人
                                            pp_g.add(bean);
                                        }

                                    }
                                }

                                List<InvoiceListBean.InvoiceBean> list = new ArrayList<>();
                                // Each non-empty group gets a header bean (type 1) inserted at its
                                // front, and its last real entry is flagged is_body_tail. For
                                // example, [zp A, pp_q B, pp_q C] becomes [专票 header, A tail, 普票-企
                                // header, B, C tail].
                                if (zp.size() > 0) {
                                    InvoiceListBean.InvoiceBean titleData = new InvoiceListBean.InvoiceBean();
                                    titleData.type = 1;
                                    titleData.setTitle("专票");
                                    zp.add(0, titleData);

                                    // Since the group was non-empty before the header was
                                    // inserted, the tail flag always lands on a real invoice,
                                    // never on the header.
                                    zp.get(zp.size() - 1).is_body_tail = true;
                                    list.addAll(zp);
                                }

                                if (pp_q.size() > 0) {
                                    InvoiceListBean.InvoiceBean titleData = new InvoiceListBean.InvoiceBean();
                                    titleData.type = 1;
                                    titleData.setTitle("普票-企");
                                    pp_q.add(0, titleData);

                                    pp_q.get(pp_q.size() - 1).is_body_tail = true;
                                    list.addAll(pp_q);
                                }
                                if (pp_g.size() > 0) {
                                    InvoiceListBean.InvoiceBean titleData = new InvoiceListBean.InvoiceBean();
                                    titleData.type = 1;
                                    titleData.setTitle("普票-个");
                                    pp_g.add(0, titleData);

                                    pp_g.get(pp_g.size() - 1).is_body_tail = true;
                                    list.addAll(pp_g);
                                }

                                InvoiceSelectDialog dialog = new InvoiceSelectDialog(getContext());
                                InvoiceListBean.InvoiceBean selected_invoice = item.selected_invoice;
                                // The current selection is passed by invoice code so the dialog
                                // can mark it; an empty string means nothing is selected yet.
                                String code = selected_invoice != null ? selected_invoice.getInvoice_code() : "";
                                dialog.setData(list, code);
                                dialog.setOnSelectCallback(position -> {
                                    // The position indexes the combined list, including header
                                    // rows. notifyDataSetChanged rebinds every row so the invoice
                                    // title text updates.
                                    InvoiceListBean.InvoiceBean bean = list.get(position);
                                    item.selected_invoice = bean;
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                });
                                dialog.show();
                            } else {
                                // A non-zero code shows the server's message instead of a dialog.
                                ToastUtil.showLong(invoiceSelectBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        activity.dismissLoading();

                    }
                });
    }

    //请求采购类型
    private void requestPurchaseType(BaseViewHolder helper, OrderCommitBean item) {
        // Same flow as requestInvoiceList, but the current selection is matched by type_title. The
        // response is parsed without an emptiness check, and the server list is shown without
        // grouping.
        activity.showLoading();
        EnterprisePurchaseManager.getInstance(getContext())
                .qygOfficialReceiptQygType(new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        activity.dismissLoading();
                        PurchaseTypeListBean purchaseTypeListBean = new Gson().fromJson(response, PurchaseTypeListBean.class);
                        if (purchaseTypeListBean.getCode() == 0) {
                            PurchaseTypeListBean.PurchaseTypeBean selected_purchase_type = item.selected_purchase_type;
                            String code = selected_purchase_type != null ? selected_purchase_type.getType_title() : "";
                            List<PurchaseTypeListBean.PurchaseTypeBean> list = purchaseTypeListBean.getData().getList();
                            PurchaseSelectDialog dialog = new PurchaseSelectDialog(getContext());
                            dialog.setData(list, code);
                            // The chosen purchase type is stored on the item and all rows are
                            // rebound.
                            dialog.setOnSelectCallback(position -> {
                                PurchaseTypeListBean.PurchaseTypeBean bean = list.get(position);
                                item.selected_purchase_type = bean;
                                notifyDataSetChanged();
                            });
                            dialog.show();
                        } else {
                            ToastUtil.showLong(purchaseTypeListBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        activity.dismissLoading();

                    }
                });
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Callback for invoice selection carrying the row's item and its adapter position.
     */
    public interface OnClick {
        //选择发票
        void onInvoiceClick(OrderCommitBean item,int position);
    }

}
