/*
 * Shows a bottom sheet that lists express companies and returns the chosen company through the
 * success callback. The list and the callback come in through the constructor. onCreate sets the
 * style, onStart sizes the window, and onViewCreated fills the adapter and wires the clicks.
 * Tapping a row only records its position in the adapter. The confirm button reads that position
 * back, calls success, and then closes the dialog.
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
import com.dalraro.a21du.R
import com.dalraro.a21du.network.entity.DeliverGoodsMessageBean
import com.dalraro.a21du.shopping_cart.view.adapter.SelectLogisticsAdapter

class SelectLogisticsDialog(var express_company: List<DeliverGoodsMessageBean.DataBean.ExpressCompanyBean>, var success: (DeliverGoodsMessageBean.DataBean.ExpressCompanyBean) -> Unit = {}) : DialogFragment() {

    // The adapter holds both the rows and the selected position, and confirm reads both of them
    // back.
    private var adapter: SelectLogisticsAdapter = SelectLogisticsAdapter()

    // The framework recreates a shown dialog through this constructor after a rotation or a
    // process restore. The list and the callback are not kept, so such a dialog closes at once.
    constructor() : this(emptyList())

    private fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoticeDialogStyle)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_logistics, container)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // A transparent window background leaves the inflated layout's own background as the
            // only one visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialogWindowAnim)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // On a display 2000 pixels tall, for example, the sheet is 1200 pixels tall. The width
            // fills the screen.
            params.height = ((requireActivity().windowManager.defaultDisplay.height * 0.6).toInt())
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing this way never calls success.
        requireView().findViewById<View>(R.id.v_dialog_refund_reason_close).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.rcv_dialog_refund_reason).adapter = adapter
        // The adapter gets its own mutable copy, so changes it makes to its data leave
        // express_company untouched.
        adapter.setNewInstance(express_company.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setIndex(position)
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_refund_reason_confirm).setOnClickListener {
            // With no company picked, the dialog just closes and the form keeps asking for one.
            adapter.data.getOrNull(adapter.getSelectIndex())?.let { success.invoke(it) }
            dismiss()

        }
    }
}
