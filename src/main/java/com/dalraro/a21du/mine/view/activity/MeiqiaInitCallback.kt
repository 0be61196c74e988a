/*
 * Handles the result of Meiqia setup started by ContactServiceClickListener. On success it logs
 * and puts the current client online through MQManager, reporting to MeiqiaClientOnlineCallback.
 * On failure it only logs the message.
 */
package com.dalraro.a21du.mine.view.activity

import android.util.Log

import com.meiqia.core.MQManager
import com.meiqia.core.callback.OnInitCallback

class MeiqiaInitCallback(private val listener: ContactServiceClickListener) : OnInitCallback {
    override fun onSuccess(s: String) {
        Log.d("DetailActivity", "初始化美洽成功->${s}")
        MQManager.getInstance(listener.activity.applicationContext)
            .setCurrentClientOnline(MeiqiaClientOnlineCallback())
    }

    override fun onFailure(i: Int, s: String) {
        Log.d("DetailActivity", "初始化美洽失败->${s}")
    }
}
