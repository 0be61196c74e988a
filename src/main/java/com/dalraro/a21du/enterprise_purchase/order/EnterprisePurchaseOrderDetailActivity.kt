/*
 * Shows the detail page of one order. The order number from the launching intent is fetched
 * through OrderManager, and setDataToView turns the returned status, receipt and delivery fields
 * into an icon, two status lines, time rows, fees, goods rows and the labels and visibility of
 * three bottom buttons. orderModel and order_code are the shared state, and the click handlers
 * that read orderModel need a load to have set it first. Several handlers choose their action from
 * labels that setDataToView wrote, so those literals must stay identical in both places. Payment
 * and refund events from EventBus reload the order through the same drawing path, and for unpaid
 * orders a countdown rewrites the second status line each second.
 */
package com.dalraro.a21du.enterprise_purchase.order

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dalraro.a21du.AfterSale.ApplyForRefundActivity
import com.dalraro.a21du.AfterSale.ApplyForRefundEventMessage
import com.dalraro.a21du.AfterSale.WebviewActivity2
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.MyApplication
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.dialog.SingleConfirmDialog
import com.dalraro.a21du.main.dialog.QeCodeDialog
import com.dalraro.a21du.mine.bean.Address
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.mine.view.activity.LogisticsInformationActivity
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.OssManager
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessEventMessage
import com.dalraro.a21du.utils.CountDownTimer
import com.dalraro.a21du.utils.GlideEngine
import com.dalraro.a21du.utils.PhoneUtil
import com.dalraro.a21du.utils.RealPathFromUriUtils
import com.dalraro.a21du.utils.SPUtils
import com.dalraro.a21du.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EnterprisePurchaseOrderDetailActivity : BaseActivity() {
    companion object{
        /**
         * Intent extra name under which callers pass the order number. initData reads it with a
         * non-null cast, so launching without it throws before any request is made.
         */
        const val KEY_ORDER_NUM = "orderNum"
    }
    /**
     * Goods list adapter, attached to rlv_goods in initView. It gets a new list and the is_xuni
     * flag on every setDataToView call.
     */
    private val mAdapter = EnterprisePurchaseOrderDetailsBusinessAdapter()
    /**
     * Last order detail received, replaced on every successful load. The popup, receipt,
     * logistics, download and QR code handlers read it, and as a lateinit it throws if read before
     * the first successful load.
     */
    lateinit var orderModel: OrderDetailsBean
    /**
     * Order number taken from the intent. It is reused for reloads after EventBus events, for
     * address changes, uploads and refund requests, even when orderModel was never loaded.
     */
    lateinit var order_code:String

    /**
     * Shared OrderManager instance used for the first load and for every later reload of this
     * order.
     */
    val orderManager = OrderManager.getInstance()
    /**
     * Countdown for an unpaid order, null when none runs. setDataToView cancels and clears it
     * before drawing a new status, and onDestroy cancels it so no tick writes to a destroyed
     * screen.
     */
    private var payTimer: MyCountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the first request, so payment and refund events that arrive while
        // loading also trigger a reload. EventBus requires the @Subscribe methods further down for
        // this registration to succeed.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_enterprise_purchase_order_detail_ll)
        initData()
        initView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer and removes the subscriber. Without unregistering, the default bus
        // would keep this destroyed activity and still deliver events to its onEvent methods.
        payTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    fun initData(){
        var intent: Intent? =  getIntent()
        if(intent != null){
            order_code = intent.getStringExtra(KEY_ORDER_NUM) as String
            order_code?.let {
                // The page stays undrawn until onSuccess runs. onFailure only shows a toast, and
                // only when a message is given.
                orderManager.getOrder(it,object : InsNetRequestCallback<OrderDetailsBean?> {
                    override fun onSuccess(t: OrderDetailsBean?) {
                        // A non-zero code shows the server message and stops here. A null t
                        // throws here.
                        if (t!!.code != 0) {
                            ToastUtil.showShort(t!!.message)
                            return
                        }
                        // Content and the bottom bar are made visible only when the first load
                        // returns code 0. The EventBus reloads further down set only nsl visible.
                        findViewById<NestedScrollView>(R.id.nsl).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.ll).setVisibility(View.VISIBLE)
                        orderModel = t
                        setDataToView(orderModel)
                    }

                    override fun onFailure(t: OrderDetailsBean?, msg: String?) {
                        msg?.let { ToastUtil.showShort(it) }
                    }

                })
            }
        }
    }
    /**
     * Redraws the whole page from one OrderDetailsBean. It can be called again on a reload because
     * it first hides the QR label and drops the old timer. The first when on qyg_status picks the
     * icon, status lines and button labels, and the second picks the time rows. The rest fills in
     * the receiver, fees, order number and goods. Only statuses 0, 1, 2, 3, 4 and 7 have header
     * branches, so any other value leaves the header and buttons as the previous draw or the
     * layout left them.
     */
    fun setDataToView(it:OrderDetailsBean){
        findViewById<TextView>(R.id.tv_qrcode).setVisibility(View.GONE)
        payTimer?.cancel()
        payTimer = null

        val list = it.data.list
        when (list.base.qyg_status) {
            "0" ->{
                // 待付款
                  findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_daifukuan))
                  findViewById<TextView>(R.id.tv_order_detail_text_1).setText(resources.getString(R.string.waiting_pay))

                    findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.GONE)
                    // pay_end_at is taken as seconds left to pay. A value of 900 gives 900000 ms
                    // with a tick every 1000 ms.
                    payTimer = MyCountDownTimer(1000 * it.data.list.base.pay_end_at.toLong(), 1000)
                    payTimer?.start()
                      findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)
                      // tv_order_detail_pay keeps the single listener set in initView in every
                      // status; only its label and visibility change here.
                      findViewById<TextView>(R.id.tv_order_detail_pay).setText("\u7acb\u5373\u4ed8\u6b3e")
            }
            "1" -> {
//                      待发货
                       findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_daifahuo))
                       findViewById<TextView>(R.id.tv_order_detail_text_1).setText(resources.getString(R.string.waiting_deliver_goods))
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u6b63\u5728\u53d1\u8d27\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85")
                       findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.GONE)
                       findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)
                      findViewById<TextView>(R.id.tv_order_detail_pay).setText("\u63d0\u9192\u53d1\u8d27")
            }
            "2" -> {
//                      已发货
                       findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_yifahuo))
                       findViewById<TextView>(R.id.tv_order_detail_text_1).setText(resources.getString(R.string.deliver_goods))
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)
                      findViewById<TextView>(R.id.tv_order_detail_pay).setText("\u4e0a\u4f20\u56de\u6267")

                      // In status 2 the button defaults set above are adjusted in three steps.
                      // qyg_receipt sets receiptUploaded, is_receipt picks the branch, and
                      // express_type together with supplier_express decides the final labels.
                      // Example: qyg_receipt "1", is_receipt 1 and express_type 1 hide
                      // tv_order_geng_duo. They also give tv_order_detele the label that its click
                      // handler maps to chakanHuizhi.
                      findViewById<TextView>(R.id.tv_order_detele).setText("\u4e0b\u8f7d\u56de\u6267\u5355")
                // true once the receipt has been accepted or is under review
                var receiptUploaded = false
                // Values other than "0", "1" and "2" change nothing here and leave receiptUploaded
                // false.
                when (it.data.list.base.qyg_receipt) {
                    "0" -> {
                        findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u8bf7\u53ca\u65f6\u8ddf\u8e2a\u7269\u6d41\u786e\u8ba4\u6536\u8d27")
                    }
                    "1" -> {
                        findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u8c22\u8c22\u60e0\u987e\uff0c\u6b22\u8fce\u518d\u6b21\u8d2d\u4e70~")
                        receiptUploaded = true
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u56de\u6267\u5355\u6b63\u5728\u5ba1\u6838\u4e2d")
                        receiptUploaded = true
                    }
                }

                // With is_receipt equal to 1, tv_order_detail_cancel is shown and starts with the
                // label set just below. The express_type branches may then relabel it and
                // tv_order_detele.
                if (it.data.list.base.is_receipt == 1) {
                    findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u67e5\u770b\u56de\u6267")
                    findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)

                    // Type 0 always hides the extra menu. Types 1 and 2 show it only while
                    // receiptUploaded is false, and type 2 also needs a non-empty
                    // supplier_express.
                    when (it.data.list.base.express_type) {
                        0 -> {
                            //0-无需物流
                            findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.GONE)
                        }
                        1 -> {
                            //1-平台配送
                            if (!receiptUploaded) {
                                findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.VISIBLE)
                            } else {
                                findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u67e5\u770b\u7269\u6d41")
                                findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tv_order_detele).setText("\u67e5\u770b\u56de\u6267")
                            }
                        }
                        2 -> {
                            //2-商家配送
                            if (!receiptUploaded && !TextUtils.isEmpty(it.data.list.base.supplier_express)) {
                                findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.VISIBLE)
                            } else {
                                findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.GONE)
                                // With an empty supplier_express both buttons get receipt labels.
                                // With a value, tv_order_detail_cancel gets the same label that
                                // the detele handler maps to chakanWuliu.
                                if (TextUtils.isEmpty(it.data.list.base.supplier_express)) {
                                    findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)
                                    findViewById<TextView>(R.id.tv_order_detele).setText("\u4e0b\u8f7d\u56de\u6267\u5355")
                                    findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                                    findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u67e5\u770b\u56de\u6267")
                                } else {
                                    //显示
                                    findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u67e5\u770b\u7269\u6d41")
                                    findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                                    findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)
                                    findViewById<TextView>(R.id.tv_order_detele).setText("\u67e5\u770b\u56de\u6267")
                                }
                            }
                        }
                    }

                    // Attached on every pass through this branch, even when the menu is hidden.
                    // Its only action is opening showGengduoPop.
                    findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        showGengduoPop()
                                    }
                                })
                } else {
                    //未回执
                    findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u67e5\u770b\u7269\u6d41")
                    findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.GONE)
                    // Without a receipt step, tv_order_detail_cancel is shown only when a delivery
                    // route exists. That means never for type 0, always for type 1, and for type 2
                    // only with a non-empty supplier_express.
                    when (it.data.list.base.express_type) {
                        0 -> {
                            //0-无需物流
                            findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.GONE)
                        }
                        1 -> {//1-平台配送
                            findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                        }
                        2 -> {//2-商家配送
                            if (TextUtils.isEmpty(it.data.list.base.supplier_express)) {
                                findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.GONE)
                            } else {
                                findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }
            "3" -> {
//                      已完成
                       findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_yiwancheng))
                       // Statuses 3, 4 and 7 all put the same label on tv_order_detail_cancel.
                       // Only status 3 also shows tv_order_detele, with the label its handler maps
                       // to chakanHuizhi.
                       findViewById<TextView>(R.id.tv_order_detail_text_1).setText("\u5df2\u5b8c\u6210")
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u8c22\u8c22\u60e0\u987e\uff0c\u6b22\u8fce\u518d\u6b21\u8d2d\u4e70~")
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.GONE)
                       findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.VISIBLE)

                      findViewById<TextView>(R.id.tv_order_detele).setText("\u67e5\u770b\u56de\u6267")
                      findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u5220\u9664\u8ba2\u5355")

                      findViewById<TextView>(R.id.tv_order_geng_duo).setVisibility(View.GONE)
            }
            "4" -> {
//                      已取消
                       findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_dingdanyiguanbi))
                       findViewById<TextView>(R.id.tv_order_detail_text_1).setText("\u8ba2\u5355\u5df2\u53d6\u6d88")
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u5546\u5bb6\u53d6\u6d88\u8ba2\u5355")
                       findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.GONE)
                       findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.GONE)
                       findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                       findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u5220\u9664\u8ba2\u5355")
            }

            "7" -> {
//                      已关闭
                findViewById<View>(R.id.v_order_detail_type_icon).setBackground(resources.getDrawable(R.mipmap.icon_dingdanyiguanbi))
                findViewById<TextView>(R.id.tv_order_detail_text_1).setText("\u8ba2\u5355\u5df2\u5173\u95ed")
                findViewById<TextView>(R.id.tv_order_detail_text_2).setText("\u5356\u5bb6\u5173\u95ed\u8ba2\u5355")
                findViewById<TextView>(R.id.tv_order_detail_text_2).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_order_detail_pay).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_order_detail_cancel).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_order_detele).setVisibility(View.GONE)

                findViewById<TextView>(R.id.tv_order_detail_cancel).setText("\u5220\u9664\u8ba2\u5355")
            }

        }

        // Receiver and address come from the order's express block, and the phone number is masked
        // through PhoneUtil.phoneHide.
        findViewById<TextView>(R.id.tv_order_detail_customer).setText(it.data.list.express.receiver)
        findViewById<TextView>(R.id.tv_order_detail_phone).setText(PhoneUtil.phoneHide(it.data.list.express.mobile))
        // The four address parts are joined with no separator between them.
        findViewById<TextView>(R.id.tv_order_detail_address).setText(it.data.list.express?.province_text + it.data.list.express?.city_text + it.data.list.express?.area_text + it.data.list.express?.address)

        val fee = it.data.list.fee
        // Fees are shown as received, each after the same currency prefix; only real_price goes
        // through toString.
        findViewById<TextView>(R.id.tv_order_detail_goods_price_sum).setText("\u00a5" + fee.all_fee)
        findViewById<TextView>(R.id.tv_order_detail_goods_price_freight).setText("\u00a5" + fee.freight)
        findViewById<TextView>(R.id.tv_order_detail_real_pay).setText("\u00a5" + fee.real_price.toString())

        val base = it.data.list.base
        findViewById<TextView>(R.id.tv_order_detail_num).setText(base.order_code)
        findViewById<TextView>(R.id.tv_order_detail_order_time).setText(base.created_at)

        // Separate from the first when. Status 1 hides all three time rows, 2 shows the ship time,
        // 3 shows ship and receive times, and 4 shows only the cancel time. Statuses 0 and 7 have
        // no branch, so the rows keep their existing visibility.
        when (base.qyg_status) {
            "1" -> {
                findViewById<LinearLayout>(R.id.delivery_time_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.receiving_time_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_qxsj).setVisibility(View.GONE)
            }
            "2" -> {
                findViewById<LinearLayout>(R.id.delivery_time_layout).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_deliver_goods_time).setText(base.deliver_at)
                findViewById<LinearLayout>(R.id.receiving_time_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_qxsj).setVisibility(View.GONE)
            }
            "3" -> {
                findViewById<LinearLayout>(R.id.delivery_time_layout).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_deliver_goods_time).setText(base.deliver_at)
                findViewById<LinearLayout>(R.id.receiving_time_layout).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_receiv_goods_time).setText(base.receiver_at)
                findViewById<LinearLayout>(R.id.ll_qxsj).setVisibility(View.GONE)
            }
            "4" -> {
                findViewById<LinearLayout>(R.id.delivery_time_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.receiving_time_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_qxsj).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_qxsj).setText(base.cancel_at)
            }
        }

        findViewById<ConstraintLayout>(R.id.ll_address).setVisibility(if (base.is_ziti.equals("1")) View.GONE else View.VISIBLE)
        // Runs after the is_ziti rule, so is_xuni equal to "1" hides the address block even when
        // is_ziti is not "1".
        if (TextUtils.equals("1", it.data.list.base.is_xuni)) findViewById<ConstraintLayout>(R.id.ll_address).setVisibility(View.GONE)
        mAdapter.set_xuni(it.data.list.base.is_xuni)
        // Copies the order's invoice title, code and flag into each goods item's base before the
        // list reaches the adapter, so every item carries them. This changes the objects inside
        // orderModel.
        for (goodsBean in it.data.list.goods) {
            goodsBean.base.invoice_title = base.invoice_title
            goodsBean.base.invoice_code = base.invoice_code
            goodsBean.base.is_invoice = base.is_invoice
        }
        mAdapter.setNewInstance(it.data.list.goods)
    }

    /**
     * Builds a new PopupWindow on each tap of tv_order_geng_duo. Its only action opens
     * LogisticsInformationActivity for the loaded order.
     */
    private fun showGengduoPop(){
        var pop = PopupWindow(this)
        pop.width = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val popView = LayoutInflater.from(this).inflate(R.layout.pop_order_delete, null)
        val iv = popView.findViewById<ImageView>(R.id.iv)
        iv.setImageResource(R.mipmap.icon_chakan_wuliu)
        pop.setContentView(popView)
        // 设置背景
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        pop.isOutsideTouchable = false
        pop.isFocusable = true // 设置是否能够点击其它地方
        // The negative y offset of 68 dp, converted with dip2px, moves the popup upward from its
        // default place below the anchor.
        pop.showAsDropDown(findViewById<TextView>(R.id.tv_order_geng_duo), 0, -MyApplication.dip2px(mActivity,68.0f))
        popView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                pop.dismiss()

                var intent = Intent(this@EnterprisePurchaseOrderDetailActivity, LogisticsInformationActivity::class.java)
                intent.putExtra("order_code", orderModel.data.list.base.order_code)
                startActivity(intent)
            }
        })
    }


    /**
     * Nothing is deleted in this method. The confirm action is handled by
     * DeleteOrderClickListener, which is given both this activity and the dialog.
     */
    fun deleteOder() {
        var tipsDialog = ConfirmDialog(this)
        tipsDialog.setTitle("\u662f\u5426\u5220\u9664\u6b64\u8ba2\u5355")
        tipsDialog.setConfirmListener(DeleteOrderClickListener(this, tipsDialog))
        tipsDialog.show()
    }
    /**
     * Wires every button once. The labels change with each redraw, so handlers such as the detele
     * one decide what to do at click time.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rlv_goods).setAdapter(mAdapter)
        findViewById<TextView>(R.id.tv_order_detail_cancel).setOnClickListener(OrderButtonClickListener(this))

        findViewById<TextView>(R.id.tv_order_detele).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The label written by setDataToView selects the action. The three literals here
                // must match the ones set there exactly, and any other label makes the tap do
                // nothing.
                var text=findViewById<TextView>(R.id.tv_order_detele).text
                if(text=="\u4e0b\u8f7d\u56de\u6267\u5355"){
                    xiazaiHuizhidan()
                }else if(text=="\u67e5\u770b\u56de\u6267"){
                      chakanHuizhi()
                }else if(text=="\u67e5\u770b\u7269\u6d41"){
                    chakanWuliu()
                }
            }
        })

       findViewById<TextView>(R.id.tv_order_detail_pay).setOnClickListener(PayButtonClickListener(this))

        // Copies the displayed order number, which setDataToView fills from base.order_code, to
        // the clipboard under the label "Label". The view_copy handler below does the same.
        findViewById<TextView>(R.id.tv_order_detail_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mClipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_order_detail_num).text)
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                cm.setPrimaryClip(mClipData); //结束此方法为复制代码到剪切板
                ToastUtil.showShort("\u590d\u5236\u6210\u529f")
            }
        })

        findViewById<View>(R.id.view_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mClipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_order_detail_num).text)
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                cm.setPrimaryClip(mClipData); //结束此方法为复制代码到剪切板
                ToastUtil.showShort("\u590d\u5236\u6210\u529f")
            }
        })

        findViewById<View>(R.id.v_order_detail_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

       // The scene string puts the order code after a fixed page name and query key. The tap reads
       // orderModel, and setDataToView sets this label GONE on every redraw.
       findViewById<TextView>(R.id.tv_qrcode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var scene = "pagePopupGoodsOrderInfo?order_code=" + orderModel.data.list.base.order_code
                QeCodeDialog(this@EnterprisePurchaseOrderDetailActivity, "\u6838\u9500\u7801", "", scene).show()
            }
        })

        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(ServiceChatClickListener(this))
    }

    /**
     * Opens ReceiptListActivity, passing the loaded order's order_code.
     */
    fun chakanHuizhi(){
        var intent=Intent(mActivity, ReceiptListActivity::class.java)
        intent.putExtra("order_code",orderModel.data.list.base.order_code)
        startActivity(intent)
    }

    /**
     * The action depends on express_type. Type 1 opens LogisticsInformationActivity, type 2 only
     * shows supplier_express in a one-button dialog, and 0 or any other value does nothing.
     */
    fun chakanWuliu(){
        when(orderModel.data.list.base.express_type){
            0->{}
            1->{
                var intent = Intent(mActivity, LogisticsInformationActivity::class.java)
                intent.putExtra("order_code", orderModel.data.list.base.order_code)
                mActivity.startActivity(intent)
            }
            2->{
                var dialog=SingleConfirmDialog(mActivity)
                // The title is set after show, so it is applied to a dialog that is already on
                // screen.
                dialog. show()
                dialog.setTitle("\u8ba2\u5355\u5df2\u53d1\u8d27\uff0c\u8f66\u53f7\uff1a"+ orderModel.data.list.base.supplier_express)
            }
        }
    }

    /**
     * Opens WebviewActivity2 with the order code and a title. The page address depends on the URL
     * mode stored in SPUtils.
     */
    private fun  xiazaiHuizhidan() {
        var intent = Intent(this, WebviewActivity2::class.java)

        intent.putExtra("order_code", orderModel.data.list.base.order_code)
        intent.putExtra("title", "\u56de\u6267\u5355")
        // Only the mode string ZHENG_SHI selects the second address. Any other value, including
        // null, selects the first, since TextUtils.equals treats null as unequal.
        if (!TextUtils.equals("ZHENG_SHI", SPUtils.getInstance(MyApplication.getInstance()).getUrlMode())) {
              intent.putExtra("url", "https://m.test.mall.example/#/receipt")
        }
        else {
              intent.putExtra("url", "https://m.mall.example/#/receipt")
        }
        startActivity(intent)
    }

    fun shangchuanHuizhi(){
        // Picks a single still image, with GIF and WebP excluded. Cancelling does nothing.
        PictureSelector.create(mActivity as Activity?)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isGif(false)
                .isWebp(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                        // Only the first picked item is used, which matches setMaxSelectNum(1).
                        val localMedia = result!![0]
                        upload(localMedia.path)
                    }

                    override fun onCancel() {}
                })
    }
    /**
     * Shows the loading indicator, then hands the file to OssManager.uploadEvaluate. An
     * EnterprisePurchaseOrderUploadView built for this order_code is passed as the result target.
     */
    fun upload(path:String){
        showLoading()
        // From Android Q (API 29) on, the picker path is parsed as a Uri and turned into a file
        // path by RealPathFromUriUtils. Older versions pass the picker path unchanged.
        OssManager.getInstance().uploadEvaluate(this,  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            RealPathFromUriUtils.getRealPathFromUri(this, Uri.parse(path))
        } else {
            path
        }, EnterprisePurchaseOrderUploadView(this, order_code))
    }

    /**
     * Starts ApplyForRefundActivity with this order number under orderNum and type "1". The
     * onEvent handler for ApplyForRefundEventMessage reloads the page when such an event is
     * posted.
     */
    fun shenqingtuikuan(){
        var intent = Intent(mActivity, ApplyForRefundActivity::class.java)
        intent.putExtra("orderNum", order_code)
        intent.putExtra("type", "1")
        intent.putExtra("title", "\u9000\u6b3e")
        startActivity(intent)
    }

    /**
     * Acts only on requestCode 100 with resultCode 200. The returned Address is drawn at once and
     * also sent through goodsOrderSelectAddress with a null callback, so no result of that call is
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            // Requires data to be non-null and to carry a Serializable Address under "data";
            // otherwise this line throws.
            var address: Address = data!!.getSerializableExtra("data") as Address
            findViewById<TextView>(R.id.tv_order_detail_customer).setText(address.receiver)
            findViewById<TextView>(R.id.tv_order_detail_phone).setText(address.mobile)
            findViewById<TextView>(R.id.tv_order_detail_address).setText(address.province_text + address.city_text + address.area_text + address.address)
            OrderManager.getInstance().goodsOrderSelectAddress(order_code, address.address_code, null)
        }
    }

    /**
     * Runs on the main thread after a payment event and reloads through setDataToView, which also
     * cancels the running pay countdown. Unlike initData, it accepts any non-null response without
     * checking code and ignores failures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: PaySuccessEventMessage) {
        //支付成功
        orderManager.getOrder(order_code,object : InsNetRequestCallback<OrderDetailsBean?> {
            override fun onSuccess(t: OrderDetailsBean?) {
                if (t != null) {
                    findViewById<NestedScrollView>(R.id.nsl).setVisibility(View.VISIBLE)
                    orderModel = t
                    setDataToView(orderModel)
                }
            }

            override fun onFailure(t: OrderDetailsBean?, msg: String?) {
            }

        })
    }
    /**
     * Same reload as the payment handler, triggered by a refund event instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: ApplyForRefundEventMessage) {
        orderManager.getOrder(order_code,object : InsNetRequestCallback<OrderDetailsBean?> {
            override fun onSuccess(t: OrderDetailsBean?) {
                if (t != null) {
                    findViewById<NestedScrollView>(R.id.nsl).setVisibility(View.VISIBLE)
                    orderModel = t
                    setDataToView(orderModel)
                }
            }

            override fun onFailure(t: OrderDetailsBean?, msg: String?) {
            }

        })
    }

    /**
     * Formats seconds as mm:ss below one hour and hh:mm:ss from one hour on; zero or negative
     * input gives "00:00". Example: 59 gives "00:59". 3725 gives minute 62, then hour 1, minute 2
     * and second 3725 - 3600 - 120 = 5, so "01:02:05".
     */
    fun secToTime(time: Int): String {
        var timeStr: String? = null
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0) return "00:00" else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = unitFormat(minute).toString() + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                // Caps the display: from 100 hours on, meaning 360000 seconds or more, the result
                // is always "99:59:59".
                if (hour > 99) return "99:59:59"
                minute = minute % 60
                // Equals time % 60, found by subtracting the whole hours and minutes.
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour).toString() + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07". Values of 10 and above, and negatives,
     * are printed as they are, so -3 gives "-3".
     */
    fun unitFormat(i: Int): String {
        var retStr: String? = null
        if (i >= 0 && i < 10) retStr = "0$i" else retStr = "" + i
        return retStr
    }

    /**
     * An inner class, so each tick can reach this activity's views and resources. millisInFuture
     * is the time left to pay in ms and countDownInterva is the tick step.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterva: Long) : CountDownTimer(millisInFuture, countDownInterva) {
        override fun onTick(millisUntilFinished: Long) {
              // The value shown is the whole seconds remaining. With pay_end_at = 600, after 10
              // seconds 590 remain, so secToTime gets 590 and shows "09:50".
              findViewById<TextView>(R.id.tv_order_detail_text_2).setText(String.format(resources.getString(R.string.pay_tip), secToTime((millisUntilFinished / 1000).toInt())))
        }

        /**
         * Nothing is redrawn when the countdown ends, so the status line keeps the last text a
         * tick wrote.
         */
        override fun onFinish(millisUntilFinished: Long) {

        }

    }
}
