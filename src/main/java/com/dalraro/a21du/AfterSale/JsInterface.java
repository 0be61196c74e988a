/*
 * Stores the Context passed to its constructor and declares no methods.
 */
package com.dalraro.a21du.AfterSale;

import android.content.Context;

public class JsInterface {
    private Context mContext;

    public JsInterface(Context mContext) {
        this.mContext = mContext;
    }
}
