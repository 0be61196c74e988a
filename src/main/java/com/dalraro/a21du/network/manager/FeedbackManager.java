/*
 * Sends two POST calls to the feedback API through one lazily created instance: one submits a
 * feedback entry and the other fetches the list of feedback types. Each call builds the same fixed
 * header map and a body map that carries the current login token. It wraps the caller's callback
 * in an adapter typed on InsBaseResponse, then hands the maps and the adapter to a response object
 * whose sendRequest performs the request. The adapters translate results: submission reports
 * success with no payload, while the type list turns each returned map into a FeedbackTypeModel
 * before passing the array on.
 */
package com.dalraro.a21du.network.manager;

import android.util.Log;

import com.dalraro.a21du.mine.bean.FeedbackTypeModel;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapArrayResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class FeedbackManager {

    private FeedbackManager() {}

    /**
     * The Holder class delays creating the single instance until getInstance first touches it, and
     * JVM class initialization makes that creation happen once even when several threads call at
     * the same time.
     */
    private static final class Holder {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    public static FeedbackManager getInstance() {
        return FeedbackManager.Holder.INSTANCE;
    }

    /**
     * Needs an existing login record, because the token is read from getLoginData() without a null
     * check; mobile, content, type and image are put into the body as given, so a null argument
     * becomes a null entry.
     */
    public void commitFeedback(String mobile, String content ,String feedback_type, String img, final InsNetRequestCallback<String> callback) {
        Log.d("", "commitFeedback->mobile:"+mobile+",content:"+content+",feedback_type:"+feedback_type+",img:"+img);
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> param = new HashMap<>();
        param.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        param.put("mobile", mobile);
        param.put("content",content);
        param.put("feedback_type",feedback_type);
        param.put("img",img);

        // The server's reply is dropped here, so the caller only learns success (with a null
        // value) or failure (with a null response and the message).
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                callback.onFailure(null,msg);
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.commitFeedback);

        Log.d("FeedbackManager","commitFeedback->api:"+api);

        // InsGetMapResponse is built with a null constructor argument, and the last sendRequest
        // flag is false, as in every other call in these managers.
        new InsGetMapResponse<>(null).sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    public void getFeedbackTypeList(final InsNetRequestCallback<FeedbackTypeModel[]> callback) {

        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> param = new HashMap<>();
        param.put("token",InsMemberApiManager.getInstance().getLoginData().token);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                // Only an InsGetMapArrayResponse result is converted; for any other response type,
                // no callback method is called.
                if(data instanceof InsGetMapArrayResponse) {
                    InsGetMapArrayResponse mapArrayResponse = (InsGetMapArrayResponse)data;
                    int arraySize = mapArrayResponse.data.size();
                    FeedbackTypeModel[] models = new FeedbackTypeModel[arraySize];
                    for (int i = 0; i < arraySize; i++) {
                        // Each element of the data list is cast to a Map and turned into one model
                        // in the server's order, so a three-item list gives a three-slot array
                        // whose index 0 comes from the first map.
                        models[i] = FeedbackTypeModel.getInstance((Map)mapArrayResponse.data.get(i));
                    }
                    callback.onSuccess(models);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                callback.onFailure(null,msg);
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getFeedbackType);

        new InsGetMapArrayResponse<>().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }
}
