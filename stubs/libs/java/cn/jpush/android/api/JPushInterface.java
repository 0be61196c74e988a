// Stand-in for the JPush push client: the push service is not reachable from these machines
// and the SDK is served by no registry here. init registers with nothing; no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
