// Stand-in for Android-PickerView's options-selected callback (the library is served by no
// registry here). Written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called when the submit button is pressed, with the chosen index of each column. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
