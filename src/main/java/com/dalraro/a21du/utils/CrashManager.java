package com.dalraro.a21du.utils;

import android.content.Context;
import android.util.Log;

/**
 * Default uncaught-exception handler: logs the crash and hands it on to the handler that was set
 * before (the system one, which ends the process).
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashManager";

    public static final CrashManager instance = new CrashManager();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashManager() {
    }

    /**
     * Installs this handler once; later calls only keep the newer context.
     */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + (context == null ? "" : " (" + context.getPackageName() + ")"), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
