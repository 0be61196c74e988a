/*
 * Renders each shop group of an order as one card. The card shows the shop name, the buyer
 * message, up to four goods in a nested list with an expand toggle, and a collapsible fee panel.
 * Goods come from the bound item, but fees and the enterprise-purchase and invoice flags come from
 * orderDetailsBean, which must be assigned before the list binds. is_xuni is handed to each nested
 * adapter. Taps open the goods detail, the shop homepage, the invoice detail or a weiwen breakdown
 * dialog, and a price-hidden flag derived from the goods suppresses the fee panel.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceDetailActivity
import com.dalraro.a21du.main.view.DetailActivity
import com.dalraro.a21du.main.view.HomepageActivity
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.shopping_cart.view.dialog.WeiwenDetailDialog
import com.dalraro.a21du.utils.StaticUtil

class OrderDetailsBusinessNewAdapter : BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean, BaseViewHolder>(R.layout.part_order_detail_shang_pin) {
    /**
     * Whole order response. convert reads its fee and base blocks for every row, so every shop
     * card shows the same order-level totals. Because it is lateinit, binding before it is
     * assigned throws.
     */
    lateinit var orderDetailsBean: OrderDetailsBean
    /**
     * Compared against "0". Any other value disables goods taps in this adapter, and the value is
     * copied into each nested adapter.
     */
    var is_xuni = "0"

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderDetailsBean.DataBean.ListBean.GoodsBean) {
        // Becomes 1 when at least one goods line hides its price; for example, lines flagged 0, 1,
        // 0 give 1. It then blocks the fee panel toggle and hides its arrow.
        var is_hide_price = 0
        for (goodsBean in item.goods_list) {
            if (goodsBean.is_hide_price == 1) {
                is_hide_price = goodsBean.is_hide_price
            }
        }

        holder.setText(R.id.tv_order_detail_shop_name, item.base.title)
        // 留言
        holder.setText(R.id.tv_order_detail_message, item.base.intro)
        // 如果留言为空，则隐藏留言布局
        holder.setGone(R.id.ll_liuyan, TextUtils.isEmpty(item.base.intro))
        StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_shop_name), (1.3f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_message_title), (1.3f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_rmb), (1.3f))
        // 实付款
        holder.setText(
            R.id.tv_order_detail_real_pay,
            UnitUtil.parseDouble2ShortStringWithSize("", 18f / 14f, orderDetailsBean.data.list.fee.real_price)
        )

        // 商品列表
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_shang_pin)
        // A new nested adapter is built on every bind, so its data and listener belong to this
        // row's item and no state carries across recycled rows.
        val adapter = OrderDetailsGoodsNewAdapter()
        adapter.setOnItemClickListener { adapter1, view, position ->
            val goodsListBean = adapter.data[position]
            // Checked before is_weiwen, so in a non-"0" shop no goods line opens detail, whatever
            // its own flag says.
            if ("0" != is_xuni) {
                // 虚拟店铺不允许跳转到商品详情
                return@setOnItemClickListener

            }
            if (goodsListBean.is_weiwen == 1) {
                // 不能跳转到商品详情

                return@setOnItemClickListener
            }
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("keyOfGoodsCode", goodsListBean.goods_code)
            context.startActivity(intent)
        }
        adapter.is_xuni = is_xuni
        recyclerView.adapter = adapter
        val list = item.goods_list
        val flGoodsMore = holder.getView<FrameLayout>(R.id.fl_goods_more)
        // With four or fewer goods the toggle is hidden and the full list is shown. With more,
        // only the first four start visible and the arrow points down.
        if (list.size <= 4) {
            flGoodsMore.visibility = View.GONE
            adapter.setNewInstance(item.goods_list)
        } else {
            flGoodsMore.visibility = View.VISIBLE
            adapter.setNewInstance(item.goods_list.subList(0, 4))
            holder.setText(R.id.tv_ss, "查看更多")
            holder.setImageResource(R.id.iv_jian_tou, R.mipmap.icon_jian_tou_xia)
            flGoodsMore.setOnClickListener {
                // The state is read from this row's inner list, so each row toggles on its own.
                val showMore = adapter.data.size <= 4
                // Example with 7 goods: the collapsed data holds 4, so a tap shows all 7. The next
                // tap sees 7 and cuts the list back to indices 0 to 3.
                if (showMore) {
                    holder.setText(R.id.tv_ss, "收起")
                    holder.setImageResource(R.id.iv_jian_tou, R.mipmap.icon_jian_tou_shang)
                    adapter.setNewInstance(item.goods_list)
                } else {
                    holder.setText(R.id.tv_ss, "查看更多")
                    holder.setImageResource(R.id.iv_jian_tou, R.mipmap.icon_jian_tou_xia)
                    adapter.setNewInstance(item.goods_list.subList(0, 4))
                }
            }
        }
        // 费用详情
        val feeHistoryBean = orderDetailsBean.data.list.fee
        holder.setText(R.id.tv_order_detail_goods_price_sum, UnitUtil.parseDouble2StringWithSize("¥", 16f / 14f, feeHistoryBean.all_fee.toString()))
        holder.setText(R.id.tv_order_detail_goods_price_freight, UnitUtil.parseDouble2StringWithSize("¥", 16f / 14f, feeHistoryBean.freight.toString()))
        StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_goods_price_sum), (1.3f))
        StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_goods_price_freight), (1.3f))

        val is_qyg = orderDetailsBean.data.list.base.is_qyg
        val tvHeJi = holder.getView<TextView>(R.id.tv_pl_he_ji)
        // An empty or "0" is_qyg is treated as an ordinary order. Any other value takes the
        // enterprise branch, which also relabels the total as 合计 instead of 实付款.
        if (TextUtils.isEmpty(is_qyg) || TextUtils.equals("0", is_qyg)) {
            // 非企业购：显示各项优惠费用
            holder.setGone(R.id.ll_you_hui_li_jian, false)
            holder.setGone(R.id.ll_wen_du_ka, false)
            holder.setGone(R.id.ll_fan_ka, false)
            holder.setGone(R.id.ll_wei_wen_jin, false)

            holder.setText(R.id.tv_order_detail_goods_price_discount, UnitUtil.parseDouble2StringWithSize("-¥", 14f / 12f, feeHistoryBean.coupon.toString()))
            holder.setText(R.id.tv_order_detail_tem, UnitUtil.parseDouble2StringWithSize("-¥", 14f / 12f, feeHistoryBean.wendu.toString()))
            holder.setText(R.id.tv_order_detail_meal, UnitUtil.parseDouble2StringWithSize("-¥", 14f / 12f, feeHistoryBean.fanka.toString()))
            holder.setText(R.id.tv_order_detail_weiwen, UnitUtil.parseDouble2StringWithSize("-¥", 14f / 12f, feeHistoryBean.weiwen_fee.toString()))
            StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_goods_price_discount), (1.3f))
            StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_tem), (1.3f))
            StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_meal), (1.3f))
            StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_weiwen), (1.3f))
            tvHeJi.text = "实付款："
        } else {
            // 企业购：隐藏优惠费用，显示发票抬头和已开票标识
            holder.setGone(R.id.ll_you_hui_li_jian, true)
            holder.setGone(R.id.ll_wen_du_ka, true)
            holder.setGone(R.id.ll_fan_ka, true)
            holder.setGone(R.id.ll_wei_wen_jin, true)

            StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_taitou_title), (1.3f))
            if (TextUtils.isEmpty(orderDetailsBean.data.list.base.invoice_title)) {
                holder.setGone(R.id.ll_taitou, true)
            } else {
                holder.setGone(R.id.ll_taitou, false)
                holder.setText(R.id.tv_order_detail_taitou, orderDetailsBean.data.list.base.invoice_title)
            }
            // The issued marker shows only when is_invoice equals exactly "1"; null, empty or any
            // other value hides it.
            if (TextUtils.isEmpty(orderDetailsBean.data.list.base.is_invoice) || !TextUtils.equals("1", orderDetailsBean.data.list.base.is_invoice)) {
                holder.setGone(R.id.tv_ykp, true)
            } else {
                holder.setGone(R.id.tv_ykp, false)
            }
            // The listener is attached even when the title row is gone, so it can only be tapped
            // once a title is present and the row is visible.
            holder.getView<LinearLayout>(R.id.ll_taitou).setOnClickListener {
                val intent = Intent(context, InvoiceDetailActivity::class.java)
                intent.putExtra("invoice_code", orderDetailsBean.data.list.base.invoice_code)
                context.startActivity(intent)
            }
            tvHeJi.text = "合计："
        }

        // Does nothing while prices are hidden. The state is read from this row's panel.
        holder.setImageResource(R.id.iv_fee_jian_tou, R.mipmap.icon_jian_tou_xia)
        // Each bind resets the panel to collapsed with a down arrow, since the holder may come
        // from a row that left it open.
        holder.setGone(R.id.ll_jia_ge_hui_zong, true)
        holder.getView<LinearLayout>(R.id.ll_shi_fu_kuan).setOnClickListener {
            if (is_hide_price == 1) {
                return@setOnClickListener
            }
            // The first tap after a bind therefore always expands, because the reset above left
            // the panel gone.
            val showFee = holder.getView<View>(R.id.ll_jia_ge_hui_zong).visibility != View.VISIBLE
            if (showFee) {
                holder.setImageResource(R.id.iv_fee_jian_tou, R.mipmap.icon_jian_tou_shang)
                holder.setGone(R.id.ll_jia_ge_hui_zong, false)
            } else {
                holder.setImageResource(R.id.iv_fee_jian_tou, R.mipmap.icon_jian_tou_xia)
                holder.setGone(R.id.ll_jia_ge_hui_zong, true)
            }
        }
        // 店铺点击
        holder.getView<LinearLayout>(R.id.ll_dian_pu).setOnClickListener {
            // hide_hot is passed as true together with the shop code of this card's own item.
            val intent = Intent(context, HomepageActivity::class.java)
            intent.putExtra("keyOfShopCode", item.base.shop_code)
            intent.putExtra("hide_hot", true)
            context.startActivity(intent)
        }

        // 实付款
        holder.setText(
            R.id.tv_order_detail_real_pay,
            UnitUtil.parseDouble2StringWithSize("", 18f / 14f, feeHistoryBean.real_price.toString())
        )
        StaticUtil.setTextBold(holder.getView(R.id.tv_order_detail_real_pay), (1.3f))

        // With prices hidden the arrow disappears, matching the early return in the toggle
        // listener.
        if (is_hide_price == 1) {
            // 隐藏价格
            holder.setGone(R.id.iv_fee_jian_tou, true)
        } else {
            holder.setGone(R.id.iv_fee_jian_tou, false)
        }

        // weiwen 费用明细弹窗
        holder.getView<TextView>(R.id.tv_order_detail_weiwen).setOnClickListener {
            // Opens the breakdown only when weiwen_info has entries and the fee, converted with
            // toInt, is above zero. Null or empty info returns before the fee is read.
            if (orderDetailsBean.data.list.base.weiwen_info == null || orderDetailsBean.data.list.base.weiwen_info.isEmpty() || orderDetailsBean.data.list.fee.weiwen_fee.toInt() <= 0) {
                // 无明细时不弹窗
                return@setOnClickListener
            }
            WeiwenDetailDialog(context, orderDetailsBean.data.list.base.weiwen_info).show()
        }
    }
}
