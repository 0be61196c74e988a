/*
 * Binds one goods entry of an order detail to a row layout. For each row it bolds the title and
 * price, fills in the title and the price formatted by UnitUtil, loads the image through
 * GlideUtils, and shows or hides a badge that depends on the entry's type.
 */
package com.dalraro.a21du.AfterSale;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;
import com.dalraro.a21du.utils.StaticUtil;

public class ApplyRefundGoodsAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean, BaseViewHolder> {
    public ApplyRefundGoodsAdapter() {
        super(R.layout.item_adapter_apply_refund_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean bean) {
        // Bolding is applied to the TextViews directly, separately from setting their text, so
        // every rebind sets it again.
        StaticUtil.setTextBold((TextView) holder.getView(R.id.goods_title), 1.3f);
        StaticUtil.setTextBold((TextView) holder.getView(R.id.price), 1.3f);
        holder.setText(R.id.goods_title, bean.getGoods_title());
        holder.setText(R.id.price, UnitUtil.parseDouble2ShortString(bean.getPrice()));
        // The badge call runs twice with the same type, once for the fl container and once for the
        // image view.
        HuangouBadgeView.showOrHideBadge(getContext(), holder.getView(R.id.fl), bean.getType());

        GlideUtils.loadImage((ImageView) holder.getView(R.id.image), bean.getImg());
        HuangouBadgeView.showOrHideBadge(getContext(), holder.getView(R.id.image), bean.getType());
    }
}
