/*
 * Carries an order_code with either a delete flag or a QYG receipt; each constructor sets only its
 * own arguments, so isDelete stays false and unset strings stay null.
 */
package com.dalraro.a21du.mine.bean;

public class OrderChangeEvent {

    public String order_code;
    public boolean isDelete;
    public String qyg_receipt;

    public OrderChangeEvent() {

    }

    public OrderChangeEvent(String order_code) {
        this.order_code = order_code;
    }

    public OrderChangeEvent(String order_code, boolean isDelete) {
        this.order_code = order_code;
        this.isDelete = isDelete;
    }

    public OrderChangeEvent(String order_code, String qyg_receipt) {
        this.order_code = order_code;
        this.qyg_receipt = qyg_receipt;
    }
}
