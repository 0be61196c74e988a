/*
 * Binds each refund or return record to one list row. It puts a goods adapter in the row's inner
 * RecyclerView, fills in the shop title, and then sets the status label, refund-status line, price
 * block and action button from status_text. Tapping any goods row opens the service details screen
 * with the record's afs_code and order_code. The action button is registered as a child click
 * view, so the host's child click listener handles its taps. LoadMoreModule lets the host page
 * append further records.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.ReturRnefundBean
import com.dalraro.a21du.shopping_cart.UnitUtil

/**
 *@description 退款退货列表适配器
 */
class ReturRnefundAdapter : BaseQuickAdapter<ReturRnefundBean.DataBean, BaseViewHolder>(
    R.layout.item_retur_rnefund
), LoadMoreModule {

    init {
        // Taps on this button go to the owner's item child click listener. The button's text
        // changes with status, so the listener has to tell cases apart by the record's status.
        addChildClickViewIds(R.id.tv_item_order_1_order_delete)
    }

    var type: String = "1"

    override fun convert(holder: BaseViewHolder, item: ReturRnefundBean.DataBean) {
        holder.getView<RecyclerView>(R.id.rcv_item_order_1_goods_list).apply {
            // A new goods adapter is created on every bind, so a recycled row never shows the
            // goods of the record it held before.
            var rcvAdapter = ReturRnefundGoodsAdapter()
            rcvAdapter.setNewInstance(item.goods_list)
            // The handler uses the captured item and ignores position, so every goods row of a
            // record opens the same after-sale details.
            rcvAdapter.setOnItemClickListener { _, view, position ->
               /* 跳转到详情*/
                ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(this@ReturRnefundAdapter.context
                    ,item.afs_code,item.order_code)
            }
            adapter = rcvAdapter
        }
        holder.setText(R.id.tv_item_order_1_name, item.shop_title)
        val refundStatus = holder.getView<TextView>(R.id.tv_373737)
        val goodspricetag = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_tag)
        val goodspriceUnit = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum_unit)
        val goodsPrice = holder.getView<TextView>(R.id.tv_item_order_1_goods_price_sum)
        val btnAction = holder.getView<TextView>(R.id.tv_item_order_1_order_delete)

        // A status_text outside these five values matches no branch. The row's views then keep
        // whatever visibility and text the recycled holder had before.
        when (item.status_text) {
            "uncheck" ->{
                holder.setText(R.id.tv_item_order_1_type, "待审核")
                btnAction.visibility = View.VISIBLE
                btnAction.text = "撤销申请"
                // While the request still awaits review, the refund-status line is hidden and the
                // amount to refund is shown. The button lets the user withdraw the request.
                refundStatus.visibility = View.GONE
                goodspricetag.text = "应退款："
                goodspriceUnit.visibility = View.VISIBLE
                goodsPrice.visibility = View.VISIBLE
                goodsPrice.text = UnitUtil.parseDouble22String(item.reback_price)

            }
            "dealing" ->{
                holder.setText(R.id.tv_item_order_1_type, "处理中")
                // During processing no action is offered, so the button is hidden and only the
                // amount stays visible.
                btnAction.visibility = View.GONE
                refundStatus.visibility = View.GONE
                goodspricetag.text = "应退款："
                goodspriceUnit.visibility = View.VISIBLE
                goodsPrice.visibility = View.VISIBLE
                goodsPrice.text = UnitUtil.parseDouble22String(item.reback_price)
            }
            "reject" ->{
                holder.setText(R.id.tv_item_order_1_type, "已拒绝")
                refundStatus.visibility = View.VISIBLE
                refundStatus.text = "退款关闭"
                // A rejected record hides both the amount and its unit. The price tag text alone
                // reports that the refund is closed.
                goodspricetag.text = "退款已关闭"
                goodspriceUnit.visibility = View.GONE
                goodsPrice.visibility = View.GONE
                btnAction.visibility = View.VISIBLE
                btnAction.text = "删除记录"
                //退款关闭
            }
            "done" ->{
                holder.setText(R.id.tv_item_order_1_type, "已完成")
                refundStatus.visibility = View.VISIBLE
                refundStatus.text = "退款成功"
                goodspricetag.text = "退款金额："
                goodspriceUnit.visibility = View.VISIBLE
                goodsPrice.visibility = View.VISIBLE
                goodsPrice.text = UnitUtil.parseDouble22String(item.reback_price)
                // A completed record is the only closed state that keeps the refunded amount
                // visible next to the delete-record button.
                btnAction.visibility = View.VISIBLE
                btnAction.text = "删除记录"
            }
            "cancel" ->{
                holder.setText(R.id.tv_item_order_1_type, "已取消")
                refundStatus.visibility = View.VISIBLE
                refundStatus.text = "退款关闭"
                // This matches the reject branch except for the status label, so the two rows look
                // alike apart from that text.
                goodspricetag.text = "退款已关闭"
                goodspriceUnit.visibility = View.GONE
                goodsPrice.visibility = View.GONE
                btnAction.visibility = View.VISIBLE
                btnAction.text = "删除记录"
                //退款关闭
            }
        }



    }

}
