/*
 * Shows the details of one order, loaded by the order code passed in the launching Intent, and
 * lets the user act on it through a row of status-dependent buttons. initData fetches the order
 * through OrderManager, stores it in orderModel and passes it to setDataToView, which rebuilds the
 * status header, button list, address, fees, timestamps and goods in one pass. The EventBus
 * subscribers repeat the same fetch-and-render path when a payment-success or refund event
 * arrives. Button taps are dispatched by comparing each button's label text, so the labels added
 * in setDataToView must match the cases in initView exactly. While status is "0" a
 * MyCountDownTimer rewrites the status line every second; it is cancelled on each re-render and in
 * onDestroy.
 */
package com.dalraro.a21du.mine.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalraro.a21du.AfterSale.ApplyForRefundActivity
import com.dalraro.a21du.AfterSale.ApplyForRefundEventMessage
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.MyApplication
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.main.dialog.QeCodeDialog
import com.dalraro.a21du.mine.NavigationFragment
import com.dalraro.a21du.mine.adapter.OrderListButtonAdapter
import com.dalraro.a21du.mine.bean.Address
import com.dalraro.a21du.mine.bean.OrderButtonBean
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessEventMessage
import com.dalraro.a21du.shopping_cart.view.adapter.OrderDetailsBusinessAdapter
import com.dalraro.a21du.shopping_cart.view.dialog.OrderCommitStoreDialog
import com.dalraro.a21du.shopping_cart.view.dialog.WeiwenDetailDialog
import com.dalraro.a21du.utils.CountDownTimer
import com.dalraro.a21du.utils.DoubleParseUtil
import com.dalraro.a21du.utils.PhoneUtil
import com.dalraro.a21du.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mActivity and the initView hook overridden below are inherited from BaseActivity.
 */
