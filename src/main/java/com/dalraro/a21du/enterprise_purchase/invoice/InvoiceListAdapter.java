/*
 * Binds the flat invoice list built by InvoiceListActivity. Item type 1 rows show a section title.
 * Type 0 rows show one invoice with its title, its tax number, a status icon and a background
 * chosen by its place in its group. Each type 0 row also has an edit button that opens
 * EditInvoiceActivity with the bean.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;

import java.util.List;

public class InvoiceListAdapter extends BaseMultiItemQuickAdapter<InvoiceListBean.InvoiceBean, BaseViewHolder> {

    public InvoiceListAdapter(List<InvoiceListBean.InvoiceBean> data) {
        super(data);
        // These type numbers must match the type InvoiceListActivity sets on its header beans.
        addItemType(0, R.layout.item_adapter_invoice_body);
        addItemType(1, R.layout.item_adapter_invoice_head);
    }

    @Override
    protected void convert(BaseViewHolder holder, InvoiceListBean.InvoiceBean item) {

        // Any other item type is left unbound.
        switch (item.getItemType()) {
            case 1:
                handleHead(holder, item);
                break;
            case 0:
                handleBody(holder, item);
                break;
        }
    }

    private void handleBody(BaseViewHolder holder, InvoiceListBean.InvoiceBean item) {
        // The tax number view is gone when the number is null or empty.
        holder.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_no, item.getTax_number()).setGone(R.id.tv_no, TextUtils.isEmpty(item.getTax_number()));
        TextView tv = (TextView) holder.getView(R.id.tv_title);
        // Status "2" adds an icon to the right of the title. Other statuses clear it explicitly,
        // because holders are reused and could still carry the icon from an earlier row.
        if (TextUtils.equals("2", item.getStatus())) {

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_invoice_default);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set here to
            // its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);//只放右边
            tv.setCompoundDrawablePadding(MyApplication.dip2px(getContext(), 4.0F));

        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }

        LinearLayout ll = holder.getView(R.id.ll_parent);
        // The last invoice of each group gets the bottom background, and every other invoice gets
        // the middle one.
        ll.setBackgroundResource(item.is_body_tail ? R.drawable.arc_cart_bottom : R.drawable.arc_cart_middle);
        holder.getView(R.id.iv_edit).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), EditInvoiceActivity.class);
            intent.putExtra("bean", item);
            getContext().startActivity(intent);
        });
    }

    private void handleHead(BaseViewHolder holder, InvoiceListBean.InvoiceBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
