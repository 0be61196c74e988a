/*
 * Lets the user pick either a refund or a return-and-refund for one order. onCreate reads orderNum
 * from the intent and loads the order through OrderManager. It then shows or hides the
 * ll_tuihuotuikuan row according to the order's base status and lists the first goods group in a
 * RecyclerView. Both option rows open ApplyForRefundActivity with the same orderNum, and they do
 * so only after the order has been stored in orderDetailsBean. The activity stays registered on
 * EventBus from onCreate to onDestroy and closes when an ApplyForRefundEventMessage arrives.
 */
package com.dalraro.a21du.AfterSale

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.StaticUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AfterSaleTypeActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts until onDestroy, so an ApplyForRefundEventMessage posted while
        // ApplyForRefundActivity is on top still finishes this screen.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_after_sale_type)
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener { finish() }
        val orderNum = intent.getStringExtra("orderNum")
        // With no orderNum extra no request is made, orderDetailsBean stays null and taps on both
        // option rows do nothing.
        if (orderNum != null)
            OrderManager.getInstance().getOrder(orderNum,object : InsNetRequestCallback<OrderDetailsBean> {
                override fun onSuccess(t: OrderDetailsBean?) {
                    if (null != t){
                        orderDetailsBean = t
                        // Only a base status equal to "1" hides the ll_tuihuotuikuan row; any
                        // other value shows it.
                        if (orderDetailsBean!!.data.list.base.status == "1"){
                            findViewById<LinearLayout>(R.id.ll_tuihuotuikuan).visibility = View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.ll_tuihuotuikuan).visibility = View.VISIBLE
                        }
                        var rlv = findViewById<RecyclerView>(R.id.rlv)
                        var dataList = orderDetailsBean!!.data.list
                        // Only goods[0].goods_list is bound, so items in any later goods group are
                        // not listed.
                        rlv.adapter = object :
                            BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean, BaseViewHolder>(
                                R.layout.item_after_sale_goods,
                                dataList.goods[0].goods_list
                            ) {
                            override fun convert(
                                holder: BaseViewHolder,
                                item: OrderDetailsBean.DataBean.ListBean.GoodsBean.GoodsListBean
                            ) {
                                // Each row shows the item image loaded through GlideUtils, the
                                // goods title and the sku text built by StaticUtil.getSkuText from
                                // sku_key.
                                GlideUtils.loadImage(holder.getView(R.id.iv_order_detail_shop_pic), item.img)
                                holder.setText(R.id.tv_item_order_1_goods_name, item.goods_title)
                                holder.setText(R.id.tv_guige, StaticUtil.getSkuText(item.sku_key))
                                    .setText(R.id.tv_order_detail_goods_count, item.price)
                                    .setText(R.id.tv_order_detail_goods_price, "*" + item.nums)
                            }
                        }
                    }

                }

                // A failed load is ignored: orderDetailsBean stays null, the list stays empty and
                // neither option row responds.
                override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {

                }
            })
        //申请退款
        findViewById<LinearLayout>(R.id.ll_tuikuan).setOnClickListener {
            // A tap that comes before the order has loaded does not open the refund form.
            if (orderDetailsBean!=null){
                val intent = Intent(this, ApplyForRefundActivity::class.java)
                intent.putExtra("orderNum",orderNum)
                // This row sends type "1", and the ll_tuihuotuikuan row below sends type "2"; both
                // use request code 1 and pass the same orderNum.
                intent.putExtra("type","1")
                intent.putExtra("title","退款")
                startActivityForResult(intent,1)
            }
        }
        //申请退货退款
        findViewById<LinearLayout>(R.id.ll_tuihuotuikuan).setOnClickListener {
            if (orderDetailsBean!=null){
                val intent = Intent(this, ApplyForRefundActivity::class.java)
                intent.putExtra("orderNum",orderNum)
                intent.putExtra("type","2")
                intent.putExtra("title","退货")
                startActivityForResult(intent,1)
            }
        }
    }
    /**
     * This is set only from a successful getOrder response, and null means the order has not
     * loaded yet.
     */
    private var orderDetailsBean:OrderDetailsBean? = null
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Any ApplyForRefundEventMessage closes this screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: ApplyForRefundEventMessage) {
        finish()
    }
}
