/*
 * Receives the result of bringing the Meiqia client online after setup. Success is logged under
 * the DetailActivity tag, and onFailure has no body.
 */
package com.dalraro.a21du.mine.view.activity

import android.util.Log

import com.meiqia.core.bean.MQAgent
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnClientOnlineCallback

class MeiqiaClientOnlineCallback : OnClientOnlineCallback {
    override fun onSuccess(mqAgent: MQAgent, s: String, list: List<MQMessage>) {
        Log.d("DetailActivity", "美洽->client上线成功")
    }

    override fun onFailure(i: Int, s: String) {

    }
}
