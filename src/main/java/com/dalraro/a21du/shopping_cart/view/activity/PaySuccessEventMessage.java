/*
 * Empty message object that carries no fields, only its type.
 */
package com.dalraro.a21du.shopping_cart.view.activity;

/**
 * 支付成功通知消息
 */
public class PaySuccessEventMessage {

    public PaySuccessEventMessage() {
    }

}
