// Stand-in for the JPush push client's notification message: the push service is not reachable
// from these machines and the SDK is served by no registry here.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The notification's extra fields, as JSON text. */
    public String notificationExtras;
}
