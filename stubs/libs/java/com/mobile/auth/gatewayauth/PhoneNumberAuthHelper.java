// Stand-in for the one-key number login SDK's PhoneNumberAuthHelper: the carrier sign-in
// service is not reachable from these machines and the SDK is served by no registry here. It
// never signs anyone in: the environment check and the token request both fail through
// onTokenFailed (on the main thread, to the listener set at that moment), so the app's own
// SMS-code and password login carry on.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;

    /** Failure codes sent, chosen from the app's own table: both advise another login way. */
    static final String CODE_ENV_UNAVAILABLE = "600005";
    static final String CODE_TOKEN_FAILED = "600002";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; listener replaces the one set before. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Accepted; there is no service to use it with. */
    public void setAuthSDKInfo(String info) {
    }

    /** Nothing is cached here, so there is nothing to clear. */
    public void clearPreInfo() {
    }

    /** No login page or loading is shown here. */
    public void hideLoginLoading() {
    }

    /** Reports the environment as unavailable. */
    public void checkEnvAvailable(int type) {
        fail(CODE_ENV_UNAVAILABLE, "one-key login is not available in this environment");
    }

    /** Fails: no carrier token can be had here. */
    public void getLoginToken(Context context, int timeoutMillis) {
        fail(CODE_TOKEN_FAILED, "one-key login is not available in this environment");
    }

    private void fail(String code, String msg) {
        String ret;
        try {
            ret = new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> {
            TokenResultListener current = listener;
            if (current != null) {
                current.onTokenFailed(ret);
            }
        });
    }
}
