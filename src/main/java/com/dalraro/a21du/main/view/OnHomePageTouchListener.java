/*
 * One-method callback that hands a MotionEvent to its implementer.
 */
package com.dalraro.a21du.main.view;

import android.view.MotionEvent;

public interface OnHomePageTouchListener {
    void onTouch(MotionEvent ev);
}
