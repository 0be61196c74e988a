/*
 * Handles the reply to a confirm-receipt request. A JSON code of "0" shows a toast and fetches the
 * order again. An inline callback then shows the nsl scroll view, stores the order on the activity
 * and redraws it, the same steps CancelOrderRefreshCallback and RemindShipmentRefreshCallback
 * take.
 */
package com.dalraro.a21du.mine.view.activity

import android.view.View

import androidx.core.widget.NestedScrollView

import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil

import org.json.JSONObject

class ReceiveGoodsCallback(private val listener: ReceiveGoodsClickListener) :
    InsNetRequestCallback<String> {
    override fun onSuccess(t: String?) {
        val jsonObject = JSONObject(t)
        val code = jsonObject.getString("code")
        // Only the exact string "0" is success. Any other code leaves the screen showing the order
        // as it was before the request.
        if (code == "0") {
            ToastUtil.showShort("确认收货成功")
            listener.activity.orderManager.getOrder(
                listener.activity.order_code,
                object : InsNetRequestCallback<OrderDetailsBean> {
                    override fun onSuccess(orderModel: OrderDetailsBean?) {
                        // A null order skips every step, so the scroll view visibility and the
                        // stored model stay as they were.
                        orderModel?.let {
                            listener.activity.findViewById<NestedScrollView>(R.id.nsl).visibility =
                                View.VISIBLE
                            // Stored before drawing so that other click handlers read the updated
                            // order.
                            listener.activity.orderModel = orderModel
                            listener.activity.setDataToView(orderModel)
                        }
                    }

                    override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {

                    }
                }
            )
        }
    }

    override fun onFailure(t: String?, errorMsg: String?) {
    }
}
