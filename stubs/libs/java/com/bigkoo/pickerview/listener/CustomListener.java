// Stand-in for Android-PickerView's custom-layout callback (the library is served by no
// registry here). Written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Receives the app's own inflated picker layout, so the app can find its views there. */
    void customLayout(View v);
}
