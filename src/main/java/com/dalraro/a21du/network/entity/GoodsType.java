/*
 * Goods type entry with title, img, id and p_id strings, plus a mutable select flag.
 */
package com.dalraro.a21du.network.entity;

public class GoodsType {
    public String title;
    public String img;
    public String id;
    public String p_id;
    //是否选中
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
