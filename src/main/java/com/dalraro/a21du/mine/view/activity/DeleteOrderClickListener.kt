/*
 * Click handler for the delete confirmation dialog. It sends a delete request for the activity's
 * order, with DeleteOrderCallback as the callback, then dismisses the dialog without waiting for
 * the reply.
 */
package com.dalraro.a21du.mine.view.activity

import android.view.View

import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.manager.OrderManager

class DeleteOrderClickListener(
    val activity: OrderDetailActivity,
    val confirmDialog: ConfirmDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderManager.getInstance().deteleOrder(
            activity.order_code,
            DeleteOrderCallback(activity)
        )
        confirmDialog.dismiss()
    }

}
