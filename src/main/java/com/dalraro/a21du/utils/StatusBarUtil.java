package com.dalraro.a21du.utils;

import android.content.Context;

/**
 * Status bar helpers (the third-party com.jaeger.library.StatusBarUtil colours the bar).
 */
public class StatusBarUtil {

    /**
     * Height of the status bar in px, from the system dimen "status_bar_height"; 0 if unknown.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
