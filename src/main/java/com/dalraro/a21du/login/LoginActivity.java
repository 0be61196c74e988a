/*
 * Runs the login screen, which offers three sign-in paths: an SMS verification code, an account
 * and password, and a one-tap carrier login through PhoneNumberAuthHelper. onCreate clears any
 * stored login and user data, then binds the views and prepares the auth SDK. The currentState
 * field chooses which input panel baseStateChangeUI shows and which request the login button
 * sends. The verification button is locked by a one-second countdown, driven by the time field and
 * the MyHandler messages. Every path that succeeds ends in goHome, which opens HomeActivity and
 * finishes this screen.
 */
package com.dalraro.a21du.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.login.utils.BaseUIConfig;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_title;
    private TextView tv_login_get_verification_code;
    private EditText edt_login_username_input;
    private EditText edt_login_password_input;
    private ConstraintLayout cl_input_username;
    private ConstraintLayout cl_input_code;
    private EditText edt_login_verification_input;
    private EditText edt_login_phone_input;
    private TextView tv_login_login;
    private TextView tv_zheng_ze;

    private ImageView iv_check;

    private final String TAG = "LoginActivity";

    private InsMemberApiManager memberApiManager;
    private InitManager initManager;

    public static final String KEY_LOCAL_LOGIN_DATA = "localLoginInfo";

    private static final int STATE_YAN_ZHENG_MA = 1;
    private static final int STATE_MI_MA = 2;
    private int currentState = STATE_YAN_ZHENG_MA;
    private TextView tv_login_change;

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;

    private BaseUIConfig mUIConfig;

    /**
     * Shows the panel for currentState and clears the fields of the hidden panel, so values typed
     * in one mode are never sent in the other. Entering password mode also cancels pending
     * countdown messages and sets time to 0 before calling countDown. That re-enables the code
     * button and resets its text, so an unfinished countdown is not still running on return to
     * code mode.
     */
    private void baseStateChangeUI() {
        if (currentState == STATE_YAN_ZHENG_MA) {
            cl_input_code.setVisibility(View.VISIBLE);
            cl_input_username.setVisibility(View.INVISIBLE);
            tv_login_change.setText("企业登录");
            edt_login_username_input.setText("");
            edt_login_password_input.setText("");
            tv_login_title.setText("手机验证码登录");
        } else {
            cl_input_code.setVisibility(View.INVISIBLE);
            cl_input_username.setVisibility(View.VISIBLE);
            tv_login_change.setText("验证登录");
            edt_login_phone_input.setText("");
            edt_login_verification_input.setText("");
            handler.removeCallbacksAndMessages(null);
            time = 0;
            countDown();
            tv_login_title.setText("企业账号登录");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound in initView, after initData, because initView uses initManager for its
        // init request. baseStateChangeUI then needs those views, and sdkInit must run before
        // onDestroy can clear the auth listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Any other activity is closed and the stored login and user info are cleared, so reaching
        // this screen acts as a logout.
        ActivityUtils.finishOtherActivities(this.getClass());
        InsMemberApiManager.getInstance().clearLoginData();
        InsMemberApiManager.getInstance().clearUserInfoData();
        initData();
        initView();

        baseStateChangeUI();
        sdkInit("YOUR_AUTH_SDK_INFO");
    }

    @Override
    protected void onDestroy() {
        // Detaches the token listener from the auth helper so it stops calling back into a
        // destroyed activity.
        mPhoneNumberAuthHelper.setAuthListener(null);
        super.onDestroy();
    }

    /**
     * Builds the one listener that receives every result of the one-tap flow, then gets the helper
     * with that listener and clears its cached pre-fetch info. It also sets the SDK credentials
     * and builds the auth-page UI config that avoidPwdLogin applies before each token request.
     */
    private void sdkInit(String secretInfo) {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                mPhoneNumberAuthHelper.hideLoginLoading();
                TokenRet tokenRet;
                try {
                    tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        // The carrier token is exchanged for an app login. On success the result
                        // is saved as JSON under KEY_LOCAL_LOGIN_DATA, the listener is detached so
                        // no later SDK callback reaches this screen, and goHome runs.
                        memberApiManager.oneKeyLogin(tokenRet.getToken(), new InsNetRequestCallback<InsLoginData>() {
                            @Override
                            public void onSuccess(InsLoginData loginData) {
                                Log.d(TAG, "onSuccess->insLoginData:" + loginData);
                                SPUtils.getInstance(MyApplication.getInstance())
                                        .put(KEY_LOCAL_LOGIN_DATA, new Gson().toJson(loginData));
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                goHome();
                            }

                            @Override
                            public void onFailure(InsLoginData data, String errorMsg) {
                                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The loading dialog is dismissed as soon as the request is dispatched,
                        // not when it finishes, so the server round trip runs without the dialog.
                        dismissLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Every failure hides both loading indicators and detaches the listener, even when
                // the result cannot be parsed, so the user can start over with another method.
                dismissLoading();
                Log.e(TAG, "获取token失败：" + s);
                mPhoneNumberAuthHelper.hideLoginLoading();
                TokenRet tokenRet;
                try {
                    tokenRet = TokenRet.fromJson(s);
                    handleOneKeyLoginTokenFailed(tokenRet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this.getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.clearPreInfo();
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        mUIConfig = BaseUIConfig.init(this, mPhoneNumberAuthHelper);
    }

    /**
     * 一键登录失败回调
     */
    private void handleOneKeyLoginTokenFailed(TokenRet tokenRet) {
        // Turns each known failure code into a long toast. Any code not listed here falls through
        // with no message to the user, since it was already logged in onTokenFailed.
        switch (tokenRet.getCode()) {
            case "600002":
                ToastUtil.showLong("唤起一键登录页面失败，建议切换到其他登录方式");
                break;
            case "600004":
                ToastUtil.showLong("一键登录版本过低，请升级SDK版本");
                break;
            case "600005":
                ToastUtil.showLong("建议切换到其他登录方式");
                break;
            case "600007":
                ToastUtil.showLong("未检测到SIM卡，请检查SIM卡后重试");
                break;
            case "600008":
                ToastUtil.showLong("请开启移动数据网络后重试");
                break;
            case "600009":
                ToastUtil.showLong("无法判断运营商");
                break;
            case "600010":
                ToastUtil.showLong("未知异常");
                break;
            case "600012":
                ToastUtil.showLong("检查数据网络环境后重试");
                break;
            case "600013":
                ToastUtil.showLong("运营商维护升级，该功能不可用");
                break;
            case "600014":
                ToastUtil.showLong("运营商维护升级，该功能调用次数已达上限");
                break;
            case "600015":
                ToastUtil.showLong("请求超时，请切换到其他登录方式");
                break;
            case "600017":
                ToastUtil.showLong("AppID、AppKey解析失败");
                break;
            case "600021":
                ToastUtil.showLong("点击登录时检测到运营商已切换");
                break;
        }
    }

    private void initData() {
        memberApiManager = InsMemberApiManager.getInstance();
        initManager = InitManager.getInstance();
    }

    @Override
    public void initView() {
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        cl_input_username = (ConstraintLayout) findViewById(R.id.cl_input_username);
        cl_input_code = (ConstraintLayout) findViewById(R.id.cl_input_code);
        edt_login_username_input = (EditText) findViewById(R.id.edt_login_username_input);
        edt_login_password_input = (EditText) findViewById(R.id.edt_login_password_input);
        tv_login_change = (TextView) findViewById(R.id.tv_login_change);
        tv_login_get_verification_code = (TextView) findViewById(R.id.tv_login_get_verification_code);
        edt_login_verification_input = (EditText) findViewById(R.id.edt_login_verification_input);
        edt_login_phone_input = (EditText) findViewById(R.id.edt_login_phone_input);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        // The checkbox keeps its state only as the view's selected flag. Both login buttons read
        // that flag in onClick before they do anything.
        iv_check.setOnClickListener(v -> {
            iv_check.setSelected(!iv_check.isSelected());
        });
        tv_zheng_ze = (TextView) findViewById(R.id.tv_zheng_ze);
        setSpan();
        TextView tv_login_fast = (TextView) findViewById(R.id.tv_login_fast);
        tv_login_login = (TextView) findViewById(R.id.tv_login_login);
        tv_login_change.setOnClickListener(LoginActivity.this);
        tv_login_login.setOnClickListener(LoginActivity.this);

        tv_login_fast.setOnClickListener(LoginActivity.this);
        tv_login_get_verification_code.setOnClickListener(LoginActivity.this);

        //调用组件初始化接口
        initManager.getInitRes(new InsNetRequestCallback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
                Log.d(TAG, "getInitRes->onSuccess->initData:" + initData);
            }

            @Override
            public void onFailure(InitData initData, String errorMsg) {
                Log.d(TAG, "getInitRes->onFailure->initData:"
                        + initData + ",errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * The span offsets depend on the exact text that is appended. The 7-character prefix puts the
     * first link at 7 to 20, covering its 13 characters with the closing bracket. The separator
     * sits at 20, and the second 13-character title runs from 21 to 34. Any change to these
     * strings needs new offsets.
     */
    private void setSpan() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我已阅读并同意").append("《21度网上商城用户协议》").append("、")
                .append("《21度网上商城隐私政策》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the user agreement page at the app's base URL in the in-app WebView.
                WebViewActivity.Companion.goActivity(mActivity, "用户服务协议",
                        InsBaseResponse.BASE_URL + "/app/user-xieyi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the theme blue with no underline, overriding the default link
                // look.
                ds.setColor(getResources().getColor(R.color.blue_3_10));
                ds.setUnderlineText(false);
            }
        }, 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.Companion.goActivity(mActivity, "21度网上商城隐私政策",
                        InsBaseResponse.BASE_URL + "/app/yinsi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_3_10));
                ds.setUnderlineText(false);
            }
        }, 21, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_zheng_ze.setText(spannableStringBuilder);
        // Without LinkMovementMethod, the ClickableSpans would be drawn but taps on them would not
        // fire.
        tv_zheng_ze.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_change:
                // Toggles between the two modes. baseStateChangeUI then swaps the panels and
                // clears the fields of the mode being left.
                if (currentState == STATE_MI_MA) {
                    currentState = STATE_YAN_ZHENG_MA;
                } else {
                    currentState = STATE_MI_MA;
                }
                baseStateChangeUI();
                break;
            case R.id.tv_login_fast:
                if (getCurrentFocus() != null) {
                    /*隐藏软键盘*/
                    HideSoftInput(getCurrentFocus().getWindowToken());
                }
                // The agreement must be accepted before one-tap login starts. Otherwise the method
                // returns early with only a toast.
                if (!iv_check.isSelected()) {
                    ToastUtil.showLong("请先同意用户服务协议");
                    return;
                }
                avoidPwdLogin();
                break;
            case R.id.tv_login_get_verification_code:
                String phone = edt_login_phone_input.getText().toString();
                // Checks only that the text is exactly 11 characters long. For example, a 10-digit
                // entry is rejected here, while 11 non-digit characters would pass this check.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showShort("请输入正确手机号！");
                    return;
                }
                edt_login_phone_input.clearFocus();
                edt_login_verification_input.requestFocus();
                // The button is disabled first, then time is set to 60 and an immediate message is
                // sent. The handler lowers time to 59 and shows it, so the first visible value is
                // 59.
                tv_login_get_verification_code.setClickable(false);
                time = 60;
                handler.sendEmptyMessage(MSG_COUNT_DOWN);

                Editable editable = edt_login_phone_input.getText();
                if (editable != null) {
                    String phoneNumber = editable.toString();
                    // The countdown has already started. A failure shows the message and ends the
                    // countdown so the button can be used again.
                    initManager.sendVerificationCode(phoneNumber, new InsNetRequestCallback<InsBaseResponse>() {
                        @Override
                        public void onSuccess(InsBaseResponse response) {
                            Log.d(TAG, "发送验证码成功");
                        }

                        @Override
                        public void onFailure(InsBaseResponse response, String errorMsg) {
                            Log.d(TAG, "发送验证码失败->errorMsg:" + errorMsg);
                            ToastUtil.showShort(errorMsg);
                            handler.removeCallbacksAndMessages(null);
                            time = 0;
                            countDown();
                        }
                    });
                }
                break;
            // Runs the same agreement check as one-tap login, then sends the request that matches
            // the input panel now shown.
            case R.id.tv_login_login:
                if (getCurrentFocus() != null) {
                    /*隐藏软键盘*/
                    HideSoftInput(getCurrentFocus().getWindowToken());
                }
                if (!iv_check.isSelected()) {
                    ToastUtil.showLong("请先同意用户服务协议");
                    return;
                }
                if (currentState == STATE_YAN_ZHENG_MA) {
                    loginByVeriCode();
                } else if (currentState == STATE_MI_MA) {
                    loginByPwd();
                }
                break;
        }
    }

    /**
     * time holds the seconds left on the verification-code countdown. It is shared by onClick,
     * baseStateChangeUI, the send-failure callback and MyHandler, and each tick runs on the
     * handler's thread.
     */
    private static final int MSG_COUNT_DOWN = 1;
    private int time = 60;
    /**
     * Created as a field initializer, so the handler exists before onCreate. The no-argument
     * Handler constructor ties it to the looper of the thread that builds the activity.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a finished activity
     * alive. Messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LoginActivity> weakReference;

        private MyHandler(LoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LoginActivity loginActivity = weakReference.get();
            if (loginActivity != null) {
                switch (msg.what) {
                    case MSG_COUNT_DOWN:
                        // Decrements only while time is above 0, so a message left over after time
                        // was reset to 0 changes nothing.
                        if (loginActivity.time > 0) {
                            loginActivity.time--;
                            loginActivity.countDown();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each call shows the remaining seconds and, while time is above 0, schedules the next tick
     * one second later. At 0 it restores the button, so the chain of messages stops by itself. For
     * example, a reset from 60 ends after 60 ticks, about one minute later.
     */
    public void countDown() {
        String show = time + "s后获取";
        tv_login_get_verification_code.setText(show);
        if (time > 0) {
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        } else {
            tv_login_get_verification_code.setClickable(true);
            tv_login_get_verification_code.setText("获取验证码");
        }
    }

    /**
     * The checks run in order: account, then password, then network, and each stops at the first
     * failure with its own toast. The loading dialog appears only once all three pass.
     */
    private void loginByPwd() {
        String username = null;
        Editable editable = edt_login_username_input.getText();
        if (editable != null) {
            username = editable.toString();
        }
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = null;
        Editable editable1 = edt_login_password_input.getText();
        if (editable1 != null) {
            password = editable1.toString();
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isNetworkConnected(this)) {
            ToastUtil.showShort("网络链接失败，请检查网络");
            return;
        }

        showLoading();

        // The "password" grant type sends the account and password. loginByVeriCode uses the same
        // call with the "common" type and sends the phone and code instead.
        memberApiManager.login(username, password, "password",
                new InsNetRequestCallback<InsLoginData>() {
                    @Override
                    public void onSuccess(InsLoginData insLoginData) {
                        dismissLoading();
                        Log.d(TAG, "login success->insLoginData:" + insLoginData);
                        goHome();
                    }

                    @Override
                    public void onFailure(InsLoginData insLoginData, String errorMsg) {
                        ToastUtil.showShort(errorMsg);
                        dismissLoading();
                        Log.d(TAG, "login fail->insLoginData:" + insLoginData + ",errorMsg:" + errorMsg);
                        // The login button is made clickable again after a failure so the user can
                        // retry.
                        tv_login_login.setClickable(true);
                    }
                });
    }

    /**
     * Mirrors loginByPwd: the phone number, then the code, then the network are checked in that
     * order before any request is sent. The phone is only checked for being empty here; the length
     * check happens when a code is requested.
     */
    private void loginByVeriCode() {
        String phone = null;
        Editable editable = edt_login_phone_input.getText();
        if (editable != null) {
            phone = editable.toString();
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String verificationCode = null;
        Editable editable1 = edt_login_verification_input.getText();
        if (editable1 != null) {
            verificationCode = editable1.toString();
        }
        if (TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isNetworkConnected(this)) {
            ToastUtil.showShort("网络链接失败，请检查网络");
            return;
        }

        showLoading();

        // The phone number and SMS code go through the same login call as the password path, told
        // apart by the "common" grant type.
        memberApiManager.login(phone, verificationCode, "common",
                new InsNetRequestCallback<InsLoginData>() {
                    @Override
                    public void onSuccess(InsLoginData insLoginData) {
                        dismissLoading();
                        Log.d(TAG, "login success->insLoginData:" + insLoginData);
                        goHome();
                    }

                    @Override
                    public void onFailure(InsLoginData insLoginData, String errorMsg) {
                        ToastUtil.showShort(errorMsg);
                        dismissLoading();
                        Log.d(TAG, "login fail->insLoginData:" + insLoginData + ",errorMsg:" + errorMsg);
                        tv_login_login.setClickable(true);
                    }
                });
    }

    /**
     * Returns false when the context is null or there is no active network. Otherwise it returns
     * the active network's isAvailable value.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Fetches the helper again with the same token listener, checks the environment for the login
     * service, and applies the auth-page UI config. Then it requests a login token with a 5000 ms
     * timeout. All results come back through mTokenResultListener from sdkInit, and the loading
     * dialog shown here is dismissed there.
     */
    private void avoidPwdLogin() {
        showLoading();
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this.getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        mUIConfig.configAuthPage();

        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }

    /**
     * The login screen is finished after HomeActivity starts, so Back from the home screen does
     * not return here.
     */
    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
