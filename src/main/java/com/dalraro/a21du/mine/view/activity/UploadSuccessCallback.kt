/*
 * Parses the upload reply into BaseBean with Gson. Code 0 shows a success toast, reloads the
 * detail screen through initData and broadcasts an order-change event.
 */
package com.dalraro.a21du.mine.view.activity

import com.google.gson.Gson
import com.dalraro.a21du.BaseBean
import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class UploadSuccessCallback(private val activity:OrderDetailActivity2) : InsNetRequestCallback<String> {
    override fun onSuccess(response: String?) {
        val baseBean = Gson().fromJson(response, BaseBean::class.java)
        if (baseBean.code == 0) {
            ToastUtil.showLong("回执单上传成功，待卖家审核")
            activity.initData()
            EventBus.getDefault().post(OrderChangeEvent(activity.order_code, "1"))
        } else {
            // Any other code shows the server's message as a long toast, and request failures do
            // nothing.
            ToastUtil.showLong(baseBean.message)
        }
    }

    override fun onFailure(response: String?, errorMsg: String?) {}
}
