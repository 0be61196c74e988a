package com.dalraro.a21du.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalraro.a21du.MyApplication;

/**
 * Toasts on the main thread, wherever they are asked for. Empty or null text (a server reply
 * without message) shows nothing.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(MyApplication.getInstance(), text, duration).show());
        }
    }
}
