/*
 * Callback interface passing a new checked state together with a string tag.
 */
package com.dalraro.a21du.shopping_cart.view;

public interface OnCheckChangeListener {

    void onCheckChange(boolean checked, String tag);
}
