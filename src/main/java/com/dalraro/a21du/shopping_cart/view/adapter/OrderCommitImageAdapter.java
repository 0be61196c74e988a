/*
 * Binds one rounded goods thumbnail per OrderCommitBean and passes the item's type to
 * HuangouBadgeView for the badge on that image.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.HuangouBadgeView;

public class OrderCommitImageAdapter extends BaseQuickAdapter<OrderCommitBean, BaseViewHolder> {

    public OrderCommitImageAdapter() {
        super(R.layout.item_adapter_order_commit_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderCommitBean item) {
        RoundedImageView ivGoods = holder.getView(R.id.riv_image);
        GlideUtils.loadImage(ivGoods, item.img);

        // The badge call is made on every bind with the current item's type, including binds of
        // recycled rows.
        HuangouBadgeView.showOrHideBadge(getContext(), ivGoods, item.type);
    }
}
