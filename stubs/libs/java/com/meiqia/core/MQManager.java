// Stand-in for the Meiqia customer-service SDK's MQManager: the chat service is not reachable
// from these machines and the SDK is served by no registry here. Nothing leaves the device:
// the client goes "online" locally and its info is kept in memory; callbacks come on the main
// thread.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MQManager {

    private static MQManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> clientInfo = new HashMap<>();
    private boolean serviceOpen;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    /** Answers onSuccess with an empty agent, the client id and no offline messages. */
    public void setCurrentClientOnline(OnClientOnlineCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(new MQAgent(), MQConfig.getClientId(), new ArrayList<>()));
        }
    }

    /** Keeps the info in memory and answers onSuccess. */
    public void updateClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        if (info != null) {
            clientInfo.putAll(info);
        }
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    public void openMeiqiaService() {
        serviceOpen = true;
    }

    public void closeMeiqiaService() {
        serviceOpen = false;
    }
}
