/*
 * Fetches and deletes the member's search history through two POST calls with the shared fixed
 * header set. Unlike the payment calls, the token is optional: it goes into the body only when
 * login data and a token exist, so a request without a login is sent with no token field. Fetching
 * hands the caller the raw JSON string, while deleting only reports that it finished.
 */
package com.dalraro.a21du.network.manager;

import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.HomeBannerData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton built the same way as PaymentManager, with a lazily initialised holder and no instance
 * state.
 */
public class SearchManager {
    
    private SearchManager() {
    }
    
    public static SearchManager getInstance() {
        return Holder.INSTANCE;
    }
    
    private static final class Holder {
        private static final SearchManager INSTANCE = new SearchManager();
    }
    
    /**
     * 获取历史搜索记录
     */
    public void getHistoryQuery(final InsNetRequestCallback<String> callback) {
        HashMap<String, String> headerInfo = new HashMap<>();
        //默认参数
        headerInfo.put("du21-device", "and"); //设备：android = and  iOS = ios
        headerInfo.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678"); //秘钥
        headerInfo.put("du21-version", "1.2.0"); //应用版本，例如 1.1.1
        headerInfo.put("du21-version-code", "30"); //应用版本号，数字类型，例如 111
        headerInfo.put("du21-latitude", "0"); //纬度
        headerInfo.put("du21-longitude", "0"); //经度
        headerInfo.put("du21-device-no", "IMEI"); //设备号

        Map<String, Object> dataMap = new HashMap<>();
        // The "" start value is never sent. The map gets a token entry only inside the check
        // below.
        String token = "";
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        // Both the login data and its token are checked, so a missing login or a null token leaves
        // the body empty instead of throwing.
        if (loginData != null && loginData.token != null) {
            token = loginData.token;
            dataMap.put("token", token);
        }
        
        InsNetRequestCallback<InsBaseResponse> subCallBack = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse obj) {
                // A success whose response is not a GetJsonResponse is reported as a failure with
                // a fixed network-error text, not left unanswered.
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse obj, String message) {
                // As in PaymentManager, a failure that still carries a JSON body goes to
                // onSuccess, so the caller decides from the JSON content.
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                } else {
                    // Any message from the lower layer is replaced by the same fixed text used on
                    // the success path.
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }
        };

        String sendUrl = InsInternetConfig.getInsNetApiStr(
                InsInternetConfig.InsNetApi.getHistoryQuery);

        GetJsonResponse jsonResponse = new GetJsonResponse();
        jsonResponse.sendRequest(sendUrl, InsInternetConfig.RequestMethod.POST, headerInfo,
                dataMap, subCallBack, false);
    }
    
    /**
     * 删除历史记录
     */
    public void deleteHistoryQuery(final InsNetRequestCallback<String> callback) {
        HashMap<String, String> headerInfo = new HashMap<>();

        //默认参数
        headerInfo.put("du21-device", "and"); //设备：android = and  iOS = ios
        headerInfo.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678"); //秘钥
        headerInfo.put("du21-version", "1.2.0"); //应用版本，例如 1.1.1
        headerInfo.put("du21-version-code", "30"); //应用版本号，数字类型，例如 111
        headerInfo.put("du21-latitude", "0"); //纬度
        headerInfo.put("du21-longitude", "0"); //经度
        headerInfo.put("du21-device-no", "IMEI"); //设备号

        Map<String, Object> dataMap = new HashMap<>();
        String token = "";
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            token = loginData.token;
            dataMap.put("token", token);
        }
        
        InsNetRequestCallback<InsBaseResponse> subCallBack = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse obj) {
                // Delete reports success with null, so callers must treat any onSuccess call as
                // completion with no payload.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(InsBaseResponse obj, String message) {
                // The failure message is forwarded unchanged here, unlike getHistoryQuery, which
                // always substitutes its own text.
                callback.onFailure(null, message);
            }
        };

        String sendUrl = InsInternetConfig.getInsNetApiStr(
                InsInternetConfig.InsNetApi.deleteHistoryQuery);
        // The reply is parsed by an InsGetMapResponse built around a HomeBannerData instance, but
        // the parsed result is never passed on, since subCallBack ignores obj.
        InsGetMapResponse response = new InsGetMapResponse(new HomeBannerData());
        response.sendRequest(sendUrl, InsInternetConfig.RequestMethod.POST, headerInfo,
                dataMap, subCallBack, false);
    }
}
