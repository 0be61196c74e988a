/*
 * Receives refetched order details for OrderDetailActivity2, stores them as the activity's
 * orderModel and redraws the screen through setDataToView.
 */
package com.dalraro.a21du.mine.view.activity

import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback

class QuxiaoDingdanDetailCallback(private val activity: OrderDetailActivity2) : InsNetRequestCallback<OrderDetailsBean> {
    override fun onSuccess(response: OrderDetailsBean?) {
        // A null body or a failed request leaves the screen showing the previous details.
        if (response != null){
            activity.orderModel = response
            activity.setDataToView(response)
        }
    }

    override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {}

}
