/*
 * Handles only the notification-opened callback of JPushMessageReceiver and passes the context and
 * message straight on, unchecked. Every other callback keeps the base class behaviour.
 */
package com.dalraro.a21du.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送的消息接收：用户点开通知时交给 MessageOpenOperateHelper 打开对应页面。
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        MessageOpenOperateHelper.operate(context, message);
    }
}
