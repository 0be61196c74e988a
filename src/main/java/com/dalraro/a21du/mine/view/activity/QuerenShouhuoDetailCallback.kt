/*
 * Receives refetched order details for OrderDetailActivity2, stores them as the activity's
 * orderModel and passes them to setDataToView to redraw the screen.
 */
package com.dalraro.a21du.mine.view.activity

import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback

class QuerenShouhuoDetailCallback(private val activity: OrderDetailActivity2) : InsNetRequestCallback<OrderDetailsBean> {
    override fun onSuccess(response: OrderDetailsBean?) {
        // A null body or a failed request leaves the current details on screen.
        if (response != null){
            activity.orderModel = response
            activity.setDataToView(response)
        }
    }

    override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {}

}
