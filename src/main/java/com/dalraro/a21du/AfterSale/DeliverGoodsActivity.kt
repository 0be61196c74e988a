/*
 * Collects the courier and tracking number for an after-sales return identified by the afs_code
 * extra. getData requests the shop's return address and the courier list. On a response with code
 * 0, setDataToView fills the address views and lets a SelectLogisticsDialog set the shared select
 * field. The confirm button submits afs_code, the chosen courier's title and the typed number,
 * then shows the server's message and closes. Callers open the screen through
 * startDeliverGoodsActivity.
 */
package com.dalraro.a21du.AfterSale

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.entity.DeliverGoodsMessageBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.shopping_cart.view.dialog.SelectLogisticsDialog
import com.dalraro.a21du.utils.ToastUtil
import org.json.JSONObject

class DeliverGoodsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_goods)
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener { finish() }
        getData()
    }
    fun getData(){
        // The confirm listener below is attached right after this request is sent, so it works
        // even if the list never loads; in that case select stays null and a tap only shows the
        // choose-courier toast.
        OrderManager.getInstance().afterSalesOrderCompanyList(intent!!.getStringExtra("afs_code"),
            object : InsNetRequestCallback<String> {
                override fun onSuccess(t: String?) {
                    var fromJson = Gson().fromJson<DeliverGoodsMessageBean>(t, DeliverGoodsMessageBean::class.java)
                    // Only code 0 fills the views, and any other code leaves them unset.
                    if (fromJson.code == 0){
                       setDataToView(fromJson)
                    }
                }

                override fun onFailure(t: String?, errorMsg: String?) {

                }

            })
        findViewById<TextView>(R.id.tv_dialog_refund_reason_confirm).setOnClickListener {
            var s = findViewById<EditText>(R.id.et).text.toString()
            // The checks run in order: a blank tracking number is reported first, then a missing
            // courier, and the request is sent only when both are present.
            if (s.isEmpty()){
                ToastUtil.showShort("请填写货运单号")
            }else{
                if (select !=null){
                    OrderManager.getInstance().afterSalesOrderDeliveryExpress(intent!!.getStringExtra("afs_code"),
                        select!!.title,s,object : InsNetRequestCallback<String> {
                            override fun onSuccess(t: String?) {
                                // The success body is parsed as JSON, and its message field is
                                // shown before the screen closes.
                                ToastUtil.showShort(JSONObject(t).getString("message"))
                                finish()
                            }

                            override fun onFailure(t: String?, errorMsg: String?) {
                                // A fixed failure text is used when errorMsg is null, and the
                                // screen stays open so the user can submit again.
                                ToastUtil.showShort(errorMsg ?: "提交失败")
                            }

                        }
                    )
                }else{
                    ToastUtil.showShort("请选择物流公司")
                }
            }

        }


    }
    /**
     * This stays null until a courier is picked in the dialog, and each later pick replaces it.
     */
    var select:DeliverGoodsMessageBean.DataBean.ExpressCompanyBean? = null
    fun setDataToView(fromJson: DeliverGoodsMessageBean){
        findViewById<TextView>(R.id.tv_afs_code).text = fromJson.data.shop_address.express_address
        findViewById<TextView>(R.id.tv_afs_moble).text = fromJson.data.shop_address.express_mobile
        findViewById<TextView>(R.id.tv_afs_address).text = fromJson.data.shop_address.express_receiver
        // The express_company list from this response goes to the dialog, and the local
        // chooseLogistics is its callback: it writes the picked value into tv_type and stores the
        // item in select.
        findViewById<LinearLayout>(R.id.ll_xieshang).setOnClickListener {
            var data = fromJson.data.express_company
            fun chooseLogistics(it: DeliverGoodsMessageBean.DataBean.ExpressCompanyBean) {
                findViewById<TextView>(R.id.tv_type).text = it.value
                select = it
            }
            SelectLogisticsDialog(data,::chooseLogistics).show(this.supportFragmentManager,"")
        }

    }


    companion object{
         /**
          * The afs_code passed here is read back from the extra by both network calls.
          */
         fun startDeliverGoodsActivity(context: Context,afs_code:String){
            val intent = Intent(context,DeliverGoodsActivity::class.java)
            intent.putExtra("afs_code",afs_code)
            context.startActivity(intent)
        }
    }
}
