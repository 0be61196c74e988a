/*
 * Handles a JSON reply to a request made from OrderDetailActivity2. A code of "0" shows a toast,
 * broadcasts the order change, then refetches the order so the screen can redraw.
 */
package com.dalraro.a21du.mine.view.activity

import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuerenShouhuoCallback(private val activity: OrderDetailActivity2) : InsNetRequestCallback<String> {
    override fun onSuccess(response: String?) {
        if (JSONObject(response).getString("code") == "0") {
            ToastUtil.showShort("确认收货成功")
            EventBus.getDefault().post(OrderChangeEvent(activity.order_code))
            // The refetched details go to QuerenShouhuoDetailCallback. Other codes and request
            // failures change nothing.
            activity.orderManager.getOrder(activity.order_code, QuerenShouhuoDetailCallback(activity))
        }
    }

    override fun onFailure(response: String?, errorMsg: String?) {}

}
