/*
 * Renders express companies as a single-choice list: the row whose layout position equals
 * selectIndex shows the selected icon, and every other row shows the gray ring.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.DeliverGoodsMessageBean

class SelectLogisticsAdapter : BaseQuickAdapter<DeliverGoodsMessageBean.DataBean.ExpressCompanyBean, BaseViewHolder>(R.layout.item_select_refun_reason) {
    /**
     * -1 means nothing is selected, since no row has a negative layout position.
     */
    private var selectIndex = -1

    fun getSelectIndex(): Int {
        return selectIndex
    }

    /**
     * Only stores the index, so rows change on their next bind; setIndex also calls
     * notifyDataSetChanged so the marker moves at once.
     */
    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }

    fun setIndex(selectIndex: Int){
        this.selectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DeliverGoodsMessageBean.DataBean.ExpressCompanyBean) {
        holder.setText(R.id.tv_name, item.value)
        if (selectIndex == holder.layoutPosition){
            holder.setImageResource(R.id.iv,R.mipmap.icon_14_liyidian)
        }else{
            holder.setImageResource(R.id.iv,R.drawable.ring_gray_2_14)
        }
    }
}
