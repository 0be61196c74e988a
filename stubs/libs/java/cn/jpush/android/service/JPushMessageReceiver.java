// Stand-in for the JPush push client's message receiver base: the push service is not
// reachable from these machines and the SDK is served by no registry here. onReceive hands a
// NotificationMessage carried under EXTRA_NOTIFICATION_MESSAGE to onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** Serializable extra holding the opened NotificationMessage. */
    public static final String EXTRA_NOTIFICATION_MESSAGE = "cn.jpush.android.extra.NOTIFICATION_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent == null ? null : intent.getSerializableExtra(EXTRA_NOTIFICATION_MESSAGE);
        if (message instanceof NotificationMessage) {
            onNotifyMessageOpened(context, (NotificationMessage) message);
        }
    }

    /** Called when the user opens a notification. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
