/*
 * Binds each list string of the form name_fee to a row, showing the first part as the name and the
 * second part, formatted by UnitUtil, as the fee.
 */
package com.dalraro.a21du.shopping_cart.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.R
import com.dalraro.a21du.shopping_cart.UnitUtil

class ServiceDetailsMoneyBackAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_adpater_tui_kuan_tui_hui_1) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Text after a second underscore is dropped, and an item with no underscore has no
        // split[1], so binding it throws.
        val split = item.split("_")
        holder.setText(R.id.tv_name, split[0])
                .setText(R.id.tv_fee, UnitUtil.parseDouble22String(split[1]))
    }

}
