/*
 * Handles the reply to a remind-shipment request. When the JSON code is "0" it shows a toast and
 * fetches the order again. It passes itself to RemindShipmentRefreshCallback so the refresh can
 * reach the activity.
 */
package com.dalraro.a21du.mine.view.activity

import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil

import org.json.JSONObject

class RemindShipmentCallback(val activity: OrderDetailActivity) : InsNetRequestCallback<String> {
    override fun onSuccess(t: String?) {
        val jsonObject = JSONObject(t)
        val code = jsonObject.getString("code")
        // Any other code shows no message and fetches nothing.
        if (code == "0") {
            ToastUtil.showShort("提醒成功")
            activity.orderManager.getOrder(activity.order_code, RemindShipmentRefreshCallback(this))
        }
    }

    override fun onFailure(t: String?, errorMsg: String?) {
    }
}
