// Stand-in for the Bugly crash-report SDK: its report server is outside and can't be reached
// from these machines. Initialising it installs no crash handler and sends nothing; the app's own
// CrashManager logs uncaught exceptions.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reports stay on this machine (app id " + appId + ")");
    }
}
