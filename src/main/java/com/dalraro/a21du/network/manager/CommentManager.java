package com.dalraro.a21du.network.manager;

import android.util.Log;

import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsGetStringResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.entity.UnValuateResponse;
import com.dalraro.a21du.network.entity.ValuatedResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton for the review APIs. Every call builds the same fixed device headers. The token is
 * added only when login data exists, so requests still go out without one when logged out.
 */
public class CommentManager {
    private final static String TAG = "CommentManager";

    private static class Holder {
        private static CommentManager INSTANCE = new CommentManager();
    }

    public static CommentManager getInstance() {
        return CommentManager.Holder.INSTANCE;
    }

    private CommentManager() {

    }

    /**
     * Posts a review for the item given by id. The arguments are put into the form body under the
     * server's field names.
     */
    public void publishComment(String isNiming,String level, String content, String imgs, String id,
                               InsNetRequestCallback<EmptyResponse> callback) {
        HashMap<String, String> head = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        head.put("du21-device", "and");
        head.put("du21-secret", secret);
        head.put("du21-version", "1.2.0");
        head.put("du21-version-code", "30");
        head.put("du21-device-no", "IMEI");


        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            body.put("token", loginData.token);
        }

        body.put("is_niming", isNiming);
        body.put("level", level);
        body.put("content", content);
        body.put("imgs", imgs);
        body.put("id", id);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {

                Log.d(TAG, "login->onSuccess->response:" + response);

                // Success is reported only when the response object is an InsGetMapResponse. Its
                // data is not read, and the caller gets an empty EmptyResponse.
                if (response instanceof InsGetMapResponse) {
                    EmptyResponse member = new EmptyResponse();
                    if (callback != null) callback.onSuccess(member);
                } else {
                    // Any other response type is reported as a failure with a generic
                    // network-error message.
                    if (callback != null) callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                Log.d(TAG, "login->onFailure->response:" + response + ",errorMsg:" + errorMsg);

                if (response instanceof InsGetStringResponse) {
                    EmptyResponse member = new EmptyResponse();
                    if (callback != null) callback.onFailure(member, errorMsg);
                } else {
                    if (callback != null) callback.onFailure(null, errorMsg);
                }
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.publishComment);

        new InsGetMapResponse<>(new EmptyResponse()).sendRequest(api, InsInternetConfig.RequestMethod.POST, head, body,
                requestCallback, false);
    }

    /**
     * Fetches one page of goods still waiting for a review. page and size are sent unchanged, and
     * the order id goes under "order_code".
     */
    public void unValuateList(String orderId, int page, int size,
                              InsNetRequestCallback<UnValuateResponse> callback) {
        HashMap<String, String> head = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        head.put("du21-device", "and");
        head.put("du21-secret", secret);
        head.put("du21-version", "1.2.0");
        head.put("du21-version-code", "30");
        head.put("du21-device-no", "IMEI");


        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            body.put("token", loginData.token);
        }

        body.put("page", page);
        body.put("size", size);
        body.put("order_code", orderId);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {

                Log.d(TAG, "login->onSuccess->response:" + response);

                if (response instanceof InsGetMapResponse) {

                    // Code 0 means success. Any other code only shows the server message as a
                    // toast and calls no callback, so callers must not rely on hearing back in
                    // that case.
                    if (response != null && response.code == 0) {
                        InsGetMapResponse map = (InsGetMapResponse) response;
                        // Expects data to hold a "count" map and a "list" array. The raw casts
                        // throw ClassCastException if the server sends other types.
                        UnValuateResponse unValuateResponse = new UnValuateResponse(
                                (HashMap)map.data.get("count"), (ArrayList)map.data.get("list"));
                        if (callback != null) callback.onSuccess(unValuateResponse);
                    } else {
                        if (response.message != null) ToastUtil.showLong(response.message);
                    }

                } else {
                    if (callback != null) callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                Log.d(TAG, "login->onFailure->response:" + response + ",errorMsg:" + errorMsg);
                // A failure carrying code 0 still forwards the message to the callback. A nonzero
                // code only shows a toast and leaves the callback uncalled.
                if (response != null && response.code == 0) {
                    if (response instanceof InsGetStringResponse) {
                        InsGetMapResponse map = (InsGetMapResponse) response;
                        UnValuateResponse unValuateResponse = new UnValuateResponse(
                                (HashMap)map.data.get("count"), (ArrayList)map.data.get("list"));
                        if (callback != null) callback.onFailure(unValuateResponse, errorMsg);
                    } else {
                        if (callback != null) callback.onFailure(null, errorMsg);
                    }
                } else {
                    if (response != null && response.message != null) ToastUtil.showLong(response.message);
                }

            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.unValuate);

        new InsGetMapResponse<>(new EmptyResponse()).sendRequest(api, InsInternetConfig.RequestMethod.POST, head, body,
                requestCallback, false);
    }

    /**
     * Same flow as unValuateList, but for goods that already have a review, and it yields a
     * ValuatedResponse.
     */
    public void valuatedList(String orderId, int page, int size,
                              InsNetRequestCallback<ValuatedResponse> callback) {
        HashMap<String, String> head = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        head.put("du21-device", "and");
        head.put("du21-secret", secret);
        head.put("du21-version", "1.2.0");
        head.put("du21-version-code", "30");
        head.put("du21-device-no", "IMEI");


        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            body.put("token", loginData.token);
        }

        body.put("page", page);
        body.put("size", size);
        body.put("order_code", orderId);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {

                Log.d(TAG, "login->onSuccess->response:" + response);

                // Here the code is checked before the type. A code 0 response of another type
                // reaches the callback as a failure. A nonzero code only shows a toast.
                if (response != null && response.code == 0) {
                    if (response instanceof InsGetMapResponse) {
                        InsGetMapResponse map = (InsGetMapResponse) response;
                        ValuatedResponse unValuateResponse = new ValuatedResponse(
                                (HashMap)map.data.get("count"), (ArrayList)map.data.get("list"));
                        if (callback != null) callback.onSuccess(unValuateResponse);
                    } else {
                        if (callback != null) callback.onFailure(null, "网络异常，请稍后再试");
                    }
                } else {
                    if (response.message != null) ToastUtil.showLong(response.message);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                Log.d(TAG, "login->onFailure->response:" + response + ",errorMsg:" + errorMsg);
                if (response != null && response.code == 0) {
                    if (response instanceof InsGetStringResponse) {
                        InsGetMapResponse map = (InsGetMapResponse) response;
                        ValuatedResponse unValuateResponse = new ValuatedResponse(
                                (HashMap)map.data.get("count"), (ArrayList)map.data.get("list"));
                        if (callback != null) callback.onFailure(unValuateResponse, errorMsg);
                    } else {
                        if (callback != null) callback.onFailure(null, errorMsg);
                    }
                } else {
                    if (response != null && response.message != null) ToastUtil.showLong(response.message);
                }

            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.valuated);

        new InsGetMapResponse<>(new EmptyResponse()).sendRequest(api, InsInternetConfig.RequestMethod.POST, head, body,
                requestCallback, false);
    }
}
