/*
 * Binds order buttons into a reusable item layout, styling each one from the text, color resource
 * and background resource stored in its OrderButtonBean.
 */
package com.dalraro.a21du.mine.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderButtonBean;
import com.dalraro.a21du.utils.StaticUtil;

// 订单列表每个"订单"布局单中,按钮的适配器
public class OrderListButtonAdapter extends BaseQuickAdapter<OrderButtonBean, BaseViewHolder> {

    /**
     * Read on every convert call, so it should be set before items are bound. When true, each
     * button text is made bold with factor 1.3.
     */
    public boolean bold;

    public OrderListButtonAdapter() {
        super(R.layout.item_adapter_order_list_button);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderButtonBean item) {
        TextView text = helper.getView(R.id.text);
        text.setText(item.text);
        // color_int is a color resource id, which is resolved through ContextCompat; it is not a
        // raw ARGB value.
        text.setTextColor(ContextCompat.getColor(getContext(), item.color_int));
        text.setBackgroundResource(item.background_int);
        if (bold) {
            StaticUtil.setTextBold(text, 1.3f);
        }
    }
}
