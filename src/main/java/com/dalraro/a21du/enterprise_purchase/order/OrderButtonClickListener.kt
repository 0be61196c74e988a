/*
 * Dispatches taps on the order detail's secondary button by reading the label currently shown in
 * tv_order_detail_cancel, not the tapped view. Cancelling is done here: OrderManager cancels
 * order_code, and on code "0" the order is fetched again, stored in activity.orderModel and
 * rebound with setDataToView. Each other recognised label delegates to a method of
 * EnterprisePurchaseOrderDetailActivity, and an unrecognised label does nothing.
 */
package com.dalraro.a21du.enterprise_purchase.order

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.ToastUtil
import org.json.JSONObject

//订单按钮
internal class OrderButtonClickListener(private val activity: EnterprisePurchaseOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val button = activity.findViewById<TextView>(R.id.tv_order_detail_cancel)
        val text = button.text
        if (text == "取消订单"){
            OrderManager.getInstance().cancelOrder(activity.order_code, object :InsNetRequestCallback<String>{
                override fun onSuccess(model: String?) {
                    val jsonObject=JSONObject(model)
                    if (jsonObject.getString("code").equals("0")){
                        ToastUtil.showShort("取消成功")
                        // Fetching the order again, rather than editing local state, brings
                        // orderModel in line with the server after the cancel.
                        activity.orderManager.getOrder(activity.order_code, object :InsNetRequestCallback<OrderDetailsBean>{
                            override fun onSuccess(orderModel: OrderDetailsBean?) {
                                orderModel?.let {
                                    val nestedScrollView = activity.findViewById<NestedScrollView>(R.id.nsl)
                                    nestedScrollView.visibility=View.VISIBLE
                                    // Stored before rebinding, so later taps that read orderModel,
                                    // such as the after-sale branch below, see the refreshed
                                    // order.
                                    activity.orderModel=orderModel
                                    activity.setDataToView(it)
                                }
                            }

                            override fun onFailure(errorModel: OrderDetailsBean?, errorMsg: String?) {
                            }

                        })
                    }
                }

                override fun onFailure(model: String?, errorMsg: String?) {
                }

            })
        }else if (text=="申请退款"||text=="申请售后"){
            activity.shenqingtuikuan()
        }else if (text=="查看售后") {
            // Uses afs_code from the last loaded orderModel, so it depends on the detail having
            // been fetched at least once.
            ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(activity,activity.orderModel.data.list.base.afs_code)
        }else if (text=="删除订单") {
            activity.deleteOder()
        }else if (text=="查看回执") {
            activity.chakanHuizhi()
        }else if(text=="查看物流"){
            activity.chakanWuliu()
        }
    }
}
