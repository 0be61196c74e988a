/*
 * Dispatches taps on the order detail's primary button by the label shown in tv_order_detail_pay.
 * Hurry-delivery and confirm-receipt requests are sent through OrderManager here. On a response
 * whose code is "0", both show a toast, fetch the order again through activity.orderManager, store
 * it in orderModel and rebind the view. Receipt upload is delegated to the activity, and the two
 * review labels open CommentActivity. The pay-now and add-to-cart labels, like any unknown label,
 * do nothing.
 */
package com.dalraro.a21du.enterprise_purchase.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.mine.view.activity.CommentActivity
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.json.JSONObject

/**
 *支付按钮
 */
internal class PayButtonClickListener(private val activity: EnterprisePurchaseOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val button = activity.findViewById<TextView>(R.id.tv_order_detail_pay)
        val text = button.text
        if (text=="立即付款"){//立即付款不做处理
        }else if (text=="上传回执"){//上传回执
            activity.shangchuanHuizhi()

        }else if (text=="提醒发货"){//提醒发货
            // Sent directly on tap, with no confirmation step; a failure response is ignored
            // without feedback.
            OrderManager.getInstance().goodsOrderHurryDelivery(activity.order_code, object : InsNetRequestCallback<String>{
                override fun onSuccess(model: String?) {
                    // getString throws JSONException if the body has no code field; any code other
                    // than "0" ends with no toast and no refresh.
                    val jsonObject=JSONObject(model)
                    if (jsonObject.getString("code").equals("0")){
                        ToastUtil.showShort("提醒成功")
                        activity.orderManager.getOrder(activity.order_code, object :InsNetRequestCallback<OrderDetailsBean>{
                            override fun onSuccess(orderModel: OrderDetailsBean?) {
                                orderModel?.let {
                                    // Showing nsl here makes the detail visible even if it was
                                    // hidden before this fetch.
                                    val nestedScrollView = activity.findViewById<NestedScrollView>(R.id.nsl)
                                    nestedScrollView.visibility=View.VISIBLE
                                    activity.orderModel=orderModel
                                    activity.setDataToView(it) }
                            }

                            // An error while fetching the order again leaves the previous
                            // orderModel and view in place, although the toast has already
                            // reported success.
                            override fun onFailure(errorModel: OrderDetailsBean?, errorMsg: String?) {
                            }

                        })
                    }
                }

                override fun onFailure(model: String?, errorMsg: String?) {
                }

            })
        }else if (text=="确认收货"){
            // Receipt is confirmed only after the user accepts this dialog; the request is built
            // inside its confirm listener, so leaving the dialog any other way sends nothing.
            val confirmDialog = ConfirmDialog(activity)
            confirmDialog.setTitle("确认收到货了吗？")
            confirmDialog.setConfirmListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    OrderManager.getInstance().goodsOrderReceive(activity.order_code, object : InsNetRequestCallback<String>{
                        override fun onSuccess(model: String?) {
                            val jsonObject=JSONObject(model)
                            if (jsonObject.getString("code").equals("0")){
                                ToastUtil.showShort("确认收货成功")
                                // Same refresh sequence as the hurry-delivery branch: fetch,
                                // reveal nsl, store orderModel, then setDataToView.
                                activity.orderManager.getOrder(activity.order_code, object :InsNetRequestCallback<OrderDetailsBean>{
                                    override fun onSuccess(orderModel: OrderDetailsBean?) {
                                        orderModel?.let {
                                            val nestedScrollView = activity.findViewById<NestedScrollView>(R.id.nsl)
                                            nestedScrollView.visibility=View.VISIBLE
                                            activity.orderModel=orderModel
                                            activity.setDataToView(it) }

                                    }

                                    override fun onFailure(errorModel: OrderDetailsBean?, errorMsg: String?) {
                                    }

                                })
                            }
                        }

                        override fun onFailure(model: String?, errorMsg: String?) {
                        }

                    })

                }

            })
            confirmDialog.show()
        }else if (text=="去评价"){
            val intent = Intent(activity, CommentActivity::class.java)
            // CommentActivity receives order_code plus a position extra: 0 from this write-review
            // branch, 1 from the view-review branch below.
            intent.putExtra("order_code",activity.order_code)
            intent.putExtra("position",0)
            activity.startActivity(intent)
        }else if (text=="查看评价"){
            val intent = Intent(activity, CommentActivity::class.java)
            intent.putExtra("order_code",activity.order_code)
            intent.putExtra("position",1)
            activity.startActivity(intent)
        }else if (text=="加入购物车"){
        }
    }
}
