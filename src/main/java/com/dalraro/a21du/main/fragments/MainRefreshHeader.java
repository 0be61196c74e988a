/*
 * Behaves exactly like the library's ClassicsHeader and only provides a Context constructor.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

class MainRefreshHeader extends ClassicsHeader {

    public MainRefreshHeader(Context context) {
        super(context);
    }

}
