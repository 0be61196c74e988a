/*
 * Shows a row of discount goods cards, each given the fixed width passed to the constructor and a
 * fixed 142dp height. A goods item with no goods code renders as an empty placeholder. Otherwise
 * the card shows the goods image and a label built from the discount rule with the lowest zhe, or
 * the goods title when there are no rules.
 */
package com.dalraro.a21du.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.utils.GlideUtils;

import java.text.MessageFormat;
import java.util.Collections;

public class MainDiscountAdapter extends BaseQuickAdapter<GoodsData, MainDiscountAdapter.MokuaiViewHolder> {
    
    public MainDiscountAdapter(int averagewidth) {
        super(R.layout.item_adapter_main_discount);
        this.averagewidth = averagewidth;
    }

    /**
     * Card width in pixels, read by each MokuaiViewHolder when it is created; assigned in the
     * constructor before any holder exists.
     */
    private int averagewidth;


    @Override
    protected void convert(@NonNull MokuaiViewHolder holder, GoodsData goodsData) {

        String goods_code = goodsData.getGoods_code();
        // No goods code means a placeholder slot: rl_empty is shown, and the image and label are
        // hidden.
        if (TextUtils.isEmpty(goods_code)) {
            holder.setGone(R.id.rl_empty, false)
                    .setGone(R.id.riv_image, true)
                    .setGone(R.id.tv_discount_desc, true);
        } else {
            holder.setGone(R.id.rl_empty, true)
                    .setGone(R.id.riv_image, false)
                    .setGone(R.id.tv_discount_desc, false);
            RoundedImageView iv_image = holder.getView(R.id.riv_image);
            GlideUtils.loadImage(iv_image, goodsData.getImg());

            TextView tv_discount_desc = holder.getView(R.id.tv_discount_desc);

            DetailData.DataBeanX.InfoBean.Discount discount = goodsData.getDiscount();
            if (discount != null && discount.getRules() != null && discount.getRules().size() > 0) {
                // Sorts the bean's own rule list in place, ascending by zhe, so index 0 holds the
                // smallest value. For example, "9" and "8.5" give (9 - 8.5) * 100 = 50, which
                // places 8.5 first. A null or non-numeric zhe makes parseFloat throw.
                Collections.sort(discount.getRules(), (lhs, rhs) -> {
                    String lhsZhe = lhs.getZhe();
                    String rhsZhe = rhs.getZhe();
                    return (int) ((Float.parseFloat(lhsZhe) - Float.parseFloat(rhsZhe)) * 100);
                });
                DetailData.DataBeanX.InfoBean.Discount.Rule rule = discount.getRules().get(0);
                // A "manjizhe" type reads as 满 and any other type as 第; for man "2" and zhe "8.5"
                // under manjizhe the label is 满2件8.5折.
                tv_discount_desc.setText(MessageFormat.format("{0}{1}件{2}折", TextUtils.equals(discount.getType(), "manjizhe") ? "满" : "第", rule.getMan(), rule.getZhe()));
            } else {
                tv_discount_desc.setText(goodsData.getTitle());
            }
        }
    }

    /**
     * Inner, not static, so it can read averagewidth; it sets the item view's width and height
     * once at creation, not on each bind.
     */
    class MokuaiViewHolder extends BaseViewHolder {
        public MokuaiViewHolder(View view) {
            super(view);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = averagewidth;
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_142);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
