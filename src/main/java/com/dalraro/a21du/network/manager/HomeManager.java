/*
 * Wraps five home-screen POST calls behind one lazily created instance: site top content, an area
 * list, a paged discount-goods list, logging an event for a video, and updating the user's city.
 * Every call builds the same header map with zero coordinates, puts the login token into the body,
 * sends through a response object created for that call, and adapts the result for the caller's
 * callback. Four calls use GetJsonResponse and either pass its raw JSON text on or, for discount
 * goods, parse it with Gson into DiscountGoodsData. The city update uses InsGetMapResponse and
 * forwards the response object itself. The calls do not depend on each other, so they need no set
 * order.
 */
package com.dalraro.a21du.network.manager;

import com.google.gson.Gson;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.DiscountGoodsData;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsList;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeManager {

    private List<GoodsData> goodsDataList = new ArrayList<>();

    private HomeManager() {
    }

    /**
     * The Holder class delays creating the single instance until getInstance first runs, and class
     * initialization makes that creation happen once even under concurrent calls.
     */
    private static final class Holder {
        private static final HomeManager INSTANCE = new HomeManager();
    }

    public static HomeManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Returns the raw JSON body of the site top endpoint; the token is the only body entry, and it
     * is left out for a guest with no login data or no token.
     */
    public void getSiteTop(final InsNetRequestCallback<String> callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");
        HashMap<String, Object> param = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null && data.token != null) {
            param.put("token", data.token);
        }

        // Success and failure both pass jsonData through when the result is a GetJsonResponse, so
        // error bodies reach the caller; other response types fall back to the fixed error message
        // with a null body.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(((GetJsonResponse) response).jsonData, msg);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getSiteTop);
        new GetJsonResponse().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * Uses the same request shape as getSiteTop, sent to the area list endpoint, and returns the
     * raw JSON text the same way.
     */
    public void hengyuanAreaHengyuanList(final InsNetRequestCallback<String> callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");
        HashMap<String, Object> param = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null && data.token != null) {
            param.put("token", data.token);
        }

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(((GetJsonResponse) response).jsonData, msg);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.hengyuanAreaHengyuanList);
        new GetJsonResponse().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * Here page and size go into the body as boxed Integer values, not strings as in the search
     * call, so how they are serialized is left to the sender.
     */
    public void goodsIndexDiscountList(int page, int size, final InsNetRequestCallback<DiscountGoodsData> callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");
        HashMap<String, Object> param = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null && data.token != null) {
            param.put("token", data.token);
        }
        param.put("page", page);
        param.put("size", size);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    // The JSON text is parsed with a new Gson into DiscountGoodsData; Gson gives
                    // null for null text, and malformed JSON throws inside this callback instead
                    // of reaching onFailure.
                    String data = ((GetJsonResponse) response).jsonData;
                    Gson gson = new com.google.gson.Gson();
                    DiscountGoodsData datas = gson.fromJson(data, DiscountGoodsData.class);
                    callback.onSuccess(datas);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            // Unlike the other adapters, this failure path never passes the server's body on, even
            // for a GetJsonResponse; both branches send null, and only the message differs.
            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(null, msg);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }
        };
        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsIndexDiscountList);
        new GetJsonResponse().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * Logs an event for a video: type is boxed as an Integer, video_id is sent as given, and the
     * token is added only when the user is logged in.
     */
    public void kitchenActivityAddLog(String video_id, int type, final InsNetRequestCallback<String> callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");
        HashMap<String, Object> param = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null && data.token != null) {
            param.put("token", data.token);
        }
        param.put("type", type);
        param.put("video_id", video_id);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(((GetJsonResponse) response).jsonData, msg);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.kitchenActivityAddLog);
        new GetJsonResponse().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    public void userUpdateCity(String city, String city_code, final InsNetRequestCallback<InsBaseResponse> callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");
        HashMap<String, Object> param = new HashMap<>();
        // Unlike the other calls in this class, the token is read here without a null check, so
        // login data must already exist before this method is called.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        param.put("city", city);
        param.put("city_code", city_code);

        // This adapter passes everything through: the caller gets the InsGetMapResponse object
        // itself on success, and the failing response with its message on failure.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                callback.onFailure(response, msg);

            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.userUpdateCity);

        // A new GoodsList is given to the InsGetMapResponse constructor for each request, and the
        // result reaches the caller unchanged through the adapter above.
        new InsGetMapResponse<>(new GoodsList()).sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }
}
