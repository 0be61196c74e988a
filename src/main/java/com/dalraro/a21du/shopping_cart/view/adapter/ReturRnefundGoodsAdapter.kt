/*
 * Binds one returned goods line inside a refund record row. It loads the first image, shows or
 * hides a badge based on item.type, and fills in the sku text, title, price and quantity.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.ReturRnefundBean
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil

/**
 *@description 退货退款商品详情适配器
 */
class ReturRnefundGoodsAdapter : BaseQuickAdapter<ReturRnefundBean.DataBean.GoodsListBean, BaseViewHolder>(
    R.layout.item_retur_rnefund_goods
) {
    override fun convert(holder: BaseViewHolder, item: ReturRnefundBean.DataBean.GoodsListBean) {
        // img can hold several comma-separated URLs, and only the first is loaded. An empty img
        // still splits into one element, so index 0 always exists.
        GlideUtils.loadImage(holder.getView<ImageView>(R.id.iv_item_order_2_pic), item.img.split(",")[0])
        HuangouBadgeView
            .showOrHideBadge(context, holder.getView(R.id.iv_item_order_2_pic), item.type)

        holder.setText(R.id.tv_item_order_2_goods_description, StaticUtil.getSkuText(item.sku_key))
        holder.setText(R.id.tv_item_order_2_goods_name, item.goods_title)
        holder.setText(R.id.tv_item_order_2_goods_price, item.price)
        // The quantity gets a "*" prefix, so nums 3 displays as "*3".
        holder.setText(R.id.tv_item_order_2_goods_count, "*" + item.nums)

    }
}
