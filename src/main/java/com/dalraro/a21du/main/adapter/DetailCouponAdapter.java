/*
 * Binds each shop coupon to a single text line that shows either a threshold discount or a flat
 * amount.
 */
package com.dalraro.a21du.main.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;

public class DetailCouponAdapter extends BaseQuickAdapter<ShopCouponListResponse.ListBean, BaseViewHolder> {
    public DetailCouponAdapter() {
        super(R.layout.item_detail_coupon);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShopCouponListResponse.ListBean bean) {
        TextView viewById = holder.getView(R.id.tv_1);
        LinearLayout viewByid1 = holder.getView(R.id.ll_);
        String receive_status = bean.receive_status;

        // A man of "100" and a jian of "10" reads "满100减10". If man is empty or "0", there is no
        // threshold, so "¥10" is shown instead.
        if (!TextUtils.isEmpty(bean.man) && !TextUtils.equals("0", bean.man)) {
            viewById.setText("满" + bean.man + "减" + bean.jian);
        } else {
            viewById.setText("¥" + bean.jian);
        }
    }
}
