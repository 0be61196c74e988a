/*
 * Asks the AMap district web service for administrative region data, including the adcode, that
 * matches the given keywords. One lazily built OkHttp client is shared by every call, and each
 * request runs asynchronously, with the result passed to the caller's Callback.
 */
package com.dalraro.a21du.main;

import com.dalraro.a21du.network.HttpsUtils;
import com.dalraro.a21du.network.InsBaseResponse;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LocationRequestUtil {
    private static OkHttpClient okHttpClient;
    /** The AMap web service, from the setting a21du.amap_url (a system property); by default the backend's host. */
    private static final String AMAP_URL = System.getProperty("a21du.amap_url", InsBaseResponse.BASE_URL);



    /**
     * 通过高德地图api返回省区市行政编码/adcode
     */

    public static void  getCityCode(String keywords, Callback callback){
        // 获取对https请求的支持，相关的TSL，SSLSocketFactory，在HttpsUtils工具类中配置
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        // The client is built on the first call only and then reused, so every later request keeps
        // the SSL settings read at that time.
        if(okHttpClient == null){
            okHttpClient =  new OkHttpClient.Builder()
                    .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager).build();
        }

        // subdistrict=2 asks the service to also return the two administrative levels below each
        // match.
        Request request = new Request.Builder().get().url(AMAP_URL + "/v3/config/district?subdistrict=2&key=YOUR_AMAP_KEY&keywords=" + keywords).build();
        // enqueue returns at once, and OkHttp then calls the callback on one of its own background
        // threads, not on the UI thread.
        okHttpClient.newCall(request).enqueue(callback);

    }
}
