/*
 * Lists after-sale reasons by title with a radio-style marker; during bind, selectIndex is
 * compared with each row's layout position to decide which single row shows the checked icon.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.AfterSaleTypeBean

class SelectRefundReasonAdapter : BaseQuickAdapter<AfterSaleTypeBean.DataBean, BaseViewHolder>(R.layout.item_select_refun_reason) {
    /**
     * Starts at -1, so every row shows the unchecked icon until a choice is made.
     */
    private var selectIndex = -1

    fun getSelectIndex(): Int {
        return selectIndex
    }

    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }

    /**
     * Use after a tap: unlike setSelectIndex it refreshes all rows, clearing the old mark and
     * drawing the new one.
     */
    fun setIndex(selectIndex: Int){
        this.selectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AfterSaleTypeBean.DataBean) {
        holder.setText(R.id.tv_name, item.title)
        if (selectIndex == holder.layoutPosition){
            holder.setImageResource(R.id.iv,R.mipmap.icon_danxuankuang_xuanzhong)
        }else{
            holder.setImageResource(R.id.iv,R.mipmap.icon_danxuankuang)
        }
    }
}
