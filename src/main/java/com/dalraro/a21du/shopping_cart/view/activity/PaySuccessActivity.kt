/*
 * Shows the result screen after a payment and offers three ways out: home, the order list, or
 * back. The two launchers put different extras: the first decides whether the price line is
 * hidden, and the second replaces the title and subtitle. onCreate reads all of them and falls
 * back to the layout or a default when one is missing.
 */
package com.dalraro.a21du.shopping_cart.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.HomeActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.view.activity.OrderActivity

class PaySuccessActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Launcher used by PayActivity; is_hide_price 1 hides the amount line, and any other value
         * keeps it.
         */
        fun startPaySuccessActivity(
            context: Context,
            order_code: String,
            is_hide_price: Int,
            price: String
        ) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra("order_code", order_code)
            intent.putExtra("price", price)
            intent.putExtra("is_hide_price", is_hide_price)
            context.startActivity(intent)
        }

        /**
         * Launcher for custom wording. It sets no is_hide_price, so the price line stays visible.
         */
        fun startPaySuccessActivity(
            context: Context,
            order_code: String,
            price: String,
            title: String,
            subTitle: String
        ) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra("order_code", order_code)
            intent.putExtra("price", price)
            intent.putExtra("title", title)
            intent.putExtra("sub_title", subTitle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        findViewById<TextView>(R.id.tv_pay_success_text_2).text =
            "订单金额：¥" + intent.getStringExtra("price")
        // getIntExtra falls back to 0 when the extra is absent, so only an explicit 1 hides the
        // line.
        if (intent.getIntExtra("is_hide_price", 0) == 1) {
            this.findViewById<TextView>(R.id.tv_pay_success_text_2).visibility = View.GONE
        }
        // title is applied only when sub_title is non-empty, so both must come together, as the
        // second launcher provides; otherwise the layout's own texts stay.
        if (!TextUtils.isEmpty(intent.getStringExtra("sub_title"))) {
            findViewById<TextView>(R.id.tv_pay_success_text_1).text =
                intent.getStringExtra("sub_title")
            findViewById<TextView>(R.id.tv_pay_success_title).text = intent.getStringExtra("title")
        }
        initView()
    }

    override fun initView() {
        val view = findViewById<View>(R.id.v_pay_success_back)
        view.setOnClickListener(this)
        findViewById<View>(R.id.tv_pay_success_go_home).setOnClickListener(this)
        findViewById<View>(R.id.tv_pay_success_look_order).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_pay_success_go_home -> {
                val intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP closes the activities above an existing HomeActivity in its task
                // instead of stacking a new one on top; this screen is not finished here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            R.id.tv_pay_success_look_order -> {
                // finish only marks this screen to close, so the startActivity below still runs,
                // and back from the order list skips this screen.
                finish()
                val intent = Intent(this, OrderActivity::class.java)
                startActivity(intent)
            }
            R.id.v_pay_success_back -> {
                finish()
            }
        }
    }
}
