/*
 * Wraps two member-only POST calls to the payment API: one fetches the QR code used for paying and
 * one creates an order for paying a shop by scanning. Each call builds the same fixed header set
 * and puts the logged-in member's token in the body. The order call also adds the shop code and
 * price to the body. The request is sent through a new GetJsonResponse, and a wrapping callback
 * hands the caller the raw JSON string, which the caller parses itself.
 */
package com.dalraro.a21du.network.manager;

import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless singleton with a private constructor, so every caller shares one instance obtained
 * through getInstance.
 */
public class PaymentManager {
    private PaymentManager() {
    }
    
    public static PaymentManager getInstance() {
        return Holder.INSTANCE;
    }
    
    /**
     * Holder is initialised by the JVM only on the first getInstance call, and class
     * initialisation runs once, so exactly one PaymentManager is created even under concurrent
     * first calls.
     */
    private static final class Holder {
        private static final PaymentManager INSTANCE = new PaymentManager();
    }
    
    /**
     * 获取交易专用二维码
     * @param callback callback
     */
    public void getPaymentQRCode(final InsNetRequestCallback<String> callback) {
        // These header values are identical in every request of this class and of SearchManager,
        // with latitude and longitude always sent as "0". A change to any of them must be repeated
        // in each copy.
        final HashMap<String, String> headerInfo = new HashMap<>();

        //默认参数
        headerInfo.put("du21-device", "and"); //设备：android = and  iOS = ios
        headerInfo.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678"); //秘钥
        headerInfo.put("du21-version", "1.2.0"); //应用版本，例如 1.1.1
        headerInfo.put("du21-version-code", "30"); //应用版本号，数字类型，例如 111
        headerInfo.put("du21-latitude", "0"); //纬度
        headerInfo.put("du21-longitude", "0"); //经度
        headerInfo.put("du21-device-no", "IMEI"); //设备号

        Map<String, Object> dataMap = new HashMap<>();
        // The token is read at call time with no null check, so this call expects login data to be
        // present; SearchManager checks before reading it.
        String token = InsMemberApiManager.getInstance().getLoginData().token;
        dataMap.put("token", token);

        InsNetRequestCallback<InsBaseResponse> subCallBack = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse obj) {
                // Only a GetJsonResponse is forwarded. For any other response type the caller's
                // callback is never invoked.
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse obj, String message) {
                // A failed request whose response is still a GetJsonResponse is passed to
                // onSuccess with its jsonData, so the caller must read the JSON's own code field
                // to tell a server error from success. Only a non-JSON failure reaches onFailure,
                // with null as its first argument.
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                } else {
                    callback.onFailure(null, message);
                }
            }
        };

        String sendUrl = InsInternetConfig.getInsNetApiStr(
                InsInternetConfig.InsNetApi.getPaymentQRCode);

        GetJsonResponse jsonResponse = new GetJsonResponse();
        // A new GetJsonResponse is made per request, so each call gets its own response object
        // back in subCallBack.
        jsonResponse.sendRequest(sendUrl, InsInternetConfig.RequestMethod.POST, headerInfo,
                dataMap, subCallBack, false);
    }

    
    /**
     * Creates a scan-to-pay order. shopCode and price go into the body unchanged as strings, with
     * no checks here, and results map to the callback the same way as in getPaymentQRCode.
     */
    public void getPayOrder4ScanPay(String shopCode, String price, final InsNetRequestCallback<String> callback) {
        final HashMap<String, String> headerInfo = new HashMap<>();

        //默认参数
        headerInfo.put("du21-device", "and"); //设备：android = and  iOS = ios
        headerInfo.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678"); //秘钥
        headerInfo.put("du21-version", "1.2.0"); //应用版本，例如 1.1.1
        headerInfo.put("du21-version-code", "30"); //应用版本号，数字类型，例如 111
        headerInfo.put("du21-latitude", "0"); //纬度
        headerInfo.put("du21-longitude", "0"); //经度
        headerInfo.put("du21-device-no", "IMEI"); //设备号

        Map<String, Object> dataMap = new HashMap<>();
        String token = InsMemberApiManager.getInstance().getLoginData().token;
        dataMap.put("token", token);
        dataMap.put("shop_code", shopCode); //店铺代码
        dataMap.put("price", price); // 支付金额

        InsNetRequestCallback<InsBaseResponse> subCallBack = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse obj) {
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse obj, String message) {
                if (obj instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) obj).jsonData);
                } else {
                    callback.onFailure(null, message);
                }
            }
        };

        String sendUrl = InsInternetConfig.getInsNetApiStr(
                InsInternetConfig.InsNetApi.getPayOrder4ScanPay);

        GetJsonResponse jsonResponse = new GetJsonResponse();
        jsonResponse.sendRequest(sendUrl, InsInternetConfig.RequestMethod.POST, headerInfo,
                dataMap, subCallBack, false);
    }
    
}
