// Stand-in for Android-PickerView's options-changed callback (the library is served by no
// registry here). Written from the app's callers.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    /** Called whenever a column changes while the picker is open. */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
