/*
 * Collects the device's WebGL vendor and renderer strings by loading a bundled HTML page in an
 * embedded WebView with JavaScript enabled. The page reports back through JSBridge, exposed to
 * scripts as "android". jsToApp parses the JSON, saves non-empty vendor and renderer values to
 * shared preferences, and passes them to the listener. Constructor errors are logged and the
 * session key is marked failed; the session is ended in either case.
 */
package com.sh.sdk.shareinstall.business.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sh.sdk.shareinstall.R;
import com.sh.sdk.shareinstall.business.session.SessionTracker;
import com.sh.sdk.shareinstall.business.util.ErrorLogger;
import com.sh.sdk.shareinstall.business.util.SharedPrefsUtils;
import com.sh.sdk.shareinstall.business.util.StringUtils;
import com.sh.sdk.shareinstall.listener.WebGListener;
import com.sh.sdk.shareinstall.model.WebGlInfoBean;

/**
 * 利用webview能力获取webGL信息
 */
@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
public class GetWebGLInfo extends LinearLayout {

    private WebGListener listener;
    private WebView webView;
    // Application context used for the preference writes made from the JavaScript callback.
    private Context appContext;

    public GetWebGLInfo(Context context, String key) {
        this(context, null, key);
    }

    // Both delegating constructors pass null attributes and a zero style, so attrs and defStyle
    // are ignored.
    private GetWebGLInfo(Context context, AttributeSet attrs, String key) {
        this(context, null, 0, key);
    }

    private GetWebGLInfo(Context context, AttributeSet attrs, int defStyle, String key) {
        super(context, attrs, 0);
        this.appContext = context.getApplicationContext();
        try {
            LayoutInflater.from(context).inflate(R.layout.activity_translucent, this, true);
            webView = this.findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.addJavascriptInterface(new JSBridge(), "android");
            webView.loadUrl("file:///android_asset/webgl_info.html");
        } catch (Exception ex) {
            ErrorLogger.log(ex.getMessage());
            SessionTracker.getInstance().fail(key);
        } finally {
            // Runs whether or not setup threw. loadUrl returns before the page loads, so the
            // session ends before jsToApp reports back.
            SessionTracker.getInstance().end(key);
        }
    }

    // Must be set before the page calls jsToApp; otherwise results are only saved to preferences.
    public void setWebGListener(WebGListener listener) {
        this.listener = listener;
    }

    /**
     * JsToAppInterface
     */
    @SuppressWarnings("unused")
    public class JSBridge {

        /**
         * WebView invokes JavascriptInterface methods on its own background thread, so the
         * listener is called off the main thread.
         */
        @JavascriptInterface
        public void jsToApp(String json) {
            try {
                JsInfoParser.init();
                WebGlInfoBean webGlInfoBean = JsInfoParser.parse(json);
                // Empty values are not saved, which keeps any vendor or renderer stored on an
                // earlier run.
                if (!StringUtils.isEmpty(webGlInfoBean.getVendor())) {
                    SharedPrefsUtils.put(appContext, "webgl_gv", webGlInfoBean.getVendor());
                }
                if (!StringUtils.isEmpty(webGlInfoBean.getRenderer())) {
                    SharedPrefsUtils.put(appContext, "webgl_gr", webGlInfoBean.getRenderer());
                }
                if (listener != null) {
                    listener.onGetWebFinish(webGlInfoBean.getVendor(), webGlInfoBean.getRenderer());
                }
            } catch (Exception e) {
                ErrorLogger.log(e.getMessage());
                // Any parse or storage failure still ends the flow, reporting two empty strings to
                // the listener.
                if (listener != null) {
                    listener.onGetWebFinish("", "");
                }
            }
        }
    }
}
