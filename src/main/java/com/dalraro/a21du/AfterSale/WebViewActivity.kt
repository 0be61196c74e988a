package com.dalraro.a21du.AfterSale

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R

/**
 * Plain page viewer for the "url" extra, titled with the "title" extra (agreements, about, contact,
 * card rules, links). Unlike WebviewActivity2 it adds no token, JS bridge or payment. When the
 * title is empty the page's own title is shown.
 */
class WebViewActivity : BaseActivity() {
    private lateinit var webView: WebView
    private lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    override fun initView() {
        tvTitle = findViewById(R.id.tv_title_center)
        webView = findViewById(R.id.web_view)
        // Back steps through the page history first, like WebviewActivity2.
        findViewById<View>(R.id.iv_left).setOnClickListener {
            if (webView.canGoBack()) webView.goBack() else finish()
        }
        val title = intent.getStringExtra("title")
        tvTitle.text = title
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                super.onReceivedTitle(view, pageTitle)
                if (TextUtils.isEmpty(title)) tvTitle.text = pageTitle
            }
        }
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun goActivity(context: Context, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
