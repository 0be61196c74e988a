/*
 * Runs the checkout screen for one order. It shows the price and a countdown passed in by
 * startPayActivity, lets the user pick Alipay or WeChat Pay, and asks OrderManager for payment
 * parameters for the chosen method. The Alipay result comes back on a worker thread and moves to
 * the main thread through mHandler, which posts a PaySuccessEventMessage when the status means
 * success. onEvent receives that event because the activity registers with EventBus in onCreate
 * and unregisters in onDestroy; it then opens PaySuccessActivity and closes this screen. Leaving
 * any other way goes through confirmDialog.
 */
package com.dalraro.a21du.shopping_cart.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.dialog.ConfirmDialog
import com.dalraro.a21du.mine.bean.PayResult
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.utils.CountDownTimer
import com.dalraro.a21du.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PayActivity : BaseActivity(), View.OnClickListener {
    private lateinit var confirmDialog: ConfirmDialog
    /**
     * Countdown for the payment window; it is built and started in initView and cancelled in
     * onDestroy.
     */
    private var mc: MyCountDownTimer? = null
    /**
     * Chosen payment method: "1" is Alipay and "2" is WeChat Pay. It starts as "1", so tapping
     * confirm without touching either selector takes the Alipay branch.
     */
    private var type: String = "1"
    /**
     * Tag on messages from the Alipay thread, so handleMessage can tell them apart from any other
     * message.
     */
    val SDK_PAY_FLAG = 1

    companion object {
        /**
         * Every extra is a string. time is the number of seconds left to pay, since initView
         * multiplies it by 1000 for the countdown. price is shown as given after the ¥ sign.
         * order_code is passed to both payment requests and to the success screen.
         */
        fun startPayActivity(context: Context, order_code: String, time: String, price: String) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("order_code", order_code)
            intent.putExtra("time", time)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // Registration must happen before any payment can finish, so onEvent can receive
        // PaySuccessEventMessage; onDestroy undoes it.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels the countdown started in initView.
        mc?.cancel()
    }

    override fun initView() {
        findViewById<View>(R.id.next).setOnClickListener(this)
        findViewById<View>(R.id.v_pay_back).setOnClickListener(this)
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("确认要离开收银台")
        // Confirming is the only way this dialog closes the screen; the back key and the back view
        // both just show the dialog.
        confirmDialog.setConfirmListener {
            finish()
        }
        confirmDialog.setConfirmText("确认离开")
        confirmDialog.setCancelText("继续支付")

        // Price and time come straight from the extras. time must be present and a whole number of
        // seconds, because the countdown set up below uses !! and toLong and would throw
        // otherwise. For example, "900" gives 900000 ms, counted down in 1000 ms steps.
        findViewById<TextView>(R.id.tv_pay_price).text = intent.getStringExtra("price")
        findViewById<TextView>(R.id.tv_pay_confirm_pay).text = "确认支付¥" + intent.getStringExtra("price")

        // 构造CountDownTimer对象
        mc = MyCountDownTimer(intent.getStringExtra("time")!!.toLong() * 1000, 1000)
        // 开始倒计时
        mc?.start()

        // The two selectors act as a radio pair: each one marks itself with the selected icon,
        // resets the other to the grey ring and sets type.
        findViewById<View>(R.id.v_pay_select_button).setOnClickListener {
            findViewById<View>(R.id.v_pay_select_button).setBackgroundResource(R.mipmap.icon_14_liyidian)
            findViewById<View>(R.id.v_pay_select_weixin_button).setBackgroundResource(R.drawable.ring_gray_2_14)
            type = "1"
        }

        findViewById<View>(R.id.v_pay_select_weixin_button).setOnClickListener {
            findViewById<View>(R.id.v_pay_select_button).setBackgroundResource(R.drawable.ring_gray_2_14)
            findViewById<View>(R.id.v_pay_select_weixin_button).setBackgroundResource(R.mipmap.icon_14_liyidian)
            type = "2"
        }

        findViewById<TextView>(R.id.tv_pay_confirm_pay).setOnClickListener {
            // Branches on type. Each payment branch returns at once, and the server's answer
            // arrives later in the callback.
            when (type) {
                "0" -> {
                    ToastUtil.showShort("请选择支付方式")
                }

                "1" -> {
                    OrderManager.getInstance()
                        .aliMakePreorder(intent.getStringExtra("order_code"),
                            object : InsNetRequestCallback<String> {
                                override fun onSuccess(data: String?) {
                                    // The response is a JSON string; only code 0 counts as usable,
                                    // and data.params carries the Alipay order string.
                                    val data1 = JSONObject(data)
                                    if (data1.getInt("code") == 0) {
                                        val order_str =
                                            data1.getJSONObject("data").getString("params")
                                        if (!order_str.isNullOrEmpty()) {
                                            // payV2 blocks until the Alipay flow ends, so it runs
                                            // on a new thread. The result map cannot touch the UI
                                            // from there, so it is handed to mHandler as an
                                            // SDK_PAY_FLAG message.
                                            val payRunnable = Runnable {
                                                val alipay =
                                                    PayTask(this@PayActivity)
                                                val result: Map<String, String> =
                                                    alipay.payV2(order_str, true)

                                                val msg = Message()
                                                msg.what = SDK_PAY_FLAG
                                                msg.obj = result
                                                mHandler.sendMessage(msg)
                                            }
                                            val payThread = Thread(payRunnable)
                                            payThread.start()
                                        }
                                    }
                                }

                                override fun onFailure(errorCode: String, errorMsg: String) {
                                }
                            })
                }
                "2" -> {
                    OrderManager.getInstance()
                        .wechatPay(intent.getStringExtra("order_code"),
                            object : InsNetRequestCallback<String> {
                                override fun onSuccess(data: String?) {
                                    val data1 = JSONObject(data)
                                    // On code 0, each field of data is copied into a PayReq. appid
                                    // is used both to create and to register the API object, and
                                    // registerApp comes before sendReq.
                                    if (data1.getInt("code") == 0) {
                                        val data = data1.getJSONObject("data")
                                        if (data != null) {
                                            val api = WXAPIFactory.createWXAPI(
                                                this@PayActivity,
                                                data.getString("appid"),
                                                false
                                            )
                                            api.registerApp(data.getString("appid"))
                                            val request = PayReq()
                                            request.appId = data.getString("appid")
                                            request.partnerId = data.getString("partnerid")
                                            request.prepayId = data.getString("prepayid")
                                            request.nonceStr = data.getString("noncestr")
                                            request.timeStamp = data.getString("timestamp")
                                            // Unlike the other fields, package has its surrounding
                                            // whitespace trimmed before it goes into the request.
                                            request.packageValue = data.getString("package").trim()
                                            request.sign = data.getString("sign")
                                            request.extData = "app data" // optional
                                            // This only hands the request to WeChat. Nothing in
                                            // this class reads the WeChat result, so the screen
                                            // moves on only if a PaySuccessEventMessage is posted.
                                            api.sendReq(request)
                                        }
                                    }
                                }

                                override fun onFailure(errorCode: String, errorMsg: String) {
                                }
                            })
                }
            }
        }
    }

    /*创建handler用于接收消息*/
    @SuppressLint("HandlerLeak")
    val mHandler = @SuppressLint("HandlerLeak")
    /**
     * Handler() takes the looper of the thread that builds the activity, which is the main thread,
     * so handleMessage can show toasts and post events.
     */
    object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The map from payV2 is wrapped in PayResult to read resultStatus. Only "9000"
                // leads on to the success screen, through the event. "6001" shows a cancel toast,
                // and any other status is ignored, leaving the user on this screen.
                SDK_PAY_FLAG -> {
                    /*通过Message对象的成员获取数据*/
                    val payResult =
                        PayResult(msg.obj as Map<String?, String?>)
                    /*获取同步返回支付结果*/
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus,
                            "9000")) {
                        EventBus.getDefault().post(PaySuccessEventMessage())
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showShort("取消支付")
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * MAIN thread mode makes EventBus call this on the main thread, whichever thread posts the
     * event. It passes is_hide_price 0, so the success screen shows the price, and then it closes
     * the checkout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bundle: PaySuccessEventMessage) {
        PaySuccessActivity.startPaySuccessActivity(this,
            intent.getStringExtra("order_code")!!,
            0,
            intent.getStringExtra("price")!!)
        finish()
    }

    /**
     * Back does not leave directly; it asks through confirmDialog first.
     */
    override fun onBackPressed() {
        confirmDialog.show()
    }

    /**
     * Inner class, so onTick can reach findViewById and secToTime of the enclosing activity.
     */
    inner class MyCountDownTimer
        (millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        // Shows the whole seconds left. With 600500 ms left, that is 600, shown as 10:00.
        override fun onTick(millisUntilFinished: Long) {
            // 此处可以更新计时器的状态
            val view = findViewById<TextView>(R.id.tv_pay_count_down)
            view.text =
                "支付剩余时间：" + secToTime((millisUntilFinished / 1000).toInt())
        }

        override fun onFinish(millisUntilFinished: Long) {

        }
    }

    /**
     * Turns seconds into mm:ss below one hour and hh:mm:ss from one hour up, with each part padded
     * by unitFormat. 125 gives minute 2 and second 5, so "02:05". 3725 gives minute 62, so hour 1,
     * minute 2 and second 3725 - 3600 - 120 = 5, which is "01:02:05". Zero or less gives "00:00".
     * From 360000 seconds on, hour passes 99 and the result is capped at "99:59:59".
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
                timeStr = "${unitFormat(minute)}:${unitFormat(second)}"
            } else {
                hour = minute / 60
                if (hour > 99) return "99:59:59"
                minute = minute % 60
                second = time - hour * 3600 - minute * 60
                timeStr =
                    "${unitFormat(hour)}:${unitFormat(minute)}:${unitFormat(second)}"
            }
        }
        return timeStr
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07"; 12 and negative numbers come back as plain
     * digits.
     */
    fun unitFormat(i: Int): String {
        var retStr: String? = null
        if (i in 0..9) retStr = "0$i" else retStr = "" + i
        return retStr
    }

    /**
     * Handles the two views registered at the top of initView; the selectors and the confirm text
     * use their own lambdas instead.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Opens PaySuccessActivity directly, with no extras and without closing this screen.
            R.id.next -> {
                val intent = Intent(this, PaySuccessActivity::class.java)
                startActivity(intent)

            }
            R.id.v_pay_back -> {
                confirmDialog.show()
            }
        }
    }
}
