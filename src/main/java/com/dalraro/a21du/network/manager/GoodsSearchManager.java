/*
 * Runs a keyword product search as a single POST through one lazily created instance and returns
 * the server's raw JSON text to the caller. The request carries a fixed header set, including zero
 * latitude and longitude. The body holds the sort flags, paging values and keywords as strings,
 * plus the token and city code only when they are present. An adapter unwraps GetJsonResponse
 * results and replaces any other response type with a fixed error message.
 */
package com.dalraro.a21du.network.manager;

import android.text.TextUtils;

import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;

public class GoodsSearchManager {

    private GoodsSearchManager() {}

    /**
     * The Holder class creates the single instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final GoodsSearchManager INSTANCE = new GoodsSearchManager();
    }

    public static GoodsSearchManager getInstance() {
        return GoodsSearchManager.Holder.INSTANCE;
    }


    /**
     * The sort, paging and keyword values are passed through unchanged as strings, so the caller
     * decides their format; a null argument is still put into the body as a null entry.
     */
    public void getHomebannerByJson( String time_orderby, String sales_orderby, String price_orderby, String page, String size, String keywords, final InsNetRequestCallback<String> callback) {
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
        // The token is sent only when a login token exists; the search fields are always sent.
        if (data != null && data.token != null) {
            param.put("token", data.token);
        }
        param.put("time_orderby", time_orderby);
        param.put("sales_orderby", sales_orderby);
        param.put("price_orderby", price_orderby);
        param.put("page", page);
        param.put("size", size);
        param.put("keywords", keywords);
        // MyApplication.city_code is shared static state; when it is null or empty, the key is
        // left out of the body instead of being sent blank.
        if (!TextUtils.isEmpty(MyApplication.city_code)) {
            param.put("city_code", MyApplication.city_code);
        }

        // On both success and failure, a GetJsonResponse hands its jsonData text through, so the
        // caller can get the server's body even on failure; any other response type gives the
        // fixed error message with a null body.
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

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getGoodsSearch);
        // A fresh GetJsonResponse is created for each search, and it is the response type the
        // adapter above checks for.
        new GetJsonResponse().sendRequest(api, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }
}
