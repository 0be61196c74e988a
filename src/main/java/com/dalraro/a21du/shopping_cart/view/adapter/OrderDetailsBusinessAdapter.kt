/*
 * Binds one shop's group of an order into a list row: shop name, delivery method, pickup store and
 * time, message, subtotal, and a nested goods list. Callers set is_xuni before binding, and each
 * bind reads it, so changing it affects only rows bound afterwards. Each bind gives the inner
 * RecyclerView its own goods adapter.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean

open class OrderDetailsBusinessAdapter :
    BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean, BaseViewHolder>(
        R.layout.item_order_details_business
    ) {
    /**
     * Defaults to "0", which keeps the delivery and pickup-store rows.
     */
    var is_xuni: String = "0"

    override fun convert(
        holder: BaseViewHolder,
        item: OrderDetailsBean.DataBean.ListBean.GoodsBean
    ) {
        //is_xuni 不为 "0" 时隐藏配送方式和自提门店信息
        if ("0" != is_xuni) {
            holder.setGone(R.id.ll_peisong, true)
            holder.setGone(R.id.rl_default_store, true)
            holder.setGone(R.id.rl_default_store_time, true)
        } else {
            holder.setVisible(R.id.ll_peisong, true)
            holder.setVisible(R.id.rl_default_store, true)
            holder.setVisible(R.id.rl_default_store_time, true)
            // Overrides the setVisible calls above: the store rows stay only when is_ziti is "1",
            // so "0" or null gives GONE.
            holder.getView<View>(R.id.rl_default_store).visibility =
                if (item.base.is_ziti == "1") View.VISIBLE else View.GONE
            holder.getView<View>(R.id.rl_default_store_time).visibility =
                if (item.base.is_ziti == "1") View.VISIBLE else View.GONE
            holder.getView<TextView>(R.id.tv_default_store_time).text = item.base.tihuo_time
        }
        holder.setText(R.id.tv_order_detail_shop_name, item.base.title)
        holder.setText(
            R.id.tv_order_detail_distribution,
            item.base.delivery_method_text
        )
        holder.setText(R.id.tv_default_store, item.base.default_store.title)
        holder.setText(R.id.tv_order_detail_message, item.base.intro)
        // The message row disappears when intro is null or empty.
        holder.setGone(R.id.ll_liuyan, TextUtils.isEmpty(item.base.intro))
        holder.setText(R.id.tv_order_details_business_total, item.base.xiaoji)
        //商品列表
        val rvGoods = holder.getView<RecyclerView>(R.id.rv_list)
        // A new adapter per bind replaces whatever a recycled row held before.
        val adapter = OrderDetailsGoodsAdapter()
        rvGoods.adapter = adapter
        adapter.setNewInstance(item.goods_list)
    }

    init {
        // Taps on this view go to the item-child click listener.
        addChildClickViewIds(R.id.iv_weizhi)
    }
}
