/*
 * Shows a bottom sheet of after-sale reasons loaded from the server and returns the chosen reason
 * through success. Style and window sizing match the other bottom sheets: full width, 60% of the
 * display height, anchored at the bottom. onViewCreated binds the adapter, starts the request
 * through OrderManager, and wires the clicks. The list fills only when the request succeeds and
 * its JSON parses into AfterSaleTypeBean, and it stays empty on failure. Row taps store a
 * position, and confirm either shows a toast when none is stored or passes that row to success and
 * closes.
 */
package com.dalraro.a21du.shopping_cart.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.AfterSaleTypeBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.shopping_cart.view.adapter.SelectRefundReasonAdapter
import com.dalraro.a21du.utils.ToastUtil

class SelectRefundReasonDialog(var success: (AfterSaleTypeBean.DataBean) -> Unit = {}) : DialogFragment() {

    private var adapter: SelectRefundReasonAdapter = SelectRefundReasonAdapter()

    private fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoticeDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_refund_reason, container)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialogWindowAnim)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ((requireActivity().windowManager.defaultDisplay.height * 0.6).toInt())
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.v_dialog_refund_reason_close).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.rcv_dialog_refund_reason).adapter = adapter
        // The request runs every time the view is created, so each opening of the dialog fetches
        // the reasons again.
        OrderManager.getInstance().afterSalesAfterSalesTypes(object :
                InsNetRequestCallback<String> {
            override fun onSuccess(data: String?) {
                // Parsing expects a JSON body with data.list. A null body makes fromJson return
                // null, and reading data from it then throws inside this callback.
                val fromJson = Gson().fromJson(data, AfterSaleTypeBean::class.java)
                adapter.setNewInstance(fromJson.data.list)
            }

            override fun onFailure(code: String?, msg: String?) {}
        })
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setIndex(position)
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_refund_reason_confirm).setOnClickListener {
            // -1 is treated as "nothing selected". In that case the dialog stays open after the
            // toast.
            if (adapter.getSelectIndex() == -1) {
                ToastUtil.showLong("请选择退款原因")
            } else {
                // The stored index is used directly on adapter.data, so it must still fall within
                // the loaded list.
                success.invoke(adapter.data[adapter.getSelectIndex()])
                dismiss()
            }
        }
    }
}
