/*
 * Applies the order fetched again after a shipment reminder. A non-null result makes the nsl
 * scroll view visible, is stored on the activity and is drawn with setDataToView. The activity is
 * reached through the RemindShipmentCallback that built this callback.
 */
package com.dalraro.a21du.mine.view.activity

import android.view.View

import androidx.core.widget.NestedScrollView

import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback

class RemindShipmentRefreshCallback(private val listener: RemindShipmentCallback) :
    InsNetRequestCallback<OrderDetailsBean> {
    override fun onSuccess(orderModel: OrderDetailsBean?) {
        // A null order skips all three steps, so the screen keeps its earlier state.
        orderModel?.let {
            listener.activity.findViewById<NestedScrollView>(R.id.nsl).visibility = View.VISIBLE
            listener.activity.orderModel = orderModel
            listener.activity.setDataToView(orderModel)
        }
    }

    override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {

    }
}
