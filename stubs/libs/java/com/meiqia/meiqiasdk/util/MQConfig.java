// Stand-in for the Meiqia customer-service SDK's MQConfig: the chat service is not reachable
// from these machines and the SDK is served by no registry here. init answers onSuccess (on the
// main thread) with a client id made on this device.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    /** Whether the chat shows the client's avatar (the stand-in shows no chat). */
    public static boolean isShowClientAvatar;

    private static final String CLIENT_ID = UUID.randomUUID().toString();

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(CLIENT_ID));
        }
    }

    /** The client id that init hands out (one per process). */
    public static String getClientId() {
        return CLIENT_ID;
    }
}
