/*
 * Handles the result of uploading a receipt image for one order and links that upload to the
 * order. On upload success it hides the loading state, cuts the returned URL down to its
 * "evaluate/" path and sends that path with the order code to the receipt-edit request. When that
 * request answers with code 0, the detail activity reloads its data; otherwise the server or
 * network message is shown.
 */
package com.dalraro.a21du.enterprise_purchase.order

import com.google.gson.Gson
import com.dalraro.a21du.BaseBean
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.OssManager
import com.dalraro.a21du.utils.ToastUtil

class EnterprisePurchaseOrderUploadView(
    val activity: EnterprisePurchaseOrderDetailActivity,
    private val orderCode: String
) : OssManager.AliyunUploadView {
    override fun UploadSuccess(url: String) {
        activity.dismissLoading()
        // Keep the path from "evaluate/" onward as the receipt's object key
        val substring = url.substring(url.indexOf("evaluate/"), url.length)
        EnterprisePurchaseManager.getInstance(activity.mActivity)
            .qygOfficialReceiptEdit(orderCode, substring, object : InsNetRequestCallback<String> {
                override fun onSuccess(result: String?) {
                    val baseBean: BaseBean = Gson().fromJson(result, BaseBean::class.java)
                    // A code of 0 is the only success case; initData refreshes the detail screen
                    // so the new receipt shows.
                    if (baseBean.code == 0) {
                        ToastUtil.showLong("回执单已上传")
                        activity.initData()
                    } else {
                        ToastUtil.showLong(baseBean.message)
                    }
                }

                override fun onFailure(errorCode: String?, msg: String?) {
                    // A null message is replaced with an empty string before the toast.
                    ToastUtil.showLong(msg ?: "")

                }


            })

    }

    override fun Uploaddefeated(error: String) {
        // A failed upload never reaches the receipt-edit request, so the order is not changed.
        ToastUtil.showLong(error)
        activity.dismissLoading()
    }
}
