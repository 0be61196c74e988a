/*
 * Binds each goods line of a service detail: a thumbnail with a goods-type badge, spec text built
 * from sku_key, title, price and quantity.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.ServiceDetailsBean
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.StaticUtil

class ServiceDetailsGoodsAdapter : BaseQuickAdapter<ServiceDetailsBean.DataBean.GoodsListBean, BaseViewHolder>(R.layout.item_retur_service_details_goods) {
    override fun convert(holder: BaseViewHolder, item: ServiceDetailsBean.DataBean.GoodsListBean) {
        // img may hold several comma-separated paths and only the first is loaded, e.g.
        // "a.jpg,b.jpg" gives "a.jpg"; a value without a comma is used whole.
        GlideUtils.loadImage(holder.getView(R.id.iv_item_order_2_pic),item.img.split(",")[0])

        HuangouBadgeView.showOrHideBadge(context, holder.getView(R.id.iv_item_order_2_pic),item.type)

        holder.setText(R.id.tv_item_order_2_goods_description, StaticUtil.getSkuText(item.sku_key))
        holder.setText(R.id.tv_item_order_2_goods_name, item.goods_title)
        // price is shown as it arrives, without the UnitUtil formatting the refund list uses; the
        // quantity gets a "*" prefix, so 2 shows as *2.
        holder.setText(R.id.tv_item_order_2_goods_price, item.price)
        holder.setText(R.id.tv_item_order_2_goods_count, "*" + item.nums)
    }
}
