/*
 * Converts dp to pixels with the display metrics of the given context. Both results use the same
 * density.
 */
package com.dalraro.a21du.sku.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp 与 px 换算
 */
public class ScreenUtils {

    /**
     * Private so the class holds only static helpers.
     */
    private ScreenUtils() {
    }

    /**
     * dp 转 px，不取整。
     */
    public static float dp2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * dp 转 px，四舍五入取整。
     */
    public static int dp2PxInt(Context context, float dp) {
        // Rounds by adding 0.5 before the int cast truncates. For example, 10dp at density 2.75
        // gives 27.5, and 27.5 + 0.5 truncates to 28.
        return (int) (dp2Px(context, dp) + 0.5f);
    }
}
