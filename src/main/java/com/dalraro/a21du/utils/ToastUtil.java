package com.dalraro.a21du.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Toasts through blankj ToastUtils. Empty or null text (a server reply without message) shows
 * nothing.
 */
public class ToastUtil {

    public static void showLong(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showLong(text);
    }

    public static void showShort(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showShort(text);
    }
}
