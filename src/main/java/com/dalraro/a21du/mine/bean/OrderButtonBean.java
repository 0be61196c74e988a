/*
 * Holds a button label plus two int values, color_int and background_int, all set together through
 * the single constructor.
 */
package com.dalraro.a21du.mine.bean;

public class OrderButtonBean {

    public String text;
    public int color_int;
    public int background_int;

    public OrderButtonBean(String text, int color_int, int background_int) {
        this.text = text;
        this.color_int = color_int;
        this.background_int = background_int;
    }
}
