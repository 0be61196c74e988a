/*
 * Drops any click that comes within 800 ms of the previous one and passes the rest to the
 * subclass's onSingleClick.
 */
package com.dalraro.a21du.main.view;

import android.view.View;

/**
 * 点击事件包装类：防连点
 */
public abstract class OnClickListenerWrapper implements View.OnClickListener {

    /**
     * Static, so all wrapper instances share one timestamp: a click on one view can block a click
     * on another.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {

        if (isFastDuplicateClick()) {
            return;
        }

        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);

    protected boolean isFastDuplicateClick() {//这里是自己定义的不能快速（连续）点击
        long currentTimeMillis = System.currentTimeMillis();
        long clickInterval = currentTimeMillis - lastClickTime;
        // Updated even for dropped clicks, so taps every 500 ms keep being dropped after the
        // first.
        lastClickTime = currentTimeMillis;
        if (0 < clickInterval && clickInterval < 800) {
            return true;
        }
        return false;
    }

}
