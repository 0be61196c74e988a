/*
 * Shows a web page in a WebView and links its JavaScript to native screens and payments. The page
 * URL comes from the intent and gets extra query parameters: a login token and order code when
 * they apply, and always the package name. Messages from the page arrive through the
 * "AndroidWebView" bridge. They can restyle the header, open a video player, start a WeChat or
 * Alipay payment, download a receipt, or open an order detail. Payment outcomes come back as
 * WechatPayEvent on EventBus, and onEvent passes them to the page by calling andoridFn. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.dalraro.a21du.AfterSale;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.permissionx.guolindev.PermissionX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.JZVideoPlayerActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.mine.bean.PayResult;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;
import com.dalraro.a21du.widget.StatusBarView;
import com.dalraro.a21du.wxapi.WechatPayEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity2 extends BaseActivity {
    WebView webView;
    View tvBack;
    TextView tvTitle;
    private String url;
    private String order_code;
    private String title;
    /**
     * Copy of the "title" extra taken at creation. Unlike title, titleEvent never replaces it, so
     * aliPay and wechatPay choose their server call by the title the screen was opened with.
     */
    private String tag;
    RelativeLayout rlHead;
    StatusBarView sbv_activity_order_detail;
    TextView tv_head_right;
    /**
     * Set by baseTitleSetHead for the three titles that get the blue header. onDestroy then blanks
     * the page before detaching and destroying the WebView.
     */
    private boolean needClearCatch=false;

    /**
     * EventBus registration happens before anything loads, so a WechatPayEvent can reach onEvent
     * at any time the screen is alive. The extras must be read before initView, because initView
     * builds the final URL from url and order_code.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_web_wiew);
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("title");
        tag = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        order_code = getIntent().getStringExtra("order_code");
        initData();
        initView();
    }

    public void initData() {

    }

    public void initView() {
        tvBack = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title_center);
        webView = findViewById(R.id.web_view);
        sbv_activity_order_detail = findViewById(R.id.sbv_activity_order_detail);
        rlHead = findViewById(R.id.rl_head);
        tv_head_right = findViewById(R.id.tv_head_right);
        // The header back arrow works like the hardware back key in onKeyDown: it steps back
        // through page history first and closes the screen only when there is none.
        tvBack.setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });

        initWeb(webView);
        tvTitle.setText(title);
        baseTitleSetHead();
        if (!TextUtils.isEmpty(url) && !url.contains("token") && isAppWebUrl(url)) url = url + (url.contains("?") ? "&" : "?") + "token=" + InsMemberApiManager.getInstance().getLoginData().token;
        // Adds orderCode when an order code was passed and the URL does not already carry one,
        // using "?" or "&" the same way as the token.
        if (!TextUtils.isEmpty(order_code) && !url.contains("orderCode")) url = url + (url.contains("?") ? "&" : "?") + "orderCode=" + order_code;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            url = url + (url != null && !url.contains("?") ? "?" : "&") + "packageName=" +packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
    }

    /**
     * Compares only hosts, case-insensitively, so the scheme, port and path do not matter. A URL
     * with no host, such as a relative or malformed string, gives null and counts as not the app's
     * site.
     */
    private boolean isAppWebUrl(String target) {
        String host = Uri.parse(target).getHost();
        String baseHost = Uri.parse(String.valueOf(InsBaseResponse.BASE_WEB_URL)).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    private void baseTitleSetHead() {
        // The body is posted to the UI thread because titleEvent reaches this method from the
        // JavaScript bridge, whose calls do not run on the main thread. Views may only be changed
        // from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
                // These three titles get a blue header, a white title and a "账单" button. The
                // button opens another WebviewActivity2 at BASE_WEB_URL + "/bill". That title
                // matches none of the three, so the new screen falls into the plain white style
                // unless it has an order code. These titles also clear the cache and set
                // needClearCatch.
                if (TextUtils.equals("账户",title) ||TextUtils.equals("饭卡",title)||TextUtils.equals("温度卡",title)) {
                    webView.clearCache(true);
                    needClearCatch = true;
                    rlHead.setBackgroundColor(Color.parseColor("#FF02B2FF"));
                    sbv_activity_order_detail.setBackgroundColor(Color.parseColor("#FF02B2FF"));
                    tv_head_right.setText("账单");
                    tvBack.setBackgroundResource(R.mipmap.icon_32_back_white);
                    tv_head_right.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(Color.parseColor("#ffffff"));
                    tv_head_right.setOnClickListener(view -> {
                        Intent intent = new Intent(mActivity, WebviewActivity2.class);
                        intent.putExtra("title", "账单");
                        intent.putExtra("url", InsBaseResponse.BASE_WEB_URL +"/bill");
                        startActivity(intent);
                    });
                } else {
                    // With an order code, the right button asks the page to save through
                    // andoridFn('Android2JS'). dismissLoading is called only in showInfoFromJs and
                    // the receipt download callbacks, so the spinner stays until the page answers
                    // through the bridge.
                    if (!TextUtils.isEmpty(order_code)){
                        tv_head_right.setVisibility(View.VISIBLE);
                        tv_head_right.setTextColor(getResources().getColor(R.color.gray_0_5));
                        tv_head_right.setText("保存");
                        tv_head_right.setOnClickListener(view -> {
                            showLoading("正在保存，请稍后");
                            webView.loadUrl("javascript:andoridFn('Android2JS')");
                        });
                    } else {
                        rlHead.setBackgroundColor(Color.parseColor("#ffffff"));
                        sbv_activity_order_detail.setBackgroundColor(Color.parseColor("#ffffff"));
                        tvBack.setBackgroundResource(R.mipmap.icon_32_back);
                        tv_head_right.setVisibility(View.GONE);
                        tvTitle.setTextColor(getResources().getColor(R.color.gray_0_5));
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread for any WechatPayEvent on the bus. The number is put into the script
     * unquoted. The handlers in this file post 0 for failure, 1 for Alipay code "9000" and 2 for
     * "6001".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WechatPayEvent event) {
        webView.loadUrl("javascript:andoridFn(" + event.payStatus + ")");
    }

    private void initWeb(WebView mWebView) {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page reaches these methods as window.AndroidWebView. They run on a WebView
        // background thread, which is why view work inside them is sent to the UI thread.
        mWebView.addJavascriptInterface(new JsInterface(mActivity) {
            @JavascriptInterface
            public void titleEvent(String titleStr) {
                title = titleStr;
                baseTitleSetHead();
            }

            @JavascriptInterface
            public void showInfoFromJs(final String info) {
                dismissLoading();
                if (!TextUtils.isEmpty(info)) {
                    // The checks run in order. Any payload containing "video_url" goes to the
                    // player, even if it also names a payment. A payment needs both the substrings
                    // "payment" and "number".
                    if (info.contains("video_url")) {
                        jump2Video(info);
                    } else if (info.contains("payment") && info.contains("number")) {
                        pay(info);
                    } else {
                        // A receipt download is tried only when an order code is present and the
                        // current title is exactly "回执单". The permission request needs the UI
                        // thread, so it is posted there.
                        if (!TextUtils.isEmpty(order_code) && TextUtils.equals(title,"回执单")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkStoragePermission(info);
                                }
                            });
                        } else {
                            // Any other payload is read as a comma list from its end. "a,123,2,x"
                            // splits into 4 parts: position is part 2 ("2") and code is part 1
                            // ("123"), which opens order 123. The length check keeps index
                            // length-3 valid. Java's split drops trailing empty strings, so
                            // "123,1," gives only 2 parts and is ignored.
                            String[] split = info.split(",");
                            if (split.length > 2) {
                                String position = split[split.length - 2];
                                String code = split[split.length - 3]; //订单编号
                                switch (position) {
                                    case "1":
                                    case "2":
                                    case "3":
                                        if (!TextUtils.isEmpty(code)) {
                                            MyApplication.jump2OderDetail(code, null);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }, "AndroidWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (TextUtils.isEmpty(title)) {
                }
            }

            // Returning true means the WebView never follows a link by itself. Same-host links are
            // loaded again through loadUrl, without the token and package parameters that initView
            // adds.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A link to another host opens in the plain viewer, away from this page's JS bridge.
                if (!isAppWebUrl(url)) {
                    WebViewActivity.Companion.goActivity(WebviewActivity2.this, "", url);
                } else if (webView != null) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        // A WebView keeps only one chrome client, so this replaces the plain one set at the start
        // of initWeb. The page's own title is shown only when the screen has no title of its own.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (TextUtils.isEmpty(WebviewActivity2.this.title) && !TextUtils.isEmpty(title) && tvTitle!=null) {
                    tvTitle.setText(title);
                }
            }
        });
    }

    /**
     * PermissionX shows the same dialog in two cases: when a reason should be explained and when
     * the user must go to settings. The dialog's confirm button opens this app's system settings.
     * The download runs at once if the permission is already granted, and otherwise only if the
     * request ends with everything granted.
     */
    private void checkStoragePermission(String url) {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionX.init(mActivity).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason((scope, deniedList) -> {
                        ConfirmDialog dialog = new ConfirmDialog(mActivity);
                        dialog.setTitle("需开启读写权限才能使用");
                        dialog.setConfirmText("确定");
                        dialog.setConfirmListener(view -> {
                            Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(mActivity.getPackageName());
                            mActivity.startActivity(intent);
                        });
                        dialog.setCancelListener(view -> {

                        });
                        dialog.show();
                    }).onForwardToSettings((scope, deniedList) -> {
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle("需开启读写权限才能使用");
                dialog.setConfirmText("确定");
                dialog.setConfirmListener(view -> {
                    Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(mActivity.getPackageName());
                    mActivity.startActivity(intent);
                });
                dialog.setCancelListener(view -> {

                });
                dialog.show();
            }).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    downloadReceiptFile(url);
                }
            });
        } else {
            downloadReceiptFile(url);
        }
    }

    /**
     * A page message containing "失败" is taken as a failure and ends here. Otherwise the message is
     * a path joined to the resource base with "/"; for example, "r/1.pdf" becomes resUrl +
     * "/r/1.pdf". On success, RESULT_OK is set for the screen that started this one.
     */
    private void downloadReceiptFile(String url) {
        if (url.contains("失败")) {
            dismissLoading();
            return;
        }
        EnterprisePurchaseManager.getInstance(mActivity).downloadReceipt(InitManager.getInstance().getResUrl() + "/" + url, new DownloadListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
                setResult(RESULT_OK);
            }

            @Override
            public void onError() {
                dismissLoading();
            }
        });
    }

    /**
     * Callback used by downloadReceipt. Both outcomes end with dismissLoading; only success sets a
     * result.
     */
    public interface DownloadListener {
        public void onSuccess();

        public void onError();
    }

    /**
     * A payment value of "2" selects WeChat. Any other value goes to Alipay, including a missing
     * key, for which optString returns "". Malformed JSON is only logged, and the page gets no
     * status.
     */
    private void pay(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String payment = jsonObject.optString("payment");
            String number = jsonObject.optString("number");
            if (payment.equals("2")) { //微信
                wechatPay(number);
            } else { //阿里
                aliPay(number);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Which order request is made depends on tag. If tag matches none of the three titles, no
     * request is made and the page never receives a status.
     */
    private void aliPay(String number) {
        InsNetRequestCallback<String> insNetRequestCallback = new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        String body = jsonObjectData.getString("body");
                        if (!TextUtils.isEmpty(body)) {
                            // payV2 blocks until the payment screen finishes, so it runs on its
                            // own thread. Its result map is handed to mHandler on the main thread
                            // in a Message tagged SDK_PAY_FLAG.
                            Runnable payRunnable = () -> {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(mActivity);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(body, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // The server message is shown only when is_alert is 1. Otherwise a
                            // missing body ends the flow without a toast or a status to the page.
                            if (jsonObject.optInt("is_alert") == 1) {
                                ToastUtil.showLong(jsonObject.optString("message"));
                            }
                        }
                    } else {
                        if (jsonObject.optInt("is_alert") == 1) {
                            ToastUtil.showLong(jsonObject.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Posting status 0 on failure lets onEvent tell the page that the payment did not
                // start.
                WechatPayEvent wechatPayEvent = new WechatPayEvent();
                wechatPayEvent.payStatus = 0;
                EventBus.getDefault().post(wechatPayEvent);
            }
        };
        if (TextUtils.equals("账户",tag) ||TextUtils.equals("饭卡",tag)) {
            OrderManager.getInstance().aliRechargePay(number, insNetRequestCallback);
        } else if (TextUtils.equals("温度卡",tag)) {
            OrderManager.getInstance().aliWenduRechargePay(number, insNetRequestCallback);
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler made without a Looper uses the Looper of the thread that creates it. This field is
     * set while the activity is built on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    WechatPayEvent wechatPayEvent = new WechatPayEvent();
                    // Alipay codes are mapped to the numbers the page gets through andoridFn. For
                    // example, "9000" becomes 1, "6001" becomes 2, and "4000" or any other code
                    // becomes 0.
                    switch (resultStatus) {
                        case "9000":
                            wechatPayEvent.payStatus = 1;
                            break;
                        case "6001":
                            wechatPayEvent.payStatus = 2;
                            break;
                        default:
                            wechatPayEvent.payStatus = 0;
                            break;
                    }
                    EventBus.getDefault().post(wechatPayEvent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Works like aliPay for tag routing and failure handling. On success it only hands the request
     * to the WeChat app and posts nothing itself; the page hears of the outcome only when a
     * WechatPayEvent arrives on the bus.
     */
    private void wechatPay(String number) {
        InsNetRequestCallback<String> insNetRequestCallback = new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if (jsonObjectData != null) {
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(WebviewActivity2.this, jsonObjectData.getString("appid"), false);
                            wxapi.registerApp(jsonObjectData.getString("appid"));
                            PayReq req = new PayReq();
                            req.appId = jsonObjectData.getString("appid");
                            req.partnerId = jsonObjectData.getString("partnerid");
                            req.prepayId = jsonObjectData.getString("prepayid");
                            req.nonceStr = jsonObjectData.getString("noncestr");
                            req.timeStamp = jsonObjectData.getString("timestamp");
                            // The package value has surrounding whitespace trimmed before it is
                            // sent.
                            req.packageValue = jsonObjectData.getString("package").trim();
                            req.sign = jsonObjectData.getString("sign");
                            req.extData = "app data";
                            wxapi.sendReq(req);
                        } else {
                            if (jsonObject.optInt("is_alert") == 1) {
                                ToastUtil.showLong(jsonObject.optString("message"));
                            }
                        }
                    } else {
                        if (jsonObject.optInt("is_alert") == 1) {
                            ToastUtil.showLong(jsonObject.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                WechatPayEvent wechatPayEvent = new WechatPayEvent();
                wechatPayEvent.payStatus = 0;
                EventBus.getDefault().post(wechatPayEvent);
            }
        };
        if (TextUtils.equals("账户",tag) ||TextUtils.equals("饭卡",tag)) {
            OrderManager.getInstance().wechatRechargePay(number, insNetRequestCallback);
        } else if (TextUtils.equals("温度卡",tag)) {
            OrderManager.getInstance().wechatWenduRechargePay(number, insNetRequestCallback);
        }
    }

    /**
     * Parses "k=v&k2=v2" pairs. For example, "video_url=u&title=t" gives {video_url=u, title=t}. A
     * piece with no "=", or one whose value itself holds "=", splits into a number of parts other
     * than 2 and is dropped. A repeated key keeps its last value. The HashMap goes into the intent
     * as a Serializable extra.
     */
    private void jump2Video(String info) {
        String[] split = info.split("&");
        HashMap<String, String> map = new HashMap<>();
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String infoItem = split[i];
                String[] split2 = infoItem.split("=");
                if (split2.length == 2) {
                    map.put(split2[0], split2[1]);
                }
            }
        }
        Intent intent = new Intent(mActivity, JZVideoPlayerActivity.class);
        intent.putExtra("map", map);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. It steps back through page history while there is
        // any, and otherwise falls through to the normal close.
        if (paramInt == 4 && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onDestroy() {
        // Teardown happens in stages, and each stage nulls webView so later stages skip. If audio
        // is playing, the WebView is reloaded, cleared and destroyed without being detached from
        // its parent. Otherwise it is detached and destroyed, and on pages flagged by
        // needClearCatch an empty document is loaded first.
        AudioManager audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.isMusicActive()){
            this.webView.reload();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        if (this.webView!=null && needClearCatch){
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            this.webView.destroy();
            this.webView = null;
        }
        if (this.webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            this.webView.destroy();
            this.webView = null;
        }
        // Unregistering before super.onDestroy means no later WechatPayEvent can reach onEvent
        // once webView may be null.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
