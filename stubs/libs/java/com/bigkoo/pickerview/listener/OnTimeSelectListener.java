// Stand-in for Android-PickerView's time-selected callback (the library is served by no
// registry here). Written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called when the submit button is pressed, with the chosen date. */
    void onTimeSelect(Date date, View v);
}
