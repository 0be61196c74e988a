/*
 * Handles the reply to an order-delete request. A JSON code of "0" shows a toast, broadcasts the
 * order change and closes the detail screen.
 */
package com.dalraro.a21du.mine.view.activity

import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeleteOrderCallback(private val activity: OrderDetailActivity) : InsNetRequestCallback<String> {
    override fun onSuccess(response: String?) {
        // Any other code does nothing, and a body that is not JSON makes the JSONObject
        // constructor throw.
        if (JSONObject(response).getString("code") == "0") {
            ToastUtil.showShort("删除成功")
            EventBus.getDefault().post(OrderChangeEvent(activity.order_code, true))
            activity.finish()
        }
    }

    override fun onFailure(response: String?, errorMsg: String?) {
        ToastUtil.showShort(errorMsg ?: "删除失败")
    }
}
