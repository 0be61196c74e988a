/*
 * Opens the customer-service chat for the current order. The chat SDK is initialised with the
 * meiqia_appkey from activity.orderModel, and on success the client is marked online, with
 * outcomes only logged. The chat screen is started right after init is requested, without waiting
 * for either callback. The service count is then reported to MessageManager for the same key and
 * order code.
 */
package com.dalraro.a21du.enterprise_purchase.order

import android.util.Log
import android.view.View
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQAgent
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnClientOnlineCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.dalraro.a21du.network.manager.MessageManager

internal class ServiceChatClickListener(private val activity: EnterprisePurchaseOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Read from the last loaded order, so orderModel must be set before this listener can be
        // tapped.
        val meiqiaAppkey = activity.orderModel.data.list.base.meiqia_appkey
        MQConfig.init(
            activity,
            meiqiaAppkey,
            object : OnInitCallback {
                override fun onSuccess(s: String) {
                    //成功回调
                    Log.d("DetailActivity", "初始化美洽成功->" + s)
                    MQManager.getInstance(activity.applicationContext).setCurrentClientOnline(object : OnClientOnlineCallback {
                        override fun onSuccess(agent: MQAgent, onlineId: String, leaveMsgConfig: List<MQMessage>) {
                            // client上线成功
                            Log.d("DetailActivity", "美洽->client上线成功")
                        }
                        override fun onFailure(code: Int, message: String) {
                            // client上线失败
                        }
                    })
                }

                override fun onFailure(code: Int, message: String) {
                    //失败回调
                    Log.d("DetailActivity", "初始化美洽失败->" + message)
                }
            })
        // The built intent replaces the activity's own intent field before being passed to
        // startActivity.
        activity.intent = MQIntentBuilder(activity.applicationContext).build()
        activity.startActivity(activity.intent)
        MessageManager.getInstance().updateServiceCount(
            meiqiaAppkey,
            activity.orderModel.data.list.base.order_code,
            2
        )
    }
}
