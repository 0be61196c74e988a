/*
 * On click, starts Meiqia with the appkey from the activity's current order and opens the chat
 * screen. It then reports a service click for that order. MeiqiaInitCallback brings the client
 * online once setup succeeds.
 */
package com.dalraro.a21du.mine.view.activity

import android.view.View

import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.dalraro.a21du.network.manager.MessageManager

class ContactServiceClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val appkey = activity.orderModel.data.list.base.meiqia_appkey
        MQConfig.init(activity, appkey, MeiqiaInitCallback(this))
        //开启客服会话界面
        activity.intent = MQIntentBuilder(activity.applicationContext).build()
        activity.startActivity(activity.intent)

        //上报点击客服次数
        MessageManager.getInstance().updateServiceCount(
            appkey, activity.orderModel.data.list.base.order_code, 2
        );
    }

}
