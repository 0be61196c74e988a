/*
 * Reports an ad-slide click to the server through a lazily created singleton. Each call builds
 * fixed headers and a body holding the current login token plus the optional slide id, then sends
 * a POST through GetJsonResponse. The callback it passes ignores both success and failure, so
 * callers get no feedback.
 */
package com.dalraro.a21du.network.manager;

import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;

public class AdManager {

    /**
     * The nested holder class is initialised only on the first getInstance call, and the JVM's
     * class initialisation makes that creation happen exactly once even across threads.
     */
    private static final class Holder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.Holder.INSTANCE;
    }

    private AdManager() {

    }

    public void updateAdClick(String id) {
        HashMap<String, String> head = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        // Header values are constants, rebuilt into a fresh map on every call.
        head.put("du21-device", "and");
        head.put("du21-secret", secret);
        head.put("du21-version", "1.2.0");
        head.put("du21-version-code", "30");
        head.put("du21-device-no", "IMEI");

        // A login must exist before calling: if getLoginData returns null, the token access below
        // throws NullPointerException.
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        body.put("token", loginData.token);

        // A null id leaves the slide_id key out of the body entirely instead of sending a null
        // value.
        if (id != null) {
            body.put("slide_id", id);
        }

        // Both handlers are empty, so the outcome of the request is discarded.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateADClick);
        GetJsonResponse baseResponse = new GetJsonResponse();
        // Sent as a POST; GetJsonResponse performs the request and reports back through the empty
        // callback.
        baseResponse.sendRequest(api, InsInternetConfig.RequestMethod.POST, head, body, requestCallback, false);
    }

}
