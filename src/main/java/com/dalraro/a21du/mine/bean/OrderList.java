/*
 * Wraps an array of OrderModel entries; list stays null until something assigns it.
 */
package com.dalraro.a21du.mine.bean;

public class OrderList {

    public OrderModel[] list;

}
