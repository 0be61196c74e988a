package com.dalraro.a21du.login.utils;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Look of the one-key login page of the number-auth SDK. The SDK here is a stand-in with no page
 * of its own, so configAuthPage() sets nothing.
 */
public class BaseUIConfig {

    protected final Activity mActivity;
    protected final PhoneNumberAuthHelper mAuthHelper;

    protected BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new BaseUIConfig(activity, authHelper);
    }

    /**
     * Configures the auth page before the login token is requested.
     */
    public void configAuthPage() {
    }
}
