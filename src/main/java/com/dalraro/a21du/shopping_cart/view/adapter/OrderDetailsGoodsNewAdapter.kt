/*
 * Binds one goods line for the shop cards built by OrderDetailsBusinessNewAdapter. It shows the
 * goods block, hides the scan-code block, loads the first listed image, formats the price through
 * UnitUtil and prefixes the quantity with "x". HuangouBadgeView decorates the image according to
 * the line's type. The price and currency sign disappear for lines flagged to hide their price.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil

class OrderDetailsGoodsNewAdapter :
    BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean, BaseViewHolder>(R.layout.item_adapter_order_detail_goods_new) {
    /**
     * Set by the shop adapter from its own is_xuni before the data is assigned.
     */
    var is_xuni = "0"

    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, item: OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean) {
        StaticUtil.setTextBold(holder.getView(R.id.tv_item_order_1_goods_price), (1.2f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_rmb), (1.2f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_item_order_1_goods_name), (1.2f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_sao_ma_title), (1.2f))
        // Both visibilities are reassigned on every bind, so a recycled holder cannot keep the
        // scan-code layout.
        holder.setGone(R.id.rl_goods,false)
        holder.setGone(R.id.rl_sao_ma,true)
        val ivOrderDetailShopPic = holder.getView<ImageView>(R.id.iv_order_detail_shop_pic)
        GlideUtils.loadImage(ivOrderDetailShopPic, item.img.split(",")[0])
        holder.setText(R.id.tv_guige, StaticUtil.getSkuText(item.sku_key))
        holder.setText(R.id.tv_item_order_1_goods_name, item.goods_title)
        holder.setText(R.id.tv_item_order_1_goods_price, UnitUtil.parseDouble2StringWithSize("",16f/14f,item.price))
        holder.setText(R.id.tv_order_detail_goods_count, "x" + item.nums)

        // 图片角标
        val iv_o_d_s_p = holder.getView<ImageView>(R.id.iv_order_detail_shop_pic);
        HuangouBadgeView.showOrHideBadge(context, iv_o_d_s_p, item.type)

        // Only is_hide_price equal to 1 hides the two views. setGone returns the holder, which
        // allows the chained call.
        holder.setGone(R.id.tv_item_order_1_goods_price,item.is_hide_price == 1)
            .setGone(R.id.tv_rmb,item.is_hide_price == 1)
    }


}
