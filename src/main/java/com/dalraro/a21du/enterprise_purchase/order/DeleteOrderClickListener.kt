/*
 * Handles the confirm tap of a delete-order dialog: it asks OrderManager to delete the activity's
 * order_code, and on a response whose code field is the string "0" it shows a toast and finishes
 * the detail activity.
 */
package com.dalraro.a21du.enterprise_purchase.order

import android.view.View
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.json.JSONObject

/**
 * 删除按钮
 */
internal class DeleteOrderClickListener(
    private val activity: EnterprisePurchaseOrderDetailActivity,
    private val dialog: ConfirmDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderManager.getInstance().deteleOrder(activity.order_code, object : InsNetRequestCallback<String>{
            override fun onSuccess(model: String?) {
                val jsonObject=JSONObject(model)
                if (jsonObject.getString("code").equals("0")){
                    ToastUtil.showShort("删除成功")
                    activity.finish()
                }
            }

            override fun onFailure(model: String?, errorMsg: String?) {
            }

        })
        // Runs as soon as deteleOrder returns, not from the callback, so the dialog closes whether
        // or not deletion succeeds.
        dialog.dismiss()
    }
}
