/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager. Hiding needs a window
 * token, taken from a given view or from the activity's focused view, and showing needs the target
 * view to be focused. The flags differ by method: openKeybord shows with SHOW_FORCED. Methods that
 * hide with HIDE_NOT_ALWAYS leave such a forced keyboard open, while closeKeybord and
 * hidenSoftWare pass 0 and close it.
 */
package com.dalraro.a21du.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SoftUtil {
    /**
     * 切换软键盘显示状态
     */
    public static void showSoftInput(Context mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when it is hidden and hides it when it is shown, except that
        // HIDE_NOT_ALWAYS does not hide one opened with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 软键盘显示还是隐藏，始终返回true
     */
    public static boolean isShowSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        return true;
    }

    /**
     * 收起软键盘
     */
    public static void closeSoftInput(Context mActivity) {
        InputMethodManager manager = ((InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // The context must be an Activity, since it is cast to one; with no focused view there is
        // no token and nothing happens.
        if (manager != null && ((Activity) mActivity).getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(((Activity) mActivity).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * The view only supplies the window token, so any view attached to the keyboard's window
     * works.
     */
    public static void hidenSoftWare(Context mContext, View view) {
        ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeybord(EditText passWordTv, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passWordTv, InputMethodManager.SHOW_FORCED);
    }

    public static void closeKeybord(EditText passWordTv, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passWordTv.getWindowToken(), 0);
    }

    /**
     * 强制隐藏软键盘
     */
    public static void hideInputForce(Activity activity) {
        // Does nothing for a null activity or when no view has focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param view    定位的View
     */
    public static void showInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method shows only for the focused view; a
            // view that cannot take focus gets no keyboard.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }


}
