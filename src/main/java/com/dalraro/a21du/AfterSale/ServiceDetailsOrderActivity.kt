/*
 * Shows one after-sale service order, identified by the "afs_code" extra, and lets the user cancel
 * or delete it, open negotiation history, enter a return tracking number, or start a
 * customer-service chat. getData requests the order on every resume and after a successful cancel,
 * and setDataToView fills the refund breakdown, the goods list, the status panels and the header
 * fields. Both click listeners pick their action by comparing a view's current text with the exact
 * labels setDataToView writes, so those strings must stay identical. A successful cancel or delete
 * posts EventBus events so other screens can refresh.
 */
package com.dalraro.a21du.AfterSale

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.mine.bean.ReturRnefundChangeEvent
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.entity.ServiceDetailsBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.shopping_cart.view.adapter.ServiceDetailsGoodsAdapter
import com.dalraro.a21du.shopping_cart.view.adapter.ServiceDetailsMoneyBackAdapter
import com.dalraro.a21du.utils.ToastUtil
import com.dalraro.a21du.widget.AuditProgressView

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ServiceDetailsOrderActivity : BaseActivity() {
    /**
     * Receives dataX.goods_list from setDataToView, and it is fully replaced on each load.
     */
    var adapter = ServiceDetailsGoodsAdapter()
    /**
     * Holds strings built as a label, an underscore, then the amount, with one entry per refund
     * source that is non-empty and not "0".
     */
    var backAdapter = ServiceDetailsMoneyBackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(mActivity)
        setContentView(R.layout.activity_service_details_order)
        // Both adapters are attached before any data arrives, so the lists stay empty until
        // getData's response reaches setDataToView.
        findViewById<RecyclerView>(R.id.rv_jine).adapter = backAdapter
        findViewById<RecyclerView>(R.id.rlv).adapter = adapter
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener { finish() }
        // The branch depends on the text of R.id.tv, which setDataToView sets to the
        // tracking-number label only when status is "1" and type is "2". Any other text, including
        // the layout's own text before the first response, opens negotiation history.
        findViewById<LinearLayout>(R.id.ll_xieshang).setOnClickListener {
            if (findViewById<TextView>(R.id.tv).text == "协商历史") {
                NegotiationHistoryActivity.startNegotiationHistoryActivity(
                    this,
                    intent!!.getStringExtra("afs_code")!!
                )
            } else {
                DeliverGoodsActivity.startDeliverGoodsActivity(
                    this,
                    intent!!.getStringExtra("afs_code")!!
                )
            }
        }
        // One button serves two actions. setDataToView labels it for cancelling under "uncheck",
        // labels it for deleting under "done", "cancel" and "reject", and hides it under
        // "dealing".
        findViewById<TextView>(R.id.tv_item_order_1_cancel).setOnClickListener {
            val tv = it as TextView
            if (tv.text == "撤销申请") {
                val dialog = ConfirmDialog(this)
                dialog.setTitle("确认撤销申请？")
                // The network request is sent only after the user confirms in the dialog.
                // Dismissing the dialog sends nothing.
                dialog.setConfirmListener(View.OnClickListener {
                    OrderManager.getInstance()
                        .afterSalesOrderCancel(
                            intent!!.getStringExtra("afs_code"),
                            object : InsNetRequestCallback<String> {
                                override fun onSuccess(t: String) {
                                    // Success requires the response JSON's "code" to read as the
                                    // string "0". Any other code, and onFailure, leave the screen
                                    // unchanged and show no message.
                                    if (JSONObject(t).getString("code") == "0") {
                                        ToastUtil.showShort("撤销成功")
                                        // Re-fetching shows the new status, which moves the screen
                                        // to the cancelled panel if the server reports "cancel".
                                        getData()
                                        EventBus.getDefault().post(ApplyForRefundEventMessage())
                                        // order_code is null when the starter omitted it, so
                                        // OrderChangeEvent may carry null.
                                        EventBus.getDefault().post(OrderChangeEvent(intent!!.getStringExtra("order_code")))
                                        EventBus.getDefault().post(ReturRnefundChangeEvent(intent!!.getStringExtra("afs_code")))
                                    }
                                }

                                override fun onFailure(t: String?, errorMsg: String?) {

                                }

                            })
                })
                dialog.show()
            } else if (tv.text == "删除记录") {
                val dialog = ConfirmDialog(this)
                dialog.setTitle("确认删除记录？")
                dialog.setConfirmListener(View.OnClickListener {
                    OrderManager.getInstance()
                        .afterSalesOrderDel(
                            intent!!.getStringExtra("afs_code"),
                            object : InsNetRequestCallback<String> {
                                override fun onSuccess(t: String) {
                                    if (JSONObject(t).getString("code") == "0") {
                                        ToastUtil.showShort("删除成功")
                                        // After a delete, the record no longer exists, so the
                                        // activity finishes instead of re-fetching.
                                        EventBus.getDefault().post(ReturRnefundChangeEvent(intent!!.getStringExtra("afs_code")))
                                        finish()
                                    }
                                }

                                override fun onFailure(t: String?, errorMsg: String?) {

                                }

                            })
                })
                dialog.show()
            }
        }
        findViewById<TextView>(R.id.tv_zai_xian_ke_fu).setOnClickListener {
            // This local intent shadows the activity's intent within this listener only.
            val intent = MQIntentBuilder(this).build();
            startActivity(intent);
        }
    }

    /**
     * Re-fetching here means that returning from DeliverGoodsActivity or
     * NegotiationHistoryActivity shows any status change made there.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        OrderManager.getInstance()
            .afterSalesOrderInfo(
                intent!!.getStringExtra("afs_code"),
                object : InsNetRequestCallback<String> {
                    override fun onSuccess(t: String) {
                        // Here the success check is the parsed numeric field code == 0, while the
                        // cancel and delete handlers compare a string "0". A non-zero code or a
                        // failure keeps whatever was shown before.
                        var fromJson = Gson().fromJson(t, ServiceDetailsBean::class.java)
                        if (fromJson.code == 0) {
                            //服务单基本信息
                            setDataToView(fromJson)
                        }
                    }

                    override fun onFailure(t: String?, errorMsg: String?) {

                    }
                })


    }

    companion object {
        /**
         * order_code defaults to null and is read only when a cancel succeeds, for
         * OrderChangeEvent.
         */
        fun startServiceDetailsOrderActivity(context: Context, afs_code: String, order_code: String? = null) {
            var intent = Intent(context, ServiceDetailsOrderActivity::class.java)
            intent.putExtra("afs_code", afs_code)
            intent.putExtra("order_code", order_code)
            context.startActivity(intent)
        }
    }

    /**
     * Builds the whole screen from one response. It builds the refund lines first, then the goods
     * list, then the status panels and buttons, and last the header fields and the label that the
     * ll_xieshang listener reads.
     */
    @SuppressLint("SetTextI18n")
    public fun setDataToView(fromJson: ServiceDetailsBean) {
        val dataX = fromJson.data
        //退款金额明细
        val stringList = mutableListOf<String>()
        // A source is added only when its string is non-empty and not exactly "0". The comparison
        // is on text, so "0.00" would still be added. Example: wendu_fee "12.5", fanka_fee "0",
        // real_fee "30" with pay_type_text "wechat" gives two entries, the wendu_fee one and the
        // wechat one.
        if (!TextUtils.isEmpty(dataX.wendu_fee) && !TextUtils.equals(
                dataX.wendu_fee,
                "0"
            )
        ) {
            stringList.add("退回温度卡_" + dataX.wendu_fee)
        }
        if (!TextUtils.isEmpty(dataX.fanka_fee) && !TextUtils.equals(dataX.fanka_fee, "0")) {
            stringList.add("退回饭卡_" + dataX.fanka_fee)
        }
        if (!TextUtils.isEmpty(dataX.weiwen_fee) && !TextUtils.equals(dataX.weiwen_fee, "0")) {
            stringList.add("退回慰问金_" + dataX.weiwen_fee)
        }
        if (!TextUtils.isEmpty(dataX.real_fee) && !TextUtils.equals(dataX.real_fee, "0")) {
            // real_fee is listed only for the pay types "alipay", "wechat" and "other". A null or
            // unknown pay_type_text drops it from the breakdown.
            dataX.pay_type_text?.let {
                when (it) {
                    "alipay" -> {
                        stringList.add("退回支付宝_" + dataX.real_fee)
                    }
                    "wechat" -> {
                        stringList.add("退回微信_" + dataX.real_fee)
                    }
                    "other" -> {
                        stringList.add("退回其他_" + dataX.real_fee)
                    }
                    else -> {}
                }
            }
        }
        // setNewInstance replaces the previous list, so repeated loads never duplicate entries.
        backAdapter.setNewInstance(stringList)
        //商品
        adapter.setNewInstance(dataX.goods_list)
        //状态
        dataX.status_text?.let {
            // Three statuses show the ll_status progress panel and two show the ll_invalid panel.
            // A null or unknown status_text changes none of these views, so they keep their layout
            // or previous state.
            when (it) {
                "uncheck" -> {//待审核
                    findViewById<LinearLayout>(R.id.ll_tui_kuan_jin_e).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.GONE
                    //状态下面，底部的按钮
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).text = "撤销申请"
                    // Under "uncheck", only audit2 is marked complete. "dealing" also marks
                    // audit2's next step, and "done" additionally marks audit4.
                    findViewById<AuditProgressView>(R.id.audit2).setIsCurrentComplete(true)
                    findViewById<AuditProgressView>(R.id.audit2).setIsNextComplete(false)
                    findViewById<AuditProgressView>(R.id.audit4).setIsCurrentComplete(false)
                    findViewById<AuditProgressView>(R.id.audit4).setIsNextComplete(false)
                    // Every child of ll_status is invalidated after the flags change, so each
                    // child redraws with the new flags.
                    for (i in 0 until findViewById<LinearLayout>(R.id.ll_status).childCount) {
                        findViewById<LinearLayout>(R.id.ll_status).getChildAt(i).invalidate()
                    }
                }
                "dealing" -> {//处理中
                    findViewById<LinearLayout>(R.id.ll_tui_kuan_jin_e).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.GONE
                    //状态下面，底部的按钮
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).visibility = View.GONE

                    findViewById<AuditProgressView>(R.id.audit2).setIsCurrentComplete(true)
                    findViewById<AuditProgressView>(R.id.audit2).setIsNextComplete(true)
                    findViewById<AuditProgressView>(R.id.audit4).setIsCurrentComplete(false)
                    for (i in 0 until findViewById<LinearLayout>(R.id.ll_status).childCount) {
                        findViewById<LinearLayout>(R.id.ll_status).getChildAt(i).invalidate()
                    }
                }
                "done" -> {//已完成
                    findViewById<LinearLayout>(R.id.ll_tui_kuan_jin_e).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.GONE
                    //状态下面，底部的按钮
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).text = "删除记录"

                    findViewById<AuditProgressView>(R.id.audit2).setIsCurrentComplete(true)
                    findViewById<AuditProgressView>(R.id.audit2).setIsNextComplete(true)
                    findViewById<AuditProgressView>(R.id.audit4).setIsCurrentComplete(true)
                    for (i in 0 until findViewById<LinearLayout>(R.id.ll_status).childCount) {
                        findViewById<LinearLayout>(R.id.ll_status).getChildAt(i).invalidate()
                    }
                }
                "cancel" -> {//已取消
                    findViewById<LinearLayout>(R.id.ll_tui_kuan_jin_e).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.VISIBLE
                    // The cancelled and rejected panels share these views and differ only in
                    // title, reason text and which timestamp fills tv_invalid_time.
                    findViewById<TextView>(R.id.tv_invalid_title).text = "已取消"
                    findViewById<TextView>(R.id.tv_invalid_reason).text =
                        "因您撤销退款申请，退款已取消，交易将正常进行。请及时关注订单。"
                    findViewById<TextView>(R.id.tv_invalid_time).text =
                        dataX.cancel_time
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).text = "删除记录"
                }
                "reject" -> {//已拒绝
                    findViewById<LinearLayout>(R.id.ll_tui_kuan_jin_e).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_invalid_title).text = "已拒绝"
                    findViewById<TextView>(R.id.tv_invalid_reason).text =
                        "商家拒绝退款申请，退款已关闭，交易将正常进行。请及时关注订单。"
                    findViewById<TextView>(R.id.tv_invalid_time).text =
                        dataX.reject_time
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_order_1_cancel).text = "删除记录"
                }
                else -> {
                }
            }
        }
        findViewById<TextView>(R.id.tv_afs_code).text = dataX.afs_code
        // type "1" and "2" map to the two after-sale kinds. Any other value, including null,
        // blanks the field.
        findViewById<TextView>(R.id.tv_type).text =
            when (dataX.type) {
                "1" -> {
                    "退款"
                }
                "2" -> {
                    "退货退款"
                }
                else -> {
                    ""
                }
            }
        findViewById<TextView>(R.id.tv_tui_kuan_zong_jin_e).text =
            UnitUtil.parseDouble22String(dataX.refund_fee)
        // Only the price gets the "¥" prefix. The refund total is shown without it.
        findViewById<TextView>(R.id.tv_price).text =
            "¥" + UnitUtil.parseDouble22String(dataX.price)
        findViewById<TextView>(R.id.tv_reason).text = dataX.reason
        findViewById<TextView>(R.id.tv_content).text = dataX.intro
        findViewById<TextView>(R.id.tv_create_time).text = dataX.created_at
        // status here is the numeric-string field, separate from status_text above. The label set
        // here decides what tapping ll_xieshang opens.
        if (dataX.status == "1" && dataX.type == "2") {
            findViewById<TextView>(R.id.tv).text = "填写退货订单号"
        } else {
            findViewById<TextView>(R.id.tv).text = "协商历史"
        }
    }
}
