/*
 * Renders the merged invoice list built by the order adapter as two row kinds: type 1 headers that
 * show only a title, and type 0 invoice rows. An invoice row reports its absolute adapter position
 * through the callback, which InvoiceSelectDialog forwards from its caller. A row is drawn as
 * selected when its invoice code equals selectStr. The is_body_tail flag gives a group's last row
 * the bottom background.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;

import java.util.List;

public class InvoiceSelectAdapter extends BaseMultiItemQuickAdapter<InvoiceListBean.InvoiceBean, BaseViewHolder> {


    public void setCallback(InvoiceSelectDialog.OnSelectCallback callback) {
        this.callback = callback;

    }

    /**
     * Set through InvoiceSelectDialog.setOnSelectCallback; while it is null, taps on rows do
     * nothing.
     */
    InvoiceSelectDialog.OnSelectCallback callback;

    /**
     * Invoice code of the current choice, compared against every invoice row.
     */
    String selectStr;

    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    public InvoiceSelectAdapter(List<InvoiceListBean.InvoiceBean> data) {
        super(data);
        // These ids match the type values set on InvoiceBean; header items built in the order
        // adapter use 1.
        addItemType(0, R.layout.item_adapter_invoice_select_body);
        addItemType(1, R.layout.item_adapter_invoice_select_head);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InvoiceListBean.InvoiceBean item) {
        int itemType = item.getItemType();
        // Item types other than 0 and 1 are left unbound.
        switch (itemType) {
            case 0:
                handleBody(helper, item);
                break;
            case 1:
                handleHead(helper, item);
                break;
        }
    }

    private void handleBody(@NonNull BaseViewHolder holder, InvoiceListBean.InvoiceBean item) {
        holder.getView(R.id.ll_parent).setOnClickListener(view -> {
            if (callback != null) {
                // The absolute position counts header rows too, so it indexes the full data list
                // the caller holds.
                callback.onSelect(holder.getAbsoluteAdapterPosition());
            }
        });

        holder.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_no, item.getTax_number())
                .setGone(R.id.tv_no, TextUtils.isEmpty(item.getTax_number()));
        TextView tv_name = holder.getView(R.id.tv_name);
        // A status of "2" adds an icon after the name. The else branch clears it, because a
        // recycled view may still carry the icon from another row.
        if (TextUtils.equals("2", item.getStatus())) {
            Drawable liuyan_tishi_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_invoice_default);
            liuyan_tishi_drawable.setBounds(0, 0, liuyan_tishi_drawable.getMinimumWidth(), liuyan_tishi_drawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, liuyan_tishi_drawable, null);
            tv_name.setCompoundDrawablePadding(MyApplication.dip2px(getContext(), 4));
        } else {
            tv_name.setCompoundDrawables(null, null, null, null);
        }

        ((LinearLayout) holder.getView(R.id.ll_parent)).setBackgroundResource(item.is_body_tail ? R.drawable.arc_cart_bottom : R.drawable.arc_cart_middle);
        ((ImageView) holder.getView(R.id.iv_edit)).setSelected(TextUtils.equals(selectStr, item.getInvoice_code()));
    }

    private void handleHead(@NonNull BaseViewHolder holder, InvoiceListBean.InvoiceBean item) {
        holder.setText(R.id.tv_name, item.getTitle());
    }
}
