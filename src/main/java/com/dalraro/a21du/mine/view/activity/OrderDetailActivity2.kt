/*
 * Shows the details of one order and acts on it. The order code arrives as an intent extra.
 * initData fetches the order through OrderManager, and setDataToView renders it, branching on
 * base.is_qyg to setDataToNormalView or setDataToQygView, which pick the status header, the action
 * buttons and the time rows. Tapping a button dispatches on its label text to a handler that calls
 * the server or opens another screen; most server actions and the three EventBus events then fetch
 * the order again and re-render it. orderModel and order_code are shared by the handlers, and the
 * payment countdown timer is replaced on every render and cancelled in onDestroy.
 */
package com.dalraro.a21du.mine.view.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQAgent
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnClientOnlineCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.dalraro.a21du.AfterSale.ApplyForRefundActivity
import com.dalraro.a21du.AfterSale.ApplyForRefundEventMessage
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity
import com.dalraro.a21du.AfterSale.WebviewActivity2
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.MyApplication
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.dialog.QygWuliuDialog
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager
import com.dalraro.a21du.enterprise_purchase.order.ReceiptListActivity
import com.dalraro.a21du.main.dialog.QeCodeDialog
import com.dalraro.a21du.mine.adapter.OrderListButtonAdapter
import com.dalraro.a21du.mine.bean.EvaluateChangeEvent
import com.dalraro.a21du.mine.bean.OrderButtonBean
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.InsBaseResponse
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.MessageManager
import com.dalraro.a21du.network.manager.OssManager
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessEventMessage
import com.dalraro.a21du.shopping_cart.view.adapter.OrderDetailsBusinessNewAdapter
import com.dalraro.a21du.utils.CountDownTimer
import com.dalraro.a21du.utils.GlideEngine
import com.dalraro.a21du.utils.PhoneUtil
import com.dalraro.a21du.utils.RealPathFromUriUtils
import com.dalraro.a21du.utils.StaticUtil
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class OrderDetailActivity2 : BaseActivity() {
    /**
     * Set only from a getOrder reply; any click handler that reads it before the first reply
     * arrives throws UninitializedPropertyAccessException.
     */
    lateinit var orderModel: OrderDetailsBean
    /**
     * Used for the order fetches and for most order actions on this screen, including the address
     * change in onActivityResult.
     */
    val orderManager = OrderManager.getInstance()

    /**
     * Holds the action buttons. The click listener in initView matches their text literally, so a
     * label must be spelled the same here and in both button builders.
     */
    private val buttonAdapter = OrderListButtonAdapter()

    /**
     * Lists the goods groups of the order; setDataToView sets its is_xuni and orderDetailsBean
     * before handing it the new list.
     */
    private val mAdapter = OrderDetailsBusinessNewAdapter()

    /**
     * Read from the KEY_ORDER_NUM extra in initData and used as the order key for most server
     * calls and screens opened from here.
     */
    lateinit var order_code :String
    /**
     * At most one countdown runs at a time: setDataToView cancels this one before an unpaid-state
     * branch starts a new one, and onDestroy cancels it.
     */
    private var payCountDownTimer: MyCountDownTimer? = null

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the views exist so the three onEvent handlers can reload the order; it
        // is paired with the unregister in onDestroy, without which the bus would keep a reference
        // to the destroyed Activity.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_order_detail_ll_new)
        // initView runs first so adapters and listeners are attached before the server reply
        // renders into them.
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops further ticks from writing to tv_order_detail_text_2 once the Activity is gone.
        payCountDownTimer?.cancel()
        payCountDownTimer = null
    }

    /**
     * The address picked for an unpaid order (request 100, result 200) is sent to the server, and
     * the order is shown again with it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            // The address screen must return an Address under the "data" extra; a missing Intent
            // or extra throws here.
            val address = data!!.getSerializableExtra("data") as com.dalraro.a21du.mine.bean.Address
            orderManager.goodsOrderSelectAddress(order_code, address.address_code, object : InsNetRequestCallback<String> {
                // Reloading through initData re-reads the order code from the launch intent and
                // re-renders, so the newly chosen address appears in the address panel.
                override fun onSuccess(response: String?) = initData()
                override fun onFailure(response: String?, errorMsg: String?) = ToastUtil.showShort(errorMsg)
            })
        }
    }

    fun initData(){
        val bundle = intent
        if (bundle != null) {
            // Whoever starts this screen must put the order code under KEY_ORDER_NUM; without it
            // the !! throws before any request is made.
            order_code = bundle.getStringExtra(KEY_ORDER_NUM)!!

            orderManager.getOrder(order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
                override fun onSuccess(response: OrderDetailsBean?) {
                    // A non-zero code only raises a toast; the reply is still stored and rendered
                    // below.
                    if (response!!.code != 0) {
                        ToastUtil.showShort(response.message)
                    }
                    // ctl and ll are set visible here, once a reply has arrived.
                    findViewById<ConstraintLayout>(R.id.ctl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE

                    // orderModel is assigned before rendering so that the click handlers read the
                    // same data that is on screen.
                    orderModel = response
                    setDataToView(response)
                }

                override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
                }
            })
        }
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {

        val rlvGoods = findViewById<RecyclerView>(R.id.rlv_goods)
        rlvGoods.adapter = mAdapter

        // Horizontal with reverseLayout true, so the first button added sits at the far end of the
        // row (the right edge in left-to-right layouts); each status branch adds its main action
        // first so it lands there.
        findViewById<RecyclerView>(R.id.rv_).run {
            adapter = buttonAdapter
            layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true)
        }
        buttonAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val buttonBean = buttonAdapter.data[position]
            // Dispatch is by label text, so a button works only if its text matches one of these
            // strings exactly; a label with no branch does nothing when tapped.
            when (buttonBean.text) {
                "下载回执单" -> {
                    xiazaiHuizhidan()
                }
                "上传回执" -> {
                    shangchuanHuizhi()
                }
                "查看回执" -> {
                    chakanHuizhi()
                }
                "取消订单" -> {
                    quxiaoDingdan()
                }
                "提醒发货" -> {
                    tixingFahuo()
                }
                "查看评价" -> {
                    chankanPingjia()
                }
                "申请退款", "申请售后" -> {
                    shenqingtuikuan()
                }
                "查看物流" -> {
                    chakanWuliu()
                }
                "确认收货" -> {
                    querenShouhuo()
                }
                "去评价" -> {
                    quPingjia()
                }
                "删除订单" -> {
                    deleteOder()
                }
                "查看售后", "退款详情" -> {
                    // Both labels open the after-sales detail screen with the order's afs_code and
                    // order_code.
                    val afs_code = orderModel.data.list.base.afs_code
                    ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(this, afs_code, orderModel.data.list.base.order_code)
                }

                "立即付款" -> {
                    lijiFukuan()
                }
                "订单核销" -> {

                    // trimIndent removes the blank first and last lines and the indent, leaving a
                    // single-line path whose order_code query parameter comes from the loaded
                    // order.
                    val url = """
                        pagePopupGoodsOrderInfo?order_code=${orderModel.data.list.base.order_code}
                    """.trimIndent()
                    // QeCodeDialog gets a title, an empty string and the path built above, in that
                    // order.
                    val dialog = QeCodeDialog(
                            this,
                            "核销码",
                            "",
                            url
                    )
                    dialog.show()
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener {
            // The address can be changed only while status is "0"; in any other state the tap is
            // ignored. Request code 100 is the one onActivityResult listens for, together with
            // result code 200.
            if (orderModel.data.list.base.status == "0"){
                val intent = Intent(this, AddressManagerActivity::class.java)
                intent.putExtra("type", "1")
                startActivityForResult(intent, 100)
            }
        }

        findViewById<TextView>(R.id.tv_order_detail_copy).setOnClickListener {
            // Copies the shown order number, which setDataToView fills from base.order_code, as
            // plain text labelled "Label".
            val clipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_order_detail_num).text)
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(clipData)
            ToastUtil.showShort("复制成功")
        }

        findViewById<View>(R.id.v_order_detail_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            val shop_mobile = orderModel.data.list.base.shop_mobile

            // The shop's phone number decides the next step: empty opens the chat directly,
            // otherwise a choice sheet appears.
            baseShopMobileSetDialog(shop_mobile)
        }

        findViewById<RelativeLayout>(R.id.ll_wu_liu).setOnClickListener {
            chakanWuliu()
        }
    }

    /**
     * Offers the customer chat or a call to the shop in a bottom sheet, or goes straight to the
     * chat when mobile is empty.
     */
    private fun baseShopMobileSetDialog(mobile:String){
        if (TextUtils.isEmpty(mobile)){
            jump2CS()
        }else{
            val mBottomSheetDialog = Dialog(this)
            mBottomSheetDialog.setContentView(R.layout.dialog_bottom_select)
            val window = mBottomSheetDialog.window
            if (window != null) {
                //去掉dialog的默认背景
                window.setBackgroundDrawableResource(android.R.color.transparent)
                window.setGravity(Gravity.BOTTOM)
                //设置dialog的动画
                window.setWindowAnimations(R.style.dialogWindowAnim)
                // Width MATCH_PARENT and height WRAP_CONTENT make the sheet span the screen width
                // at the bottom; the attributes must be written back to the window for the change
                // to take effect.
                val wl = window.attributes
                wl.width = WindowManager.LayoutParams.MATCH_PARENT
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = wl
            }
            val text1 =
                mBottomSheetDialog.findViewById<TextView>(R.id.tv_dialog_bottom_select_text_1)
            val text2 =
                mBottomSheetDialog.findViewById<TextView>(R.id.tv_dialog_bottom_select_text_2)
            val text3 =
                mBottomSheetDialog.findViewById<TextView>(R.id.tv_dialog_bottom_select_text_3)
            text1.text = "联系客服"
            text2.text = "致电商家"
            text3.setText(R.string.text_cancel)
            // One listener serves all three rows; the third row has no branch and only dismisses,
            // and every tap, including the two actions, ends with dismiss.
            val listener = View.OnClickListener { v ->
                when (v.id) {
                    R.id.tv_dialog_bottom_select_text_1 -> {
                        jump2CS()
                    }
                    R.id.tv_dialog_bottom_select_text_2 -> {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:$mobile")
                            )
                        )
                    }
                }
                mBottomSheetDialog.dismiss()
            }
            text1.setOnClickListener(listener)
            text2.setOnClickListener(listener)
            text3.setOnClickListener(listener)

            mBottomSheetDialog.show()

        }
    }

    /**
     * Opens the customer chat for this order: it initialises the chat SDK with the order's
     * meiqia_appkey, starts the chat screen, and reports the contact to the server through
     * MessageManager.
     */
    private fun jump2CS(){
        val appkey = orderModel.data.list.base.meiqia_appkey

        // init reports back asynchronously, but the chat intent below is built and started without
        // waiting for it. On success the client is also put online, and both outcomes of that call
        // are ignored.
        MQConfig.init(this, appkey, object : OnInitCallback {
            override fun onSuccess(clientId: String) {
                Log.d("DetailActivity", "初始化美洽成功->$clientId")
                MQManager.getInstance(applicationContext)
                    .setCurrentClientOnline(object : OnClientOnlineCallback {
                        override fun onSuccess(agent: MQAgent?, conversationId: String?, messages: List<MQMessage>?) {}
                        override fun onFailure(code: Int, message: String?) {}
                    })
            }

            override fun onFailure(code: Int, message: String) {
                Log.d("DetailActivity", "初始化美洽失败->$message")
            }
        })

        // The chat intent is built from the application context, and the text given to
        // setPreSendTextMessage carries the order code held in order_code.
        val builder = MQIntentBuilder(applicationContext)
        // This is a local chat intent, so the Activity's own intent keeps its extras. The order
        // number is pre-filled as the first message.
        val intent = builder.setPreSendTextMessage("订单号：$order_code")
            .build()
        startActivity(intent)

        //服务端统计
        val instance = MessageManager.getInstance()
        // The contact is counted on the server with the app key, the order code and the fixed
        // value 2.
        instance.updateServiceCount(appkey, orderModel.data.list.base.order_code, 2)
    }

    /**
     * Can run many times for one Activity, once per reload, so each panel below is set to VISIBLE
     * or GONE explicitly instead of relying on its state from the layout or an earlier render.
     */
    fun setDataToView(orderModel: OrderDetailsBean){
        // Drops the previous countdown first; otherwise a reload of an unpaid order would start a
        // second timer, and both would write the same text.
        payCountDownTimer?.cancel()
        payCountDownTimer = null
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_order_detail_text_1),1.2f)
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_order_detail_address2),1.2f)
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_wu_liu_title),1.2f)
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_tv_wu_liu_title2),1.2f)
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_ziti_title_tip),1.2f)
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_ziti_title),1.2f)

        val base = orderModel.data.list.base
        // is_qyg "0" selects the normal path; any other value, including null, takes the
        // enterprise path.
        val isNormal = TextUtils.equals("0", base.is_qyg)
        if (isNormal){ // 普通
            setDataToNormalView(orderModel)
        }else{ // 企业购
            setDataToQygView(orderModel)
        }

        // 收货地址
        var isShowAddress = false
        // Normal orders show the address while status is "0" or "1" and the order is neither
        // pickup (is_ziti "1") nor virtual (is_xuni "1"); enterprise orders show it only while
        // qyg_status is "1". Example: status "1", is_ziti "0", is_xuni "0" shows it, and the same
        // order with is_ziti "1" hides it.
        isShowAddress = if (isNormal) {
            ((base.status == "0" || base.status == "1")
                && !base.is_ziti.equals("1")
                && !TextUtils.equals("1",base.is_xuni))
        }else{
            base.qyg_status == "1"
        }
        if (isShowAddress) {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
            val express = orderModel.data.list.express
            findViewById<TextView>(R.id.tv_order_detail_customer).text =
                express.receiver
            // The number goes through PhoneUtil.phoneHide here, while the logistics and receiving
            // panels below print express.mobile as it is.
            findViewById<TextView>(R.id.tv_order_detail_phone).text =
                PhoneUtil.phoneHide(express.mobile)
            findViewById<TextView>(R.id.tv_order_detail_address).text =
                "${express.province_text}${express.city_text}${express.area_text}"
            findViewById<TextView>(R.id.tv_order_detail_address2).text =
                express.address
        }else {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.GONE
        }
        // 物流
        var isShowWuliu = false
        // Normal orders need at least one parcel, status 2, and neither pickup nor virtual;
        // enterprise orders need a parcel and qyg_status "2". status.toInt() throws
        // NumberFormatException for non-numeric text, but it is reached only when express_count is
        // positive.
        isShowWuliu = if (isNormal) {
            if (base.express_count <= 0) {
                false
            } else (base.status.toInt() == 2
                && !base.is_ziti.equals("1")
                && !TextUtils.equals("1",base.is_xuni))
        }else{
            base.express_count > 0 && base.qyg_status == "2"
        }
        if (isShowWuliu) {
            findViewById<RelativeLayout>(R.id.ll_wu_liu).visibility = View.VISIBLE
            val express = orderModel.data.list.express
            findViewById<TextView>(R.id.tv_tv_wu_liu_title2).text =
                "送至${express.address}"
            findViewById<TextView>(R.id.tv_tv_wu_liu_contact).text =
                express.receiver + " " + express.mobile
            //多包裹
            if (base.express_count > 1) {

                // Two or more parcels are summarised instead of tracked. Example: express_count 3
                // puts the count 3 into the line about the order being split into parcels, and
                // tapping the panel still goes through chakanWuliu.
                findViewById<TextView>(R.id.tv_wu_liu_title).text = "多包裹发货"
                findViewById<TextView>(R.id.tv_wu_liu_shi_jian).text =
                "该订单已拆成${base.express_count}个包裹发出，点击查看详情"
            } else {
                // With one parcel the first tracking entry is used; a null or empty content list
                // leaves context and time null, so the fallbacks below apply.
                val expressInfo = orderModel.data.list.express_info
                val expressContent = expressInfo?.content
                val content = if (expressContent != null && expressContent.size > 0)
                    expressContent[0]
                else
                    null

                val context = content?.context
                val time = content?.time
                // express_type 1 shows the tracking text, defaulting to "卖家已发货". Other types
                // append each non-empty supplier_express, uname and umobile after "，". Example:
                // supplier_express "A1", empty uname and umobile "M" give "卖家已发货，A1，M".
                if (base.express_type == 1){
                    findViewById<TextView>(R.id.tv_wu_liu_title).text = context ?: "卖家已发货"
                }else{
                    val supplier_express = base.supplier_express
                    val umobile = base.umobile
                    val uname = base.uname
                    var title = "卖家已发货"
                    if (!TextUtils.isEmpty(supplier_express)) {
                        title += "，$supplier_express"
                    }
                    if (!TextUtils.isEmpty(uname)) {
                        title += "，$uname"
                    }
                    if (!TextUtils.isEmpty(umobile)) {
                        title += "，$umobile"
                    }
                    findViewById<TextView>(R.id.tv_wu_liu_title).text = title
                }
                // The entry's time is shown, falling back to deliver_at when there is no entry.
                findViewById<TextView>(R.id.tv_wu_liu_shi_jian).text = time ?: base.deliver_at
            }
        }else {
            findViewById<RelativeLayout>(R.id.ll_wu_liu).visibility = View.GONE
        }
        // 收货信息
        var isShowShouhuo = false
        // Normal orders show receiving info from status 3 upward when neither pickup nor virtual,
        // so "6" and "7" also pass the >= 3 test. Enterprise orders use qyg_status >= 3, which
        // includes their "4" and "7". Non-numeric values throw NumberFormatException.
        isShowShouhuo = if (isNormal) {
            (base.status.toInt() >= 3)
                    && !base.is_ziti.equals("1")
                    && !TextUtils.equals("1",base.is_xuni)
        }else{
            base.qyg_status.toInt() >= 3
        }
        if (isShowShouhuo) {
            findViewById<LinearLayout>(R.id.ll_shou_huo_xin_xi).visibility = View.VISIBLE
            val express = orderModel.data.list.express
            findViewById<TextView>(R.id.tv_shou_huo_xin_xi).text = express.receiver + " " + express.mobile + "\n" + express.province_text + express.city_text + express.area_text + express.address
        }else {
            findViewById<LinearLayout>(R.id.ll_shou_huo_xin_xi).visibility = View.GONE
        }
        // 自提店
        val isShowZiTiDian = (base.status.toInt() < 3)
                && base.is_ziti.equals("1")
                && !TextUtils.equals("1",base.is_xuni)
        // The pickup-store panel applies to both order kinds: pickup (is_ziti "1"), not virtual,
        // and status below 3. status.toInt() runs first, so the order's status must be numeric
        // even on the enterprise path.
        if (isShowZiTiDian){
            findViewById<LinearLayout>(R.id.ll_zi_ti_dian).visibility = View.VISIBLE
            // Store and times come from the first goods group only; the ?. guards a null list but
            // the list must not be empty.
            val storeData = orderModel.data.list.goods?.get(0)?.base?.default_store
            val storeTitle = storeData?.title
            // beihuo_type "3" uses the store's zhiding_tihuo_time, any other value uses the first
            // group's tihuo_time or an empty string. Example: beihuo_type "3" with
            // zhiding_tihuo_time T shows "自提时间：T".
            val zitiTime = if (TextUtils.equals("3", storeData?.beihuo_type)) {
                storeData?.zhiding_tihuo_time
            }else{
                orderModel.data.list.goods?.get(0)?.base?.tihuo_time ?: ""
            }
            findViewById<TextView>(R.id.tv_ziti_title).text = storeTitle
            findViewById<TextView>(R.id.tv_order_detail_zi_ti_shi_jian).text = "自提时间：$zitiTime"

            // The texts are written first and the panel is hidden afterwards when there is no
            // default_store, so a missing store shows nothing.
            if (storeData == null) {
                findViewById<LinearLayout>(R.id.ll_zi_ti_dian).visibility = View.GONE
            }
        }else {
            findViewById<LinearLayout>(R.id.ll_zi_ti_dian).visibility = View.GONE
        }
        // 自提信息
        val isShowZiTiXin = (base.status.toInt() >= 3)
                && base.is_ziti.equals("1")
                && !TextUtils.equals("1",base.is_xuni)
        // Same store and time selection as the store panel, but from status 3 upward, shown as
        // store title and time on two lines.
        if (isShowZiTiXin) {
            findViewById<LinearLayout>(R.id.ll_zi_ti_xin_xi).visibility = View.VISIBLE
            val storeData = orderModel.data.list.goods?.get(0)?.base?.default_store
            val storeTitle = storeData?.title
            val zitiTime = if (TextUtils.equals("3", storeData?.beihuo_type)) {
                storeData?.zhiding_tihuo_time
            }else{
                orderModel.data.list.goods?.get(0)?.base?.tihuo_time ?: ""
            }
            findViewById<TextView>(R.id.tv_zi_ti_xin_xi).text = storeTitle + "\n" + zitiTime

            if (storeData == null) {
                findViewById<LinearLayout>(R.id.ll_zi_ti_xin_xi).visibility = View.GONE
            }
        }else {
            findViewById<LinearLayout>(R.id.ll_zi_ti_xin_xi).visibility = View.GONE
        }

        // This text is what the copy button puts on the clipboard.
        findViewById<TextView>(R.id.tv_order_detail_num).text = base.order_code
        findViewById<TextView>(R.id.tv_order_detail_order_time).text = base.created_at

        // is_xuni and orderDetailsBean are set before setNewInstance so the rows bound by that
        // call already see the new order.
        mAdapter.is_xuni = base.is_xuni
        mAdapter.orderDetailsBean = orderModel
        mAdapter.setNewInstance(orderModel.data.list.goods)
    }

    /**
     * Handles normal orders: works out isHidePrice, then per base.status sets the icon, header
     * texts and action buttons, and finally shows or hides the payment, payment-method, delivery,
     * receipt and cancel rows.
     */
    private fun setDataToNormalView(orderModel: OrderDetailsBean){
        var isHidePrice = false
        // isHidePrice becomes true if any item in any goods group has is_hide_price 1; it removes
        // the refund and review buttons below and shows "慰问" as the payment method.
        for (goods in orderModel.data.list.goods){
            for (goodsItem in goods.goods_list){
                if (goodsItem.is_hide_price==1) {
                    isHidePrice = true
                }
            }
        }
        val buttonTexts: MutableList<OrderButtonBean> = ArrayList()
        val base = orderModel.data.list.base
        // The logistics button is offered for express_type 1 or 3, and for 2 only when
        // supplier_express is non-empty; chakanWuliu handles 2 with a dialog and 1 or 3 by opening
        // the tracking screen.
        val express_type = base.express_type
        // 展示物流入口
        val isShowWuliu = (
                express_type == 1 || express_type == 3 || (
                express_type == 2 && !TextUtils.isEmpty(base.supplier_express)
                )
                )

        // A status with no branch here sets no header and leaves the button row empty.
        when (base.status) {
            "0" -> { // 待付款
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daifukuan)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text =
                    resources.getString(R.string.waiting_pay)
                // pay_end_at is read as seconds and turned into milliseconds for the countdown:
                // "900" becomes 900000 ms, fifteen minutes. A non-numeric value throws
                // NumberFormatException.
                val time = base.pay_end_at.toLong() * 1000
                payCountDownTimer = MyCountDownTimer(time, 1000)
                payCountDownTimer?.start()

                // Pay goes in first so the reversed row places it at the far end, with cancel
                // beside it.
                buttonTexts.add(OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                buttonTexts.add(OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "1" -> { // 待发货
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daifahuo)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = if (base.is_ziti.equals("1")) {
                    "备货中"
                }else{
                    resources.getString(R.string.waiting_deliver_goods)
                }
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                // When after_sales has a status_text, handleRefundStatus writes the refund state
                // into text_2 instead of the waiting message, for pickup and delivery orders
                // alike.
                if (base.is_ziti.equals("1")) {
                    if (orderModel.data.list.after_sales.status_text != null){ // 退款
                        handleRefundStatus(orderModel)
                    }else {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                        "卖家正在紧张备货中，请耐心等待"
                    }
                }else{
                    if (orderModel.data.list.after_sales.status_text != null){ // 退款
                        handleRefundStatus(orderModel)
                    }else {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                            "正在发货中，请耐心等待"
                    }
                }
                // Delivery orders get the ship reminder and pickup orders the write-off, but
                // neither when sh_status is "1".
                if (base.sh_status != "1" && !base.is_ziti.equals("1")) {
                    buttonTexts.add(OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                if (base.is_ziti.equals("1") && base.sh_status != "1"){
                    buttonTexts.add(OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                }
                // sh_status "1" gives refund details; otherwise the refund application appears
                // unless prices are hidden.
                if (base.sh_status == "1"){
                    buttonTexts.add(OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }else if (!isHidePrice) {
                    buttonTexts.add(OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "2" -> { // 待收货
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_yifahuo)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = if (base.is_ziti.equals("1")) {
                    "待买家提货"
                }else{
                    resources.getString(R.string.deliver_goods)
                }
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                // end_receiver_at is inserted as text between the two fixed parts, so its format
                // is whatever the server sends.
                if (orderModel.data.list.after_sales.status_text != null){ // 退款
                    handleRefundStatus(orderModel)
                }else {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                        if (base.is_ziti.equals("1")) {
                            "货已备妥，请尽快前去提货"
                        }else{
                            "还剩" + base.end_receiver_at + "自动确认收货"
                        }
                }
                // sh_status "1" gives refund details plus, for delivery orders, logistics; pickup
                // orders get write-off and refund; delivery orders get confirm receipt, refund and
                // logistics. Example: a delivery order with sh_status "0", visible prices and
                // express_type 1 gets three buttons.
                if (base.sh_status == "1"){
                    buttonTexts.add(OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    if (!base.is_ziti.equals("1") && isShowWuliu) {
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }else if (base.is_ziti.equals("1")) {
                    buttonTexts.add(OrderButtonBean("订单核销", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                    if (!isHidePrice) {
                        buttonTexts.add(OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }else{
                    buttonTexts.add(OrderButtonBean("确认收货", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                    if (!isHidePrice) {
                        buttonTexts.add(OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                    if (isShowWuliu) {
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }
            }
            "3" -> { // 待评价
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daipingjie)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text =
                    resources.getString(R.string.waiting_evaluate)
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE

                // Evaluate and refund need sh_status other than "1" and visible prices; sh_status
                // "1" shows only refund details.
                if (base.sh_status != "1") {
                    if (!isHidePrice) {
                        buttonTexts.add(OrderButtonBean("去评价", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                    }
                    if (!isHidePrice) {
                        buttonTexts.add(OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }else {
                    buttonTexts.add(OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                if (orderModel.data.list.after_sales.status_text != null){ // 退款
                    handleRefundStatus(orderModel)
                }else {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = resources.getString(R.string.please_give_five_star)
                }
                if (isShowWuliu) {
                    buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                // Three or more buttons push delete into the popup behind tv_order_geng_duo; fewer
                // add it to the row. Example: evaluate, refund and logistics make three, so delete
                // moves to the popup; with express_type 2 and no supplier_express it becomes the
                // third button.
                if (buttonTexts.size >= 3) {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener(View.OnClickListener {
                        showGengduoPop("删除订单")
                    })
                }else {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                    buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "4" -> { // 已完成
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daipingjie)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "已完成"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE

                if (orderModel.data.list.after_sales.status_text != null){ // 退款
                    handleRefundStatus(orderModel)
                }else {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                        "感谢您的评价，祝您生活愉快~"
                }

                if (base.sh_status == "1"){
                    buttonTexts.add(OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }else if (!isHidePrice) {
                    buttonTexts.add(OrderButtonBean("申请退款", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                // Viewing the review needs a non-virtual order with visible prices.
                if (base.is_xuni != "1" && !isHidePrice) {
                    buttonTexts.add(OrderButtonBean("查看评价", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                if (isShowWuliu) {
                    buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                // Same overflow rule as status 3: at three buttons delete moves to the popup.
                if (buttonTexts.size >= 3) {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener(View.OnClickListener {
                        showGengduoPop("删除订单")
                    })
                }else {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                    buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "6" -> { // 已取消
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_dingdanyiguanbi)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "订单已取消"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家已取消订单"
                // A cancelled order offers only deletion.
                buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "7" -> { // 已关闭
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_dingdanyiguanbi)
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "订单已关闭"
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家已完成退款"
                // A closed order offers refund details and deletion.
                buttonTexts.add(OrderButtonBean("退款详情", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
        }
        // setNewInstance replaces the whole button list, so buttons from an earlier render never
        // linger.
        buttonAdapter.setNewInstance(buttonTexts)
        //支付时间
        val llZhiFuShiJian = findViewById<LinearLayout>(R.id.ll_zhi_fu_shi_jian)
        // Payment time needs a non-empty pay_at and a status other than "0", "6" or "7".
        if (!TextUtils.isEmpty(base.pay_at)
                && base.status != "0"
                && base.status != "6"
                && base.status != "7") {
            llZhiFuShiJian.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_success_time).text = base.pay_at
        }else {
            llZhiFuShiJian.visibility = View.GONE
        }
        //支付方式
        val llZhiFuFangShi = findViewById<LinearLayout>(R.id.ll_zhi_fu_fang_shi)
        if (!TextUtils.isEmpty(base.pay_type_text)
                && base.status != "0"
                && base.status != "6"
                && base.status != "7") {
            llZhiFuFangShi.visibility = View.VISIBLE
            // Hidden prices replace the real payment method text.
            if (isHidePrice) {
                findViewById<TextView>(R.id.tv_pay_type).text = "慰问"
            }else{
                findViewById<TextView>(R.id.tv_pay_type).text = base.pay_type_text
            }
        }else {
            llZhiFuFangShi.visibility = View.GONE
        }
        //发货时间
        val deliveryTimeLayout = findViewById<LinearLayout>(R.id.delivery_time_layout)
        // Delivery time needs a non-empty deliver_at, a status other than "0", "1", "6" or "7",
        // and a non-virtual order.
        if (!TextUtils.isEmpty(base.deliver_at)
                && base.status != "0"
                && base.status != "1"
                && base.status != "6"
                && base.status != "7"
                && !base.is_xuni.equals("1")) {
            deliveryTimeLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_deliver_goods_time).text = base.deliver_at
        }else {
            deliveryTimeLayout.visibility = View.GONE
        }
        //收货时间
        val receivingTimeLayout = findViewById<LinearLayout>(R.id.receiving_time_layout)
        // Receipt time appears only for status "3" or "4" with a non-empty receiver_at on a
        // non-virtual order.
        if (!TextUtils.isEmpty(base.receiver_at)
                && (base.status == "3"
                || base.status == "4")
                && !base.is_xuni.equals("1")) {
            receivingTimeLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_receiv_goods_time).text = base.receiver_at
        }else{
            receivingTimeLayout.visibility = View.GONE
        }
        val ll_qu_xiao_shi_jian = findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian)
        // Cancel time appears only for status "6", so a closed order ("7") never shows it.
        if (!TextUtils.isEmpty(base.cancel_at)
                && base.status == "6"    ) {
            ll_qu_xiao_shi_jian.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_qu_xiao_shi_jian).text = base.cancel_at
        }else{
            ll_qu_xiao_shi_jian.visibility = View.GONE
        }
    }

    /**
     * Handles enterprise orders, keyed on qyg_status instead of status: header, action buttons
     * including the receipt actions, then the delivery, receipt and cancel rows.
     */
    private fun setDataToQygView(orderModel: OrderDetailsBean){
        val buttonTexts: MutableList<OrderButtonBean> = ArrayList()
        val base = orderModel.data.list.base
        val express_type = base.express_type
        // 展示物流入口
        val isShowWuliu = (
                express_type == 1 || express_type == 3 || (
                        express_type == 2 && !TextUtils.isEmpty(base.supplier_express)
                        )
                )

        when (base.qyg_status) {
            "0" -> { // 待付款
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daifukuan)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text =
                    resources.getString(R.string.waiting_pay)
                // Unlike the normal path, text_2 is hidden in the unpaid state.
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.GONE
                val time = base.pay_end_at.toLong() * 1000
                payCountDownTimer = MyCountDownTimer(time, 1000)
                payCountDownTimer?.start()

                buttonTexts.add(OrderButtonBean("立即付款", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                buttonTexts.add(OrderButtonBean("取消订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "1" -> { // 待发货
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_daifahuo)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = resources.getString(R.string.waiting_deliver_goods)
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "正在发货中，请耐心等待"
                // Enterprise orders awaiting shipment get only the ship reminder, with no refund
                // button.
                buttonTexts.add(OrderButtonBean("提醒发货", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "2" -> { // 待收货
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_yifahuo)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = resources.getString(R.string.deliver_goods)
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE

                val isReceipt = base.qyg_receipt
                // qyg_receipt "0" offers upload and download of the receipt form; "1" and "2" only
                // change text_2, and any other value leaves text_2 as it was.
                when (isReceipt) {
                    "0" -> // 未回执
                    {
                        buttonTexts.add(OrderButtonBean("上传回执", R.color.white, R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                        buttonTexts.add(OrderButtonBean("下载回执单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text = "请及时跟踪物流确认收货"
                    }
                    "1" -> // 通过
                    {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                            "谢谢惠顾，欢迎再次购买~"
                    }
                    "2" -> // 审核中
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                            "回执单正在审核中"
                }
                // is_receipt is an Int checked apart from qyg_receipt. Example: qyg_receipt "0"
                // with is_receipt 1 gives three buttons, so logistics moves to the popup below.
                if (base.is_receipt == 1) {
                    buttonTexts.add(OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                if (isShowWuliu) {
                    // Logistics joins the row only while there is room for it; at three or more
                    // buttons it goes to the popup, which shows the logistics icon for this label.
                    if (buttonTexts.size >= 3) {
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                            showGengduoPop("查看物流")
                        }
                    }else{
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }
            }
            "3" -> { // 已完成
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_yiwancheng)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "已完成"
                findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                    "谢谢惠顾，欢迎再次购买~"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                // Only this one button is in the list at the check below, so logistics, when
                // allowed, goes to the row and delete follows.
                buttonTexts.add(OrderButtonBean("查看回执", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                if (isShowWuliu) {
                    if (buttonTexts.size >= 3) {
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                            showGengduoPop("查看物流")
                        }
                    }else{
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }

                buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "4" -> { // 已取消
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_dingdanyiguanbi)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "已取消"
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家取消订单"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                // The list is still empty here, so logistics, when allowed, is always added to the
                // row before delete.
                if (isShowWuliu) {
                    if (buttonTexts.size >= 3) {
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                            showGengduoPop("查看物流")
                        }
                    }else{
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }
                buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "7" -> { // 已关闭
                findViewById<ImageView>(R.id.v_order_detail_type_icon).background =
                    resources.getDrawable(R.mipmap.icon_dingdanyiguanbi)
                // As in the cancelled state, the list is empty at this check, so logistics goes
                // straight to the row.
                if (isShowWuliu) {
                    if (buttonTexts.size >= 3) {
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                            showGengduoPop("查看物流")
                        }
                    }else{
                        findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                        buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "已关闭"
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家关闭订单"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                buttonTexts.add(OrderButtonBean("删除订单", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
        }
        buttonAdapter.setNewInstance(buttonTexts)

        // Time rows per qyg_status. "0" and "7" match no branch, so these rows keep whatever
        // visibility they had. deliver_at and receiver_at are shown here without the empty checks
        // of the normal path.
        when{
            TextUtils.equals(base.qyg_status,"1")->{ // 待发货
                //发货时间
                findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.GONE
                //收货时间
                findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.GONE
            }
            TextUtils.equals(base.qyg_status,"2")->{ // 待收货
                //发货时间
                findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_deliver_goods_time).text = base.deliver_at

                //收货时间
                findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.GONE
            }
            TextUtils.equals(base.qyg_status,"3")->{ // 已完成
                //发货时间
                findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_deliver_goods_time).text = base.deliver_at

                //收货时间
                findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_receiv_goods_time).text = base.receiver_at

                findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.GONE
            }
            TextUtils.equals(base.qyg_status,"4")->{ // 已取消
                //发货时间
                findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.GONE

                //收货时间
                findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_qu_xiao_shi_jian).text = base.cancel_at
            }
        }

    }

    private fun handleQygTrans(buttonTexts: MutableList<OrderButtonBean>){
        if (buttonTexts.size >= 3) {
            findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                showGengduoPop("查看物流")
            }
        }else{
            findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
            buttonTexts.add(OrderButtonBean("查看物流", R.color.gray_4_14, R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
        }
    }

    companion object {
        /**
         * Extra name for the order code, read in initData and also passed to
         * ApplyForRefundActivity.
         */
        const val KEY_ORDER_NUM = "orderNum"
    }

    /**
     * Shows the overflow popup under tv_order_geng_duo holding one action: logistics when desc is
     * "查看物流", delete for any other value.
     */
    private fun showGengduoPop(desc:String){
        val popupWindow = PopupWindow(this)
        //设置宽度
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置高度
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.pop_order_delete, null)
        // One popup layout serves both actions; only the icon changes for logistics.
        if (TextUtils.equals("查看物流", desc)) {
            val iv = view.findViewById<ImageView>(R.id.iv)
            iv.setImageResource(R.mipmap.icon_chakan_wuliu)
        }
        //添加视图
        popupWindow.setContentView(view)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        //设置焦点
        popupWindow.isFocusable = true
        // The negative y offset of 68dp, converted to pixels by dip2px, moves the popup up from
        // its default place just below the button.
        popupWindow.showAsDropDown(findViewById(R.id.tv_order_geng_duo),0,-MyApplication.dip2px(mActivity,68f))

        // A tap anywhere on the popup view dismisses it and then runs the chosen action; delete
        // still asks for confirmation inside deleteOder.
        view.setOnClickListener {
            popupWindow.dismiss()
            if(TextUtils.equals("查看物流", desc)){
                StaticUtil.jump2LogisticsInformation(this, orderModel.data.list.base.order_code, orderModel.data.list.base.is_express);
            }else {
                deleteOder()
            }
        }

    }

    private fun lijiFukuan() {
        // Passes the order code, is_qyg, and 1 for a virtual order (is_xuni "1") or 0 otherwise.
        MyApplication.jump2OderCommit(orderModel.data.list.base.order_code, orderModel.data.list.base.is_qyg, if (orderModel.data.list.base.is_xuni == "1") 1 else 0)
    }

    /**
     * Cancels the order; on a reply whose code is "0" it shows a toast, fetches the order again
     * and re-renders.
     */
    private fun quxiaoDingdan() {
        val instance = OrderManager.getInstance()
        instance.cancelOrder(order_code, object : InsNetRequestCallback<String> {
            override fun onSuccess(response: String?) {

                val jsonObject = JSONObject(response)
                // getString returns the JSON value as text, so a numeric 0 also matches "0"; a
                // reply without code throws JSONException inside the callback.
                if (TextUtils.equals(jsonObject.getString("code"), "0")) {
                    ToastUtil.showShort( "取消成功")
                    orderManager.getOrder(order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
                        override fun onSuccess(response: OrderDetailsBean?) {
                            if (response != null) {
                                orderModel = response
                                setDataToView(response)
                            }
                        }

                        override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
                        }
                    })
                }
            }

            override fun onFailure(response: String?, errorMsg: String?) {
            }

        })
    }

    /**
     * Sends the ship reminder; on code "0" it shows a toast, fetches the order again and
     * re-renders.
     */
    private fun tixingFahuo() {
        val instance = OrderManager.getInstance()
        instance.goodsOrderHurryDelivery(order_code, object : InsNetRequestCallback<String> {
            override fun onSuccess(response: String?) {

                val jsonObject = JSONObject(response)
                if (TextUtils.equals(jsonObject.getString("code"), "0")) {
                    ToastUtil.showShort( "提醒成功")
                    orderManager.getOrder(order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
                        override fun onSuccess(response: OrderDetailsBean?) {
                            if (response != null) {
                                orderModel = response
                                setDataToView(response)
                            }
                        }

                        override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
                        }
                    })
                }
            }

            override fun onFailure(response: String?, errorMsg: String?) {
            }

        })
    }

    private fun chankanPingjia() {
        // Opens CommentActivity for this order with position 1; quPingjia opens the same screen
        // with position 0.
        val intent = Intent(this, CommentActivity::class.java)
        intent.putExtra("order_code", order_code)
        intent.putExtra("position", 1)
        startActivity(intent)
    }

    // 查看回执
    private fun chakanHuizhi() {
        // Opens the receipt list for the loaded order's code.
        val intent = Intent(mActivity, ReceiptListActivity::class.java)
        intent.putExtra("order_code", orderModel.data.list.base.order_code)
        startActivity(intent)
    }

    // 下载回执单
    private fun xiazaiHuizhidan() {
        // Opens the receipt form page at BASE_WEB_URL plus "/receipt" in WebviewActivity2, passing
        // the order code and the title separately.
        val intent = Intent(this, WebviewActivity2::class.java)
        intent.putExtra("order_code", orderModel.data.list.base.order_code)
        intent.putExtra("title", "回执单")
        intent.putExtra("url", InsBaseResponse.BASE_WEB_URL+"/receipt")

        startActivity(intent)
    }

    // 上传回执
    private fun shangchuanHuizhi() {
        // Lets the user pick one still image from the gallery, with GIF, WebP and the camera entry
        // left out, loaded through GlideEngine.
        PictureSelector.create(mActivity)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .isGif(false)
            .isWebp(false)
            .isDisplayCamera(false)
            .setImageEngine(GlideEngine.createGlideEngine()).forResult(object :
                OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                    // result[0] needs at least one picked image; setMaxSelectNum(1) caps the pick
                    // at one.
                    val localMedia = result[0]
                    val path = localMedia.path
                    upload(path)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Uploads the picked receipt image, records it on the order through EnterprisePurchaseManager
     * and re-renders; the loading indicator covers only the file upload.
     */
    fun upload(path: String) {
        showLoading()
        // On API 29 and above the picker's path is parsed as a Uri and resolved to a file path
        // before upload; below that it is used as it is.
        val iconPath: String? = if (Build.VERSION.SDK_INT >= 29) {
            RealPathFromUriUtils.getRealPathFromUri(this,Uri.parse(path))
        }else{
            path
        }
        OssManager.getInstance()
            .uploadEvaluate(
                this, iconPath,
                object : OssManager.AliyunUploadView {
                    override fun UploadSuccess(imgUrl: String) {
                        dismissLoading()
                        // Keeps the part of the URL from "evaluate/" to the end: a URL ending in
                        // /evaluate/x.jpg gives evaluate/x.jpg. The URL must contain "evaluate/",
                        // since indexOf returns -1 otherwise and subSequence throws.
                        val picPath =
                            imgUrl.subSequence(imgUrl.indexOf("evaluate/"), imgUrl.length)
                                .toString()
                        EnterprisePurchaseManager.getInstance(mActivity)
                            .qygOfficialReceiptEdit(
                                order_code,
                                picPath,
                                object : InsNetRequestCallback<String> {
                                    override fun onSuccess(response: String?) {
                                        // After the receipt is recorded, the order is fetched
                                        // again so the receipt buttons reflect the new state.
                                        orderManager.getOrder(order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
                                            override fun onSuccess(response: OrderDetailsBean?) {
                                                if (response != null) {
                                                    orderModel = response
                                                    setDataToView(response)
                                                }
                                            }

                                            override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
                                            }
                                        })
                                    }

                                    override fun onFailure(response: String?, errorMsg: String?) {
                                        ToastUtil.showLong(errorMsg ?: "")
                                    }
                                }
                            )
                    }

                    override fun Uploaddefeated(error: String) {
                        ToastUtil.showLong( error)
                        dismissLoading()
                    }
                })
    }

    private fun quPingjia() {
        val intent = Intent(this, CommentActivity::class.java)
        intent.putExtra("order_code", order_code)
        intent.putExtra("position", 0)
        startActivity(intent)
    }

    private fun shenqingtuikuan() {
        // Opens the refund form with the order code under KEY_ORDER_NUM, type "1" and title "退款";
        // both the refund and the after-sales labels lead here.
        val intent = Intent(mActivity, ApplyForRefundActivity::class.java)
        intent.putExtra(KEY_ORDER_NUM, order_code)
        intent.putExtra("type", "1")
        intent.putExtra("title", "退款")
        startActivity(intent)
    }

    private fun querenShouhuo() {
        // Asks for confirmation first; only the confirm action marks the order received, then
        // fetches and re-renders it.
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("确定已收到货？")
        confirmDialog.setCancelText("取消")
        confirmDialog.setConfirmText("确定")
        confirmDialog.setConfirmListener {
            val orderManager = OrderManager.getInstance()
            orderManager.goodsOrderReceive(
                    order_code, object : InsNetRequestCallback<String> {
                override fun onSuccess(response: String?) {
                    orderManager.getOrder(order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
                        override fun onSuccess(response: OrderDetailsBean?) {
                            if (response != null) {
                                orderModel = response
                                setDataToView(response)
                            }
                        }

                        override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
                        }
                    })
                }

                override fun onFailure(response: String?, errorMsg: String?) {
                }
            }
            )
        }
        confirmDialog.show()
    }

    /**
     * express_type 2 shows supplier_express, uname and umobile in QygWuliuDialog; 1 and 3 open the
     * tracking screen; any other type does nothing.
     */
    private fun chakanWuliu() {
        val base = orderModel.data.list.base
        if (base.express_type == 2) {
            val dialog = QygWuliuDialog(mActivity)
            dialog.show()
            dialog.setTitle("车号：" + base.supplier_express + "\n人员：" + base.uname + "\n电话：" + base.umobile)
        }else if(base.express_type == 1 || base.express_type == 3){
            StaticUtil.jump2LogisticsInformation(this, base.order_code, base.is_express)
        }
    }

    /**
     * Asks for confirmation, then deletes and closes the screen on success; the dialog is
     * dismissed as soon as the request is sent, without waiting for the reply.
     */
    private fun deleteOder() {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("确定删除订单？")
        confirmDialog.setConfirmListener {
            val orderManager = OrderManager.getInstance()
            orderManager.deteleOrder(
                    order_code, object : InsNetRequestCallback<String> {
                override fun onSuccess(response: String?) {
                    // The screen closes once the order is deleted; a refusal shows its message.
                    val reply = JSONObject(response)
                    if (reply.optInt("code") == 0) finish() else ToastUtil.showShort(reply.optString("message"))
                }

                override fun onFailure(response: String?, errorMsg: String?) {
                }
            }
            )
            confirmDialog.dismiss()
        }
        confirmDialog.show()
    }

    /**
     * 处理退款状态
     */
    private fun handleRefundStatus(orderModel: OrderDetailsBean){
        // Matches status_text against both English codes and Chinese labels. For cancel and
        // reject, a status above 2 leaves out the note that the trade continues: reject with
        // status "1" gives the longer text. An unmatched value leaves text_2 unchanged.
        when (orderModel.data.list.after_sales.status_text) {
            "done","已完成" -> { // 已完成
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家已完成退款"
            }
            "cancel","已取消" -> { // 已取消
                val status = orderModel.data.list.base.status
                if (status.toInt() > 2) {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "已取消退款申请"
                }else{
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "已取消退款申请，订单将正常交易"
                }
            }
            "reject","已拒绝" -> { // 已拒绝
                val status = orderModel.data.list.base.status
                if (status.toInt() > 2) {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家拒绝退款"
                }else {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "卖家拒绝退款，订单将正常交易"
                }
            }
            "dealing","处理中","待审核","uncheck" -> { // 待卖家审核
                findViewById<TextView>(R.id.tv_order_detail_text_2).text = "已提交退款申请，待卖家审核"
            }
        }
    }

    /**
     * Each of the three subscriptions fetches the order again and re-renders; the main thread is
     * required because setDataToView touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: PaySuccessEventMessage) {
        orderManager.getOrder(
                order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
            override fun onSuccess(response: OrderDetailsBean?) {
                if (response!=null) {
                    orderModel = response
                    setDataToView(response)
                }
            }

            override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
            }
        })
    }
    /**
     * Same reload as the payment event, run when an ApplyForRefundEventMessage is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: ApplyForRefundEventMessage) {
        orderManager.getOrder(
                order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
            override fun onSuccess(response: OrderDetailsBean?) {
                if (response!=null) {
                    orderModel = response
                    setDataToView(response)
                }
            }

            override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
            }
        })
    }

    /**
     * Same reload, run when an EvaluateChangeEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: EvaluateChangeEvent) {
        orderManager.getOrder(
                order_code, object : InsNetRequestCallback<OrderDetailsBean?> {
            override fun onSuccess(response: OrderDetailsBean?) {
                if (response!=null) {
                    orderModel = response
                    setDataToView(response)
                }
            }

            override fun onFailure(response: OrderDetailsBean?, errorMsg: String?) {
            }
        })
    }

    /**
     * Ticks once per interval and rewrites tv_order_detail_text_2 through the pay_tip format
     * string. It shows the remaining time it counts down, as started by setDataToNormalView and
     * setDataToQygView.
     */
    @SuppressLint("SetTextI18n")
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        //millisInFuture总时长
        //countDownInterval 间隔时间
        override fun onTick(millisUntilFinished: Long) {
            val string = resources.getString(R.string.pay_tip)

            // Integer division drops the partial second before formatting: 3725500 ms left gives
            // 3725 s and "01:02:05" as the single argument to pay_tip.
            findViewById<TextView>(R.id.tv_order_detail_text_2).text = String.format(string, secToTime((millisUntilFinished / 1000).toInt()))
        }
        /**
         * Nothing is done when the countdown ends; text_2 keeps its last text.
         */
        override fun onFinish(millisUntilFinished: Long) {
        }
    }

    /**
     * Formats seconds as MM:SS below one hour and HH:MM:SS from one hour up, capped at 99:59:59.
     * Examples: 125 gives "02:05"; 3725 gives hour 1, minute 2, second 5, so "01:02:05"; 360000
     * gives hour 100 and the cap. Zero or less gives "00:00".
     */
    fun secToTime(time: Int): String { //时间大小
        val timeStr: String
        val hour: Int
        var minute: Int
        var second: Int
        if (time <= 0)
            return "00:00"
        else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = unitFormat(minute) + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                if (hour > 99)
                    return "99:59:59"
                minute %= 60
                // second is what is left after whole hours and minutes, the same as time % 60.
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    /**
     * Pads 0 to 9 with a leading zero; any other value, negative or above 9, is printed as it is:
     * 7 gives "07", 42 gives "42".
     */
    fun unitFormat(i: Int): String { //时间格式化单位数字，少的前面加0
        val retStr: String
        if (i in 0..9)
            retStr = "0$i"
        else
            retStr = "" + i
        return retStr
    }
}
