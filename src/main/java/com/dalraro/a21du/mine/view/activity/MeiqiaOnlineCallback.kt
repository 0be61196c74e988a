/*
 * Receives the result of bringing the chat client online. Success only writes a debug log, and
 * failure does nothing.
 */
package com.dalraro.a21du.mine.view.activity

import android.util.Log
import com.meiqia.core.bean.MQAgent
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnClientOnlineCallback

class MeiqiaOnlineCallback : OnClientOnlineCallback{
    override fun onSuccess(mqAgent: MQAgent, mqAgentStatus: String, messages: List<MQMessage>) {
        Log.d("DetailActivity", "美洽->client上线成功")
    }

    override fun onFailure(code: Int, message: String) {}

}
