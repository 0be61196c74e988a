/*
 * Reports an advert click to the server through a lazily created singleton. addAdvertClick builds
 * fixed request headers and a parameter map that holds the current login token and an optional
 * slide id, then posts them to the clickAdvert endpoint through an InsGetStringResponse. A wrapper
 * callback unwraps the string payload of that response and passes it to the caller's callback on
 * success or failure.
 */
package com.dalraro.a21du.advert.manager;

import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetStringResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

import java.util.HashMap;

public class AdvertManager {

    private AdvertManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class loading makes the
     * single creation thread-safe.
     */
    private static class Holder {
        private static final AdvertManager INSTANCE = new AdvertManager();
    }

    public static AdvertManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addAdvertClick(String advert_id, final InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> map = new HashMap();
        // The token is read from the login data at call time, so a later login changes what the
        // next click sends.
        map.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // A null advert_id leaves slide_id out of the map rather than sending a null value.
        if (advert_id != null) {
            map.put("slide_id", advert_id);
        }
        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                // A success payload of any other response type is dropped, and the caller's
                // onSuccess is not called.
                if (data instanceof InsGetStringResponse) {
                    InsGetStringResponse response = (InsGetStringResponse) data;
                    callback.onSuccess(response.data);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errtext) {
                if (response instanceof InsGetStringResponse) {
                    InsGetStringResponse responseString = (InsGetStringResponse) response;
                    callback.onFailure(responseString.data, errtext);
                } else {
                    callback.onFailure(null, errtext);
                }
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.clickAdvert);

        InsGetStringResponse getStringResponse = new InsGetStringResponse();
        getStringResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, map, insNetRequestCallback, false);

    }
}
