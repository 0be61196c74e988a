/*
 * On click, sends a confirm-receipt request for the activity's order. ReceiveGoodsCallback gets
 * this listener so it can reach the activity.
 */
package com.dalraro.a21du.mine.view.activity

import android.view.View

import com.dalraro.a21du.mine.manager.OrderManager

class ReceiveGoodsClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderManager.getInstance().goodsOrderReceive(
            activity.order_code,
            ReceiveGoodsCallback(this)
        )
    }

}
