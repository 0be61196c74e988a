/*
 * Binds each offered coupon row on the order form, showing its title and a bold price text built
 * by UnitUtil with a "减 ¥" prefix.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.StaticUtil;

/**
 * 填写订单界面优惠券列表适配器
 */
public class OrderCommitCouponAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.ShowCouponBean, BaseViewHolder> {

    public OrderCommitCouponAdapter() {
        super(R.layout.item_adapter_order_commit_coupon);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetailsBean.DataBean.ListBean.ShowCouponBean item) {
        // 7 / 6f is float division, so the size factor passed is about 1.167 rather than the
        // integer 1.
        holder.setText(R.id.tv_coupon_title, item.getTitle())
                .setText(R.id.tv_coupon_price, UnitUtil.parseDouble2StringWithSize("减 ¥", 7 / 6f, item.getPrice()));
        TextView textView = holder.getView(R.id.tv_coupon_price);
        StaticUtil.setTextBold(textView, 1.3f);
    }
}
