package com.dalraro.a21du.wxapi;

/**
 * Result of a payment made from a web page: 1 paid, 2 cancelled by the user, 0 failed.
 * WXPayEntryActivity posts it for WeChat and WebviewActivity2 for Alipay; WebviewActivity2 hands
 * payStatus to the page.
 */
public class WechatPayEvent {
    public int payStatus;
}
