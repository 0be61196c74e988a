/*
 * Callbacks for the collect, clear and fold actions, all without arguments.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

public interface ValidGoodsStubClickListener {
    void onClickCollect();

    void onClickClear();

    void onClickFold();
}
