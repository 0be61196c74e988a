/*
 * Binds one goods line of an order detail into item_order_details_goods: the first image, the SKU
 * text, the title, the price as delivered, and the quantity prefixed with "*".
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.StaticUtil

class OrderDetailsGoodsAdapter : BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean, BaseViewHolder>(R.layout.item_order_details_goods) {
    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, goodsListBean: OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean) {
        val ivOrderDetailShopPic = holder.getView<ImageView>(R.id.iv_order_detail_shop_pic)
        // Only the first comma-separated entry is loaded; for example, "a.jpg,b.jpg" gives
        // "a.jpg". An empty img still yields one empty element, so index 0 never throws.
        GlideUtils.loadImage(ivOrderDetailShopPic, goodsListBean.img.split(",")[0])
        holder.setText(R.id.tv_guige, StaticUtil.getSkuText(goodsListBean.sku_key))
        holder.setText(R.id.tv_item_order_1_goods_name, goodsListBean.goods_title)
        holder.setText(R.id.tv_item_order_1_goods_price, goodsListBean.price)
        holder.setText(R.id.tv_order_detail_goods_count, "*" + goodsListBean.nums)
    }
}