class OrderDetailActivity : BaseActivity() {
    private var orderCommitStoreDialog: OrderCommitStoreDialog? = null
    /**
     * Holds at most one running payment countdown; setDataToView replaces it and onDestroy clears
     * it.
     */
    private var payCountDownTimer: MyCountDownTimer? = null
    /**
     * Set only after a fetch succeeds; every click handler in initView reads it, so a tap before
     * the first successful response hits an uninitialized lateinit and throws.
     */
    lateinit var orderModel: OrderDetailsBean
    /**
     * Goods rows for the order; receives is_xuni before each list update so rows bind with the
     * current flag.
     */
    private val mAdapter = OrderDetailsBusinessAdapter()
    /**
     * Action buttons for the current status; each OrderButtonBean's text doubles as the key that
     * initView's click handler dispatches on.
     */
    private var buttonAdapter = OrderListButtonAdapter()
    /**
     * Taken from the launch Intent in initData and reused by every follow-up request and screen
     * launched from here.
     */
    lateinit var order_code: String
    val orderManager = OrderManager.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the first fetch, so an event that arrives while that fetch is pending
        // starts a second getOrder; each response overwrites orderModel and re-renders, so the
        // last callback to run decides what is shown.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_order_detail_ll)
        // initData only starts the request; initView attaches adapters and listeners, which read
        // orderModel only when tapped.
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops further onTick calls from writing into the destroyed activity's views.
        payCountDownTimer?.cancel()
        payCountDownTimer = null
    }

    private fun initData() {
        var intent = this.intent
        if (intent != null) {
            // The caller must put KEY_ORDER_NUM in the Intent; the non-null assertion throws if
            // the extra is absent.
            order_code = intent.getStringExtra(KEY_ORDER_NUM)!!
            orderManager.getOrder(order_code
                , object : InsNetRequestCallback<OrderDetailsBean> {
                    override fun onSuccess(orderModel: OrderDetailsBean) {
                        // A non-zero code still renders the returned body after showing its
                        // message; only onFailure leaves the screen hidden.
                        if (orderModel.code != 0) {
                            ToastUtil.showShort(orderModel.message)
                        }
                        // Both containers stay hidden until a response arrives, so the user never
                        // sees the unfilled layout.
                        findViewById<NestedScrollView>(R.id.nsl).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
                        this@OrderDetailActivity.orderModel = orderModel
                        setDataToView(orderModel)
                    }

                    // On failure the content stays hidden and orderModel stays uninitialized.
                    override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {
                        ToastUtil.showShort(errorMsg ?: "")
                    }
                })
        }
    }

    /**
     * Rebuilds the whole screen from one order. It can be called again for a refreshed order
     * because it cancels the old timer first, replaces the button list instead of appending, and
     * resets every optional row's visibility in both branches.
     */
    fun setDataToView(orderModel: OrderDetailsBean) {
        // Without this, a re-render would leave the previous timer writing into
        // tv_order_detail_text_2 alongside the new one.
        payCountDownTimer?.cancel()
        payCountDownTimer = null
        val data = java.util.ArrayList<OrderButtonBean>()
        // Each branch sets the icon, the status texts and the buttons. A status outside "0"–"4",
        // "6" and "7" leaves the header as it was and installs an empty button list.
        when (orderModel.data.list.base.status) {
            "0" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_daifukuan)
                findViewById<TextView>(R.id.tv_order_detail_text_1).text =
                    resources.getString(R.string.waiting_pay)
                // pay_end_at is used as a remaining duration in seconds, not as a clock time. For
                // example "90" becomes 90000 ms, giving ninety one-second ticks.
                val miao1 = orderModel.data.list.base.pay_end_at.toLong() * 1000
                payCountDownTimer = MyCountDownTimer(miao1, 1000)
                payCountDownTimer?.start()
                // The button RecyclerView uses a reversed horizontal layout, so the first button
                // added here ends up rightmost.
                data.add(OrderButtonBean(
                    "立即付款"
                    , R.color.white
                    , R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                data.add(OrderButtonBean(
                    "取消订单"
                    , R.color.gray_4_14
                    , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "1" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_daifahuo)
                // is_ziti == "1" selects the pickup wording for both status lines; otherwise the
                // delivery wording is used.
                findViewById<TextView>(R.id.tv_order_detail_text_1)
                    .text = if (orderModel.data.list.base.is_ziti == "1") "备货中"
                else resources.getString(R.string.waiting_deliver_goods)
                if (orderModel.data.list.base.is_ziti == "1") {
                    // Only the is_ziti branch forces text_2 visible; the other branch relies on
                    // its existing visibility.
                    findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                    if (orderModel.data.list.base.sh_status == "1") {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text = "正在退款中"
                    } else {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text = "商家正在紧张备货中，请耐心等待"
                    }
                } else {
                    if (orderModel.data.list.base.sh_status == "1") {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text = "正在退款中"
                    } else {
                        findViewById<TextView>(R.id.tv_order_detail_text_2).text = "正在发货中，请耐心等待"
                    }
                }
                // In status "1", sh_status "1" yields only "退款详情". Otherwise is_ziti "1" yields
                // "订单核销" + "申请退款", and is_ziti not "1" yields "提醒发货" + "申请退款".
                if (orderModel.data.list.base.sh_status != "1" && orderModel.data.list.base.is_ziti != "1") {
                    data.add(OrderButtonBean(
                        "提醒发货"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
                if (orderModel.data.list.base.is_ziti == "1") {
                    if (orderModel.data.list.base.sh_status != "1") {
                        data.add(OrderButtonBean(
                            "订单核销"
                            , R.color.white
                            , R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                    }
                }
                if (orderModel.data.list.base.sh_status == "1") {
                    data.add(OrderButtonBean(
                        "退款详情"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                } else {
                    data.add(OrderButtonBean(
                        "申请退款"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "2" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_yifahuo)
                findViewById<TextView>(R.id.tv_order_detail_text_1)
                    .text = if (orderModel.data.list.base.is_ziti == "1") "待买家提货"
                else resources.getString(R.string.deliver_goods)
                // text_2 is forced visible here because status "6" and "7" hide it and a later
                // re-render may land in this branch.
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.VISIBLE
                if (orderModel.data.list.base.sh_status == "1") {
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "正在退款中"

                    data.add(OrderButtonBean(
                        "退款详情"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                } else {
                    // For delivery orders the remaining time comes straight from end_receiver_at;
                    // nothing is formatted or counted down locally.
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = if (orderModel.data.list.base.is_ziti == "1") "货已备妥，请尽快前去提货"
                    else "还剩" + orderModel.data.list.base.end_receiver_at + "自动确认收货"
                    // Pickup orders get verification and refund; delivery orders get
                    // confirm-receipt, refund and logistics, so only this path adds three buttons.
                    if (orderModel.data.list.base.is_ziti == "1") {
                        data.add(OrderButtonBean(
                            "订单核销"
                            , R.color.white
                            , R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                        data.add(OrderButtonBean(
                            "申请退款"
                            , R.color.gray_4_14
                            , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    } else {
                        data.add(OrderButtonBean(
                            "确认收货"
                            , R.color.white
                            , R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                        data.add(OrderButtonBean(
                            "申请退款"
                            , R.color.gray_4_14
                            , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                        data.add(OrderButtonBean(
                            "查看物流"
                            , R.color.gray_4_14
                            , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                }
            }
            "3" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_daipingjie)
                findViewById<TextView>(R.id.tv_order_detail_text_1)
                    .text = resources.getString(R.string.waiting_evaluate)
                // Counting example for status "3": "去评价" plus one after-sale button is 2. A
                // logistics button from express_type 1, or from 2 with a non-empty
                // supplier_express, makes 3.
                data.add(OrderButtonBean(
                    "去评价"
                    , R.color.white
                    , R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp))
                if (orderModel.data.list.base.sh_status == "1") {
                    data.add(OrderButtonBean(
                        "查看售后"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "售后处理中"
                } else {
                    data.add(OrderButtonBean(
                        "申请售后"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text =
                        resources.getString(R.string.please_give_five_star)
                }
                // Type 2 adds logistics only when supplier_express is present; any type other than
                // 1 or 2 adds nothing.
                when (orderModel.data.list.base.express_type) {
                    1 -> {
                        data.add(OrderButtonBean("查看物流",
                            R.color.gray_4_14,
                            R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(orderModel.data.list.base.supplier_express)) {
                            data.add(OrderButtonBean("查看物流",
                                R.color.gray_4_14,
                                R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                        }
                    }
                    else -> {
                    }
                }
                // With three or more buttons, delete moves into the "more" popup instead of the
                // row; with fewer it is appended as a fourth or third button.
                if (data.size >= 3) {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                        showGengduoPop()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                    data.add(OrderButtonBean(
                        "删除订单"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "4" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_daipingjie)

                // Status "4" reuses the status "3" icon but uses a fixed header text.
                findViewById<TextView>(R.id.tv_order_detail_text_1)
                    .text = "已评价"
                if (orderModel.data.list.base.sh_status == "1") {
                    data.add(OrderButtonBean(
                        "查看售后"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "售后处理中"
                } else {
                    data.add(OrderButtonBean(
                        "申请售后"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    findViewById<TextView>(R.id.tv_order_detail_text_2).text = "谢谢您的评价，祝您生活愉快~"
                }
                // is_xuni == "1" leaves out "查看评价", so a status "4" row can hold one, two or three
                // buttons before the size check.
                if (orderModel.data.list.base.is_xuni != "1") {
                    data.add(OrderButtonBean(
                        "查看评价"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }

                when (orderModel.data.list.base.express_type) {
                    1 -> {
                        data.add(OrderButtonBean("查看物流",
                            R.color.gray_4_14,
                            R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(orderModel.data.list.base.supplier_express)) {
                            data.add(OrderButtonBean("查看物流",
                                R.color.gray_4_14,
                                R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                        }
                    }
                    else -> {
                    }
                }

                // Shown unconditionally first, then the size check below overrides visibility when
                // there are fewer than three buttons; the listener itself stays attached.
                findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                    showGengduoPop()
                }

                if (data.size >= 3) {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_geng_duo).setOnClickListener {
                        showGengduoPop()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_order_geng_duo).visibility = View.GONE
                    data.add(OrderButtonBean(
                        "删除订单"
                        , R.color.gray_4_14
                        , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
                }
            }
            "6" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_dingdanyiguanbi)
                findViewById<TextView>(R.id.tv_order_detail_text_1)
                    .text = "订单已取消"
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.GONE
                // Statuses "6" and "7" only differ in header text; both offer delete alone and
                // hide the second status line.
                data.add(OrderButtonBean(
                    "删除订单"
                    , R.color.gray_4_14
                    , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
            "7" -> {
                findViewById<View>(R.id.v_order_detail_type_icon)
                    .background = getResources().getDrawable(R.mipmap.icon_dingdanyiguanbi)
                findViewById<TextView>(R.id.tv_order_detail_text_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_order_detail_text_1).text = "卖家关闭订单"
                data.add(OrderButtonBean(
                    "删除订单"
                    , R.color.gray_4_14
                    , R.drawable.rectangle_stroke_gray_2_14_corner_15dp))
            }
        }
        // Replaces the adapter's list, so buttons from a previous render never linger.
        buttonAdapter.setNewInstance(data)

        val express = orderModel.data.list.express
        findViewById<TextView>(R.id.tv_order_detail_customer).text = express.receiver
        // The fetched phone number is masked by PhoneUtil; onActivityResult shows an edited
        // address's number as given.
        findViewById<TextView>(R.id.tv_order_detail_phone).text = PhoneUtil.phoneHide(express.mobile)
        // The address parts are joined with no separators.
        findViewById<TextView>(R.id.tv_order_detail_address).text = "${express.province_text}" +
                "${express.city_text}" +
                "${express.area_text}" +
                "${express.address}"
        val fee = orderModel.data.list.fee
        findViewById<TextView>(R.id.tv_order_detail_goods_price_sum)
            .text = "¥${fee.all_fee}"
        findViewById<TextView>(R.id.tv_order_detail_goods_price_freight)
            .text = "¥${fee.freight.toString()}"
        findViewById<TextView>(R.id.tv_order_detail_tem)
            .text = "-¥${DoubleParseUtil.baseDobuleGetString(fee.wendu.toDouble())}"
        findViewById<TextView>(R.id.tv_order_detail_goods_price_discount)
            .text = "-¥${fee.coupon.toString()}"
        findViewById<TextView>(R.id.tv_order_detail_meal)
            .text = "-¥${DoubleParseUtil.baseDobuleGetString(fee.fanka.toDouble())}"
        findViewById<TextView>(R.id.tv_order_detail_real_pay)
            .text = "¥${fee.real_price.toString()}"

        findViewById<TextView>(R.id.tv_order_detail_weiwen)
            .text = "-¥${fee.weiwen_fee.toString()}"
        val base = orderModel.data.list.base
        findViewById<TextView>(R.id.tv_order_detail_num).text = base.order_code
        findViewById<TextView>(R.id.tv_order_detail_order_time).text = base.created_at

        // Payment time shows only when pay_at is non-empty and status is not "0", "6" or "7"; the
        // payment-type row below uses the same status rule.
        if (!TextUtils.isEmpty(base.pay_at) && orderModel.data.list.base.status != "0"
            && orderModel.data.list.base.status != "6" && orderModel.data.list.base.status != "7") {
            findViewById<LinearLayout>(R.id.ll_zhi_fu_shi_jian).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_success_time).text = base.pay_at
        } else {
            findViewById<LinearLayout>(R.id.ll_zhi_fu_shi_jian).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(base.pay_type_text) && orderModel.data.list.base.status != "0"
            && orderModel.data.list.base.status != "6" && orderModel.data.list.base.status != "7") {
            findViewById<LinearLayout>(R.id.ll_zhi_fu_fang_shi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_type).text = base.pay_type_text
        } else {
            findViewById<LinearLayout>(R.id.ll_zhi_fu_fang_shi).visibility = View.GONE
        }

        // Delivery time also requires status other than "1" and is_xuni other than "1", so it can
        // appear only for statuses "2", "3" and "4".
        if (!TextUtils.isEmpty(base.deliver_at) && orderModel.data.list.base.status != "0"
            && orderModel.data.list.base.status != "1" && orderModel.data.list.base.status != "6" && orderModel.data.list.base.status != "7"
            && orderModel.data.list.base.is_xuni != "1") {
            findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_deliver_goods_time).text = base.deliver_at
        } else {
            findViewById<LinearLayout>(R.id.delivery_time_layout).visibility = View.GONE
        }

        // Receipt time shows only for statuses "3" and "4" on orders whose is_xuni is not "1".
        if (!TextUtils.isEmpty(base.receiver_at) && (orderModel.data.list.base.status == "3"
                    || orderModel.data.list.base.status == "4") && orderModel.data.list.base.is_xuni != "1") {
            findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_receiv_goods_time).text = base.receiver_at
        } else {
            findViewById<LinearLayout>(R.id.receiving_time_layout).visibility = View.GONE
        }

        // Cancel time shows only for status "6" with a non-empty cancel_at.
        if (!TextUtils.isEmpty(base.cancel_at)
            && orderModel.data.list.base.status == "6") {
            findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_qu_xiao_shi_jian).text = base.cancel_at
        } else {
            findViewById<LinearLayout>(R.id.ll_qu_xiao_shi_jian).visibility = View.GONE
        }

        // The address block is hidden for is_ziti "1"; the next check also hides it for is_xuni
        // "1", whatever is_ziti is.
        findViewById<ConstraintLayout>(R.id.ll_address).visibility = if (orderModel.data.list.base.is_ziti == "1")
            View.GONE
        else
            View.VISIBLE
        if (TextUtils.equals("1", orderModel.data.list.base.is_xuni)) {
            findViewById<ConstraintLayout>(R.id.ll_address).visibility = View.GONE
        }
        val isXuni = orderModel.data.list.base.is_xuni

        // Set before setNewInstance so the rows bound by the new list see the flag.
        mAdapter.is_xuni = isXuni
        mAdapter.setNewInstance(orderModel.data.list.goods)
    }

    /**
     * Builds a new popup on every tap, anchored to the "more" text. Its only action is to start
     * the delete confirmation.
     */
    private fun showGengduoPop() {
        var popupWindow = PopupWindow(this)
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        var contentView =
            LayoutInflater.from(this).inflate(R.layout.pop_order_delete, null)
        popupWindow.contentView = contentView
        // The transparent background drawable lets the focusable popup be dismissed by the back
        // key and by taps outside it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        // The negative y offset of 68dp, converted to pixels, lifts the popup upward from its
        // default spot below the anchor.
        popupWindow.showAsDropDown(findViewById<TextView>(R.id.tv_order_geng_duo),
            0,
            -MyApplication.dip2px(mActivity, 68f))
        // The whole inflated view acts as the delete button; the popup is dismissed before the
        // confirm dialog opens.
        contentView.setOnClickListener {
            popupWindow.dismiss()
            deleteOder()
        }
    }

    /**
     * Asks for confirmation first. DeleteOrderClickListener receives both this activity and the
     * dialog.
     */
    private fun deleteOder() {
        ConfirmDialog(this).apply {
            setTitle("是否删除此订单")
            setConfirmListener(DeleteOrderClickListener(this@OrderDetailActivity, this))
            show()
        }
    }

    /**
     * Attaches adapters and listeners only; nothing here reads orderModel until the user taps.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rlv_goods).adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_weizhi) {
                var shopLatitude = orderModel.data.list.goods[position].base.default_store.latitude.toDouble()
                var shopLongitude = orderModel.data.list.goods[position].base.default_store.longitude.toDouble()
                var storeName = orderModel.data.list.goods[position].base.default_store.title
                var navigationFragment =
                    NavigationFragment(shopLatitude,
                        shopLongitude,
                        storeName)
                navigationFragment.show(supportFragmentManager, "")
            }
        }
        findViewById<RecyclerView>(R.id.rv_).adapter = buttonAdapter
        // reverseLayout true lays the row out from the end, so the first button added in
        // setDataToView appears rightmost.
        findViewById<RecyclerView>(R.id.rv_).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true)
        // Matches on the label text. A label added in setDataToView without a case here does
        // nothing when tapped, and "申请退款" and "申请售后" open the same refund screen.
        buttonAdapter.setOnItemClickListener { adapter, view, position ->
            when (buttonAdapter.data[position].text) {
                "查看售后" -> {
                    ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(this@OrderDetailActivity,
                        orderModel.data.list.base.afs_code)
                }
                "申请退款" -> {
                    shenqingtuikuan()
                }
                "立即付款" -> {
                    lijiFukuan()
                }
                "取消订单" -> {
                    quxiaoDingdan()
                }
                "订单核销" -> {
                    // The verification code encodes a relative page path carrying the order code,
                    // shown as a QR code in the dialog.
                    var qrCodeUrl = "pagePopupGoodsOrderInfo?order_code=" + orderModel.data.list.base.order_code
                    QeCodeDialog(this@OrderDetailActivity,
                        "核销码",
                        "",
                        qrCodeUrl).show()
                }
                "确认收货" -> {
                    querenShouhuo()
                }
                "提醒发货" -> {
                    tixingFahuo()
                }
                "去评价" -> {
                    quPingjia()
                }
                "申请售后" -> {
                    shenqingtuikuan()
                }
                "退款详情"->{
                    ServiceDetailsOrderActivity.startServiceDetailsOrderActivity(this@OrderDetailActivity,
                        orderModel.data.list.base.afs_code)
                }
                "查看物流" -> {
                    var intent =
                        Intent(this@OrderDetailActivity, LogisticsInformationActivity::class.java)
                    intent.putExtra("order_code", orderModel.data.list.base.order_code)
                    startActivity(intent)
                }
                "查看评价" -> {
                    chankanPingjia()
                }
                "删除订单" -> {
                    deleteOder()
                }
            }
        }

        findViewById<View>(R.id.v_order_detail_address_bg).setOnClickListener {
            // The shipping address can be changed only while status is "0"; taps in any other
            // status are ignored.
            if (orderModel.data.list.base.status != "0") {
                return@setOnClickListener
            }
            val intent = Intent(this, AddressManagerActivity::class.java)
            intent.putExtra("type", "1")
            // Request code 100 is the one onActivityResult checks.
            startActivityForResult(intent, 100)
        }

        findViewById<TextView>(R.id.tv_order_detail_copy).setOnClickListener {
            // The text is read from the rendered order-number view, so copying before a render
            // copies whatever that view holds.
            val clip: ClipData = ClipData.newPlainText("Label",
                findViewById<TextView>(R.id.tv_order_detail_num).text)
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(clip)
            ToastUtil.showShort("复制成功")
        }
        // A second view performs the same copy, giving the order number a larger tap area.
        findViewById<View>(R.id.view_copy).setOnClickListener {
            val clip: ClipData = ClipData.newPlainText("Label",
                findViewById<TextView>(R.id.tv_order_detail_num).text)
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(clip)
            ToastUtil.showShort("复制成功")
        }

        findViewById<TextView>(R.id.tv_order_detail_weiwen).setOnClickListener {
            val storeInfo = orderModel.data.list.base.weiwen_info
            // The breakdown dialog opens only when weiwen_info is non-empty and weiwen_fee,
            // truncated to an Int, is above zero; a fee of 0.5 therefore opens nothing.
            if (storeInfo != null && storeInfo.isNotEmpty()) {
                if(orderModel.data.list.fee.weiwen_fee.toInt()>0){
                    WeiwenDetailDialog(this, orderModel.data.list.base.weiwen_info).show()
                }
            }
        }
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(
            ContactServiceClickListener(this)
        )
    }

    /**
     * Opens CommentActivity at position 1; quPingjia below opens the same screen at position 0.
     */
    private fun chankanPingjia() {
        val intent = Intent(this, CommentActivity::class.java)
        intent.putExtra("order_code", order_code)
        intent.putExtra("position", 1)
        startActivity(intent)
    }

    private fun quPingjia() {
        val intent = Intent(this, CommentActivity::class.java)
        intent.putExtra("order_code", order_code)
        intent.putExtra("position", 0)
        startActivity(intent)
    }

    /**
     * The confirm action is delegated to ReceiveGoodsClickListener, which receives this activity.
     */
    private fun querenShouhuo() {
        ConfirmDialog(this).apply {
            setTitle("确定已收到货？")
            setCancelText("取消")
            setConfirmText("确定")
            setConfirmListener(ReceiveGoodsClickListener(this@OrderDetailActivity))
            show()
        }
    }

    /**
     * Sends the reminder for order_code; RemindShipmentCallback receives this activity to handle
     * the outcome.
     */
    private fun tixingFahuo() {
        val orderManager = OrderManager.getInstance()
        orderManager.goodsOrderHurryDelivery(order_code, RemindShipmentCallback(this))
    }


    /**
     * Cancels without a confirmation dialog; CancelOrderCallback receives this activity.
     */
    private fun quxiaoDingdan() {
        val orderManager = OrderManager.getInstance()
        orderManager.cancelOrder(order_code, CancelOrderCallback(this))
    }

    /**
     * Serves both refund and after-sale buttons with the same fixed type and title extras.
     */
    private fun shenqingtuikuan() {
        var intent = Intent(mActivity, ApplyForRefundActivity::class.java)
        intent.putExtra("orderNum", order_code)
        intent.putExtra("type", "1")
        intent.putExtra("title", "退款")

        startActivity(intent)
    }

    /**
     * Handles only the address picker: request code 100 with result code 200. Any other pair is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            // The picker must return an Address under "data"; the non-null assertion and the cast
            // throw otherwise.
            val serializableExtra = data!!.getSerializableExtra("data")
            val address = serializableExtra as Address

            // The views change at once, before the server has accepted the change.
            findViewById<TextView>(R.id.tv_order_detail_customer).text = address.receiver
            findViewById<TextView>(R.id.tv_order_detail_phone).text = address.mobile
            findViewById<TextView>(R.id.tv_order_detail_address).text = "${address.province_text}" +
                    "${address.city_text}" +
                    "${address.area_text}" +
                    "${address.address}"

            val orderManager = OrderManager.getInstance()
            // The null callback means the outcome of the address update is not handled here, and
            // orderModel keeps the old express data until the next fetch.
            orderManager.goodsOrderSelectAddress(order_code, address.address_code, null)
        }
    }

    /**
     * Re-fetches after a payment-success event; ThreadMode.MAIN keeps setDataToView on the UI
     * thread. A null body is ignored, and a failure is dropped without a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: PaySuccessEventMessage) {
        orderManager.getOrder(order_code
            , object : InsNetRequestCallback<OrderDetailsBean> {
                override fun onSuccess(orderModel: OrderDetailsBean?) {
                    if (orderModel != null) {
                        findViewById<NestedScrollView>(R.id.nsl).visibility = View.VISIBLE
                        this@OrderDetailActivity.orderModel = orderModel
                        setDataToView(orderModel)
                    }
                }

                override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {

                }
            })
    }

    /**
     * Same re-fetch after a refund application event, so the after-sale buttons and texts reflect
     * the new sh_status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: ApplyForRefundEventMessage) {
        orderManager.getOrder(order_code
            , object : InsNetRequestCallback<OrderDetailsBean> {
                override fun onSuccess(orderModel: OrderDetailsBean?) {
                    if (orderModel != null) {
                        findViewById<NestedScrollView>(R.id.nsl).visibility = View.VISIBLE
                        this@OrderDetailActivity.orderModel = orderModel
                        setDataToView(orderModel)
                    }
                }

                override fun onFailure(t: OrderDetailsBean?, errorMsg: String?) {

                }
            })
    }

    /**
     * Formats seconds as MM:SS below one hour and HH:MM:SS from one hour up. 125 gives "02:05";
     * 3725 gives minute 62, so hour 1, minute 2, second 5, "01:02:05". 360000 or more gives hour
     * 100 or more and returns "99:59:59"; zero or negative returns "00:00".
     */
    fun secToTime(time: Int): String? {
        var timeStr: String? = null
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0) return "00:00" else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = unitFormat(minute) + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                if (hour > 99) return "99:59:59"
                minute = minute % 60
                // Equivalent to time % 60; for 3725 this is 3725 - 3600 - 120 = 5.
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    /**
     * Pads 0–9 with a leading zero, so 7 gives "07" and 12 gives "12"; negative values are not
     * padded, so -3 gives "-3".
     */
    fun unitFormat(i: Int): String? {
        var retStr: String? = null
        if (i >= 0 && i < 10) retStr = "0" + Integer.toString(i) else retStr = "" + i
        return retStr
    }

    /**
     * An inner class so its callbacks can reach the activity's views and resources; its base is
     * the app's own CountDownTimer, whose onFinish takes a parameter.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Each tick converts the remaining milliseconds to whole seconds and fills the
            // R.string.pay_tip format; 3725000 ms shows as "01:02:05".
            findViewById<TextView>(R.id.tv_order_detail_text_2).text = String.format(
                resources.getString(R.string.pay_tip),
                secToTime((millisUntilFinished / 1000).toInt()))
        }

        override fun onFinish(millisUntilFinished: Long) {

        }
    }

    private fun lijiFukuan() {
    }

    companion object {
        /**
         * The Intent extra name initData reads the order code from.
         */
        const val KEY_ORDER_NUM = "orderNum"

    }
}
