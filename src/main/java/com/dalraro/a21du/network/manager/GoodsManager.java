/*
 * Wraps the server's goods endpoints behind one shared GoodsManager. Each request method fills a
 * header map with the same device, secret and version values, and a parameter map with the login
 * token from InsMemberApiManager plus its own arguments. It then sends a POST through
 * GetJsonResponse or, for cancelCollectGoods, InsGetMapArrayResponse. An adapter callback receives
 * the raw InsBaseResponse and either parses the JSON with Gson into the entity the caller expects
 * or hands over the raw JSON string or the response itself. The only state shared between calls is
 * the recommendGoods buffer, which the recommend and new-goods requests both rebuild.
 */
package com.dalraro.a21du.network.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.main.entity.FenleiGoodsDataBean;
import com.dalraro.a21du.main.entity.GoodsCommentsResponse;
import com.dalraro.a21du.main.entity.HuodongMubanFirstBean;
import com.dalraro.a21du.mine.bean.Footprint;
import com.dalraro.a21du.mine.bean.FootprintList;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapArrayResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsList;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every request builds its own header and parameter maps. Within this class, separate calls
 * interact only through the recommendGoods buffer and the collectionGoods list used for failures.
 */
public class GoodsManager {

    /**
     * Log tag for the debug output written by the parsing callbacks and the failure handlers.
     */
    private final String TAG = "GoodsManager";
    /**
     * The private constructor leaves getInstance as the only way to reach a manager, so every
     * caller works on the same buffers.
     */
    private GoodsManager() {
    }
    /**
     * The JVM initializes Holder, and with it INSTANCE, the first time getInstance reads the
     * field. Class initialization runs once, so every caller gets the same object without explicit
     * locking or a null check.
     */
    private static final class Holder{
        private static final GoodsManager INSTANCE = new GoodsManager();
    }
    /**
     * After the first call this only returns the stored reference; no new manager is ever created.
     */
    public static GoodsManager getInstance(){
        return GoodsManager.Holder.INSTANCE;
    }

    /**
     * Passed as the onFailure payload by the collection, recommend and new-goods requests. No
     * method in this class adds to it, so on failure those callers receive an empty list together
     * with the error message.
     */
    private List<GoodsData> collectionGoods = new ArrayList<>();
    /**
     * This is a shared result buffer. It is written by both getRecommendGoodsList and getGoodsNew
     * and copied for their callbacks. Because the manager is a singleton, both methods write this
     * one list.
     */
    private List<GoodsData> recommendGoods = new ArrayList<>();
    /**
     * Requests one page of the user's collected goods. The body is parsed as a GoodsList whose
     * data field is another GoodsList holding list. That inner list goes to the caller as it is,
     * not copied, unlike the class and hot lists further down.
     */
    public void getCollectionGoodsList(int page, int size, final InsNetRequestCallback<List<GoodsData>> callback) {
        // This is the fixed header set shared by all requests, without the latitude and longitude
        // headers that most other goods requests add as "0".
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        // The token is read from the current login data on each call, so the request carries
        // whatever token is stored at the moment it is built.
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                // Only a GetJsonResponse is handled. Any other response type falls through, and
                // the caller's callback is never called for that request.
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    // Gson fills GoodsList by field name. Fields missing from the JSON stay null,
                    // which is why data and data.list are both checked before use.
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    // If data or data.list is missing, a new empty ArrayList is passed instead of
                    // null. For example, a body whose data has no list yields an empty list, not a
                    // failure.
                    callback.onSuccess(collectionGoodsList.data!=null && collectionGoodsList.data.list!=null ? collectionGoodsList.data.list : new ArrayList<GoodsData>());
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // The server's error text is forwarded unchanged alongside the empty
                // collectionGoods list.
                callback.onFailure(collectionGoods, errorMsg);
            }
        };
        String collectionGoodsUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getCollectionGoods);
        // This method returns nothing. The outcome reaches the caller only through callbackTemp,
        // which adapts the raw response to the list type the caller asked for.
        new GetJsonResponse(false).sendRequest(collectionGoodsUrl, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Requests a page of recommended goods, filtered by the stored city when one is set. The
     * result is rebuilt in the shared recommendGoods buffer and handed to the caller as a copy.
     */
    public void getRecommendGoodsList(int page, int size, final InsNetRequestCallback<List<GoodsData>> callback) {
        // Same headers as the collection request, again without latitude and longitude.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);
        // TextUtils.isEmpty is true for both null and "", so an unset or empty city leaves the
        // city_code key out of the request rather than sending an empty value.
        if(!TextUtils.isEmpty(MyApplication.city_code))
        {
            params.put("city_code", MyApplication.city_code);
        }

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    // The goods sit one level down: the top-level GoodsList only wraps data, and
                    // data.list holds the items that fill the buffer.
                    GoodsList data = collectionGoodsList.data;
                    recommendGoods.clear();
                    // When data or its list is absent, the callback still runs. It receives an
                    // empty copy of the buffer cleared above, not an error.
                    if(data!=null && data.list!=null)
                    {
                        if(recommendGoods.size() == 0)
                        {
                            recommendGoods.addAll(data.list);
                        }
                        else{
                            for(int i=0; i<data.list.size();i++) {
                                for(int j=0; j<recommendGoods.size(); j++) {
                                    if(!data.list.get(i).goods_code.equals(recommendGoods.get(j).goods_code)
                                            && j==recommendGoods.size()-1){
                                        recommendGoods.add(data.list.get(i));
                                    }

                                }
                            }

                        }
                    }
                    // The callback receives a copy of the shared recommendGoods list, so a later
                    // success from this method or from getGoodsNew does not change what a caller
                    // holds.
                    callback.onSuccess(new ArrayList<>(recommendGoods));
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(collectionGoods, errorMsg);
            }
        };
        // The URL is looked up in InsInternetConfig's endpoint table by the enum constant, so the
        // path lives there, not in this class.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getRecommendGoodsList);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Follows the same flow as getRecommendGoodsList and writes the same buffer. It adds an
     * optional channel_code filter and the zero latitude and longitude headers.
     */
    public void getGoodsNew(String channel_code, int page, int size, final InsNetRequestCallback<List<GoodsData>> callback) {
        // Unlike the recommend request, this header set includes du21-latitude and du21-longitude,
        // both fixed at "0".
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);

        // channel_code is added only when it is non-empty. With null or "" the key is absent from
        // the request.
        if(!TextUtils.isEmpty(channel_code)){
            params.put("channel_code", channel_code);
        }
        if(!TextUtils.isEmpty(MyApplication.city_code)) {
            params.put("city_code", MyApplication.city_code);
        }

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    GoodsList data = collectionGoodsList.data;
                    // This writes the same recommendGoods buffer as getRecommendGoodsList. A
                    // response here overwrites whatever that method last stored there, and the
                    // reverse is also true.
                    recommendGoods.clear();
                    if(data!=null && data.list!=null)
                    {
                        if(recommendGoods.size() == 0)
                        {
                            recommendGoods.addAll(data.list);
                        }
                        else{
                            for(int i=0; i<data.list.size();i++) {
                                for(int j=0; j<recommendGoods.size(); j++) {
                                    if(!data.list.get(i).goods_code.equals(recommendGoods.get(j).goods_code)
                                            && j==recommendGoods.size()-1){
                                        recommendGoods.add(data.list.get(i));
                                    }

                                }
                            }

                        }
                    }
                    // Like getRecommendGoodsList, this hands out a fresh copy of the shared
                    // buffer.
                    callback.onSuccess(new ArrayList<>(recommendGoods));
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(collectionGoods, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsNew);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Fetches the recommended city list without parsing anything. On success the raw response
     * object is forwarded, so the caller has to cast and read it itself.
     */
    public void recommendCityRecommendCityList(final InsNetRequestCallback<InsBaseResponse> callback) {
        // Headers again omit latitude and longitude.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                // A non-JSON response type is dropped here too, and the caller gets no callback
                // for it.
                if(t instanceof GetJsonResponse)
                {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // On failure the original response object goes to the caller with the error. Most
                // other methods here pass null instead.
                callback.onFailure(t, errorMsg);
            }
        };
        String urlStr = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.recommendCityRecommendCityList);
        // Uses the no-argument GetJsonResponse constructor, while the list requests pass false.
        new GetJsonResponse().sendRequest(urlStr, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Loads second-level category goods as one FenleiGoodsDataBean, parsed from the whole JSON
     * body without unwrapping a data field first.
     */
    public void goodsGetSecondLevelGoods(boolean isQyg, String shop_code, String type, final InsNetRequestCallback<FenleiGoodsDataBean> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("type", type);
        // is_qyg is sent as the string "1" only when isQyg is true. False leaves the key out
        // rather than sending "0".
        if(isQyg)
        {
            params.put("is_qyg", "1");
        }
        // Here shop_code goes through isEmpty, so "" is dropped. getClassGoodsList and
        // getHotGoodsList only test for null and would still put "" into their parameters.
        if(!TextUtils.isEmpty(shop_code))
        {
            params.put("shop_code", shop_code);
        }
        if(!TextUtils.isEmpty(MyApplication.city_code))
        {
            params.put("city_code", MyApplication.city_code);
        }

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    FenleiGoodsDataBean collectionGoodsList = gson.fromJson(jsonResponse.jsonData, FenleiGoodsDataBean.class);
                    // The string concatenation runs on every success, so the bean's toString is
                    // evaluated even if debug logs are filtered out.
                    Log.d(TAG,"getCollectionGoodsList->onSuccess->collectionGoodsList:" + collectionGoodsList);
                    callback.onSuccess(collectionGoodsList);
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // The caller receives null as the failure payload and must not assume a bean
                // there.
                callback.onFailure(null, errorMsg);
            }
        };
        String collectionGoodsUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsGetSecondLevelGoods);
        new GetJsonResponse(false).sendRequest(collectionGoodsUrl, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Pages class goods without a shop filter. The optional is_qyg and city_code keys follow the
     * same rules as in goodsGetSecondLevelGoods.
     */
    public void getClassGoodsListNoShopCode(boolean isQyg,int page, int size, String type,
                               final InsNetRequestCallback<List<GoodsData>> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);
        // type is put into params whatever its value, including null; HashMap accepts null values.
        params.put("type", type);
        if(isQyg)
        {
            params.put("is_qyg", "1");
        }
        if(!TextUtils.isEmpty(MyApplication.city_code))
        {
            params.put("city_code", MyApplication.city_code);
        }

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    Log.d(TAG,"getCollectionGoodsList->onSuccess->collectionGoodsList:" + collectionGoodsList.data);
                    // If data or its list is missing, onSuccess receives an empty list.
                    if(collectionGoodsList.data!=null
                            && collectionGoodsList.data.list!=null)
                    {
                        // The parsed items are copied into a new ArrayList, so the caller owns a
                        // list that no later request touches. The collection request above hands
                        // out its parsed list instead.
                        List<GoodsData> list = new ArrayList<>(collectionGoodsList.data.list);
                        callback.onSuccess(list);
                    }
                    else
                    {
                        callback.onSuccess(new ArrayList<GoodsData>());
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String collectionGoodsUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getClassGoodsListNoShopCode);
        new GetJsonResponse(false).sendRequest(collectionGoodsUrl, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Same flow as getClassGoodsListNoShopCode, but with an optional shop_code and no is_qyg flag.
     */
    public void getClassGoodsList(String shop_code, int page, int size, String type,
                                           final InsNetRequestCallback<List<GoodsData>> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);
        params.put("type", type);
        // Only null is filtered here. For example, shop_code "" is put into params as an empty
        // value, while null leaves the key out.
        if(shop_code!=null)
        {
            params.put("shop_code", shop_code);
        }
        if(!TextUtils.isEmpty(MyApplication.city_code))
        {
            params.put("city_code", MyApplication.city_code);
        }

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    Log.d(TAG,"getCollectionGoodsList->onSuccess->collectionGoodsList:" + collectionGoodsList.data);
                    if(collectionGoodsList.data!=null
                    && collectionGoodsList.data.list!=null)
                    {
                        // This is the same copy as in getClassGoodsListNoShopCode; a missing data
                        // or list again produces an empty list.
                        List<GoodsData> list = new ArrayList<>(collectionGoodsList.data.list);
                        callback.onSuccess(list);
                    }
                    else
                    {
                        callback.onSuccess(new ArrayList<GoodsData>());
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String collectionGoodsUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getClassGoodsList);
        new GetJsonResponse(false).sendRequest(collectionGoodsUrl, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Pages hot goods, optionally for one shop. Unlike the class lists, it never adds city_code or
     * type.
     */
    public void getHotGoodsList(int page, int size, String shop_code, final InsNetRequestCallback<List<GoodsData>> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // The same null-only test as in getClassGoodsList, so an empty shop_code is still sent.
        if(shop_code!=null)
        {
            params.put("shop_code", shop_code);
        }
        // page and size are stored as boxed Integers in the Object map; the request class decides
        // how they are encoded.
        params.put("page", page);
        params.put("size", size);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    Gson gson = new Gson();
                    GoodsList collectionGoodsList = gson.fromJson(jsonResponse.jsonData, GoodsList.class);
                    Log.d(TAG,"getCollectionGoodsList->onSuccess->collectionGoodsList:" + collectionGoodsList.data);
                    if(collectionGoodsList.data!=null
                            && collectionGoodsList.data.list!=null)
                    {
                        // A missing data or list here also yields an empty list. Otherwise
                        // the caller gets its own copy of the items.
                        List<GoodsData> list = new ArrayList<>(collectionGoodsList.data.list);
                        callback.onSuccess(list);
                    }
                    else
                    {
                        callback.onSuccess(new ArrayList<GoodsData>());
                    }

                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getHotGoodsList);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Pages the goods tied to one coupon. The caller receives the raw InsBaseResponse with no type
     * check and no parsing.
     */
    public void couponGoodsList(int page, int size, String coupon_code, final InsNetRequestCallback<InsBaseResponse> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // A null coupon_code omits the key, but "" is still sent.
        if(coupon_code!=null)
        {
            params.put("coupon_code", coupon_code);
        }
        params.put("page", page);
        params.put("size", size);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                // Every success response reaches the caller whatever its runtime type, so the
                // caller has to check for GetJsonResponse itself.
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // Unlike in recommendCityRecommendCityList, the failure response object is
                // replaced by null here.
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.couponGoodsList);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    //获取商品详情
    public void getGoodsDetail(String goods_code, final InsNetRequestCallback<String> callback) {
        // Fetches one goods item's detail and hands over the raw JSON string, leaving parsing to
        // the caller.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // goods_code is put as given, with no null or empty check.
        params.put("goods_code", goods_code);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    callback.onSuccess(jsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getGoodsDetail);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);

    }

    /**
     * Requests goods detail by bar code.
     * @param bar_code bar code of the goods
     * @param callback receives the raw JSON data
     */
    public void getGoodsDetailByBarcode(String bar_code, final InsNetRequestCallback<String> callback) {
        // Header and parameter setup matches getGoodsDetail, except that bar_code takes the place
        // of goods_code.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("bar_code", bar_code);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    callback.onSuccess(jsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getGoodsDetail);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);

    }

    /**
     * Collects the goods, or cancels the collection when isCancelCollect is true.
     * @param goods_code code of the goods
     * @param callback receives the raw JSON data
     */
    public void collectGoods(String goods_code, boolean isCancelCollect, final InsNetRequestCallback<String> callback) {
        // Collecting and cancelling send exactly the same headers and parameters; only the
        // endpoint chosen below differs.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // goods_code is the only argument besides the token, so one call toggles a single goods
        // item.
        params.put("goods_code", goods_code);

        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    GetJsonResponse jsonResponse = (GetJsonResponse)t;
                    callback.onSuccess(jsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        // isCancelCollect picks the endpoint: true targets cancelCollectGoods and false targets
        // collectGoods. Either way the caller gets the raw JSON string.
        String url = isCancelCollect? InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.cancelCollectGoods)
                : InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.collectGoods);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);
    }

    /**
     * Cancels a collection with no adapter callback. The caller's callback goes straight to
     * InsGetMapArrayResponse, so its onSuccess receives whatever response object that class
     * builds, rather than the JSON string that collectGoods with isCancelCollect true delivers.
     */
    public void cancelCollectGoods(String goods_code, final InsNetRequestCallback<InsBaseResponse> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("goods_code", goods_code);

        // A new request object is created per call; its type argument is Object.
        InsGetMapArrayResponse<Object> reqMgr = new InsGetMapArrayResponse<>();
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.cancelCollectGoods);
        // The caller's callback is passed directly, so any null check or type check is up to the
        // caller.
        reqMgr.sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callback, false);
    }
    /**
     * Pages the browsing footprint and accepts two response shapes. A GetJsonResponse is parsed
     * with Gson into Footprint and its data is passed on, while an InsGetMapResponse already
     * carries a FootprintList in t.
     */
    public void getLookGoods(int page, int size, final InsNetRequestCallback<FootprintList> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getLookGoods);
        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    // A null callback is allowed; in that case the JSON is not parsed at all.
                    if(callback!=null)
                    {
                        GetJsonResponse jsonResponse = (GetJsonResponse)t;
                        Log.d(TAG,"getLookGoods->onSuccess->data:" + jsonResponse.jsonData);
                        Gson gson = new Gson();
                        // The Footprint wrapper is parsed only to reach its data field; the rest
                        // of the wrapper is discarded.
                        Footprint collectionGoodsList = gson.fromJson(jsonResponse.jsonData, Footprint.class);
                        // data is null when the JSON has no data field, and that null is forwarded
                        // as the success payload.
                        FootprintList data = collectionGoodsList.data;
                        callback.onSuccess(data);
                    }
                }
                else
                if(t instanceof InsGetMapResponse)
                {
                    // The cast is unchecked: generic types are erased at run time, so t is only
                    // assumed to hold a FootprintList.
                    InsGetMapResponse<FootprintList> dataMap = (InsGetMapResponse<FootprintList>)t;
                    Log.d(TAG,"getLookGoods->onSuccess->t:" + dataMap.t);
                    if(callback!=null)
                    {
                        callback.onSuccess(dataMap.t);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // Failure is logged and passed to the caller's callback with a null payload.
                Log.d(TAG,"getLookGoods->onFailure->errorMsg:" + errorMsg);
                if(callback!=null)
                {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);

    }

    /**
     * Loads one page of comments for a goods item. It sends page but no size, and hands back only
     * the data part of GoodsCommentsResponse.
     */
    public void getGoodsComments(String goods_code, int page, final InsNetRequestCallback<GoodsCommentsResponse.GoodsCommentsData> callback) {
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("goods_code", goods_code);
        // Only page is sent for paging, so the page length is whatever the server uses by default.
        params.put("page", page);

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsComments);
        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                if(t instanceof GetJsonResponse)
                {
                    if(callback!=null)
                    {
                        GetJsonResponse jsonResponse = (GetJsonResponse)t;
                        Log.d(TAG,"getLookGoods->onSuccess->data:" + jsonResponse.jsonData);
                        Gson gson = new Gson();
                        // Only the data field reaches the caller, so a body without data arrives
                        // as a null success payload.
                        GoodsCommentsResponse goodsCommentsResponse = gson.fromJson(jsonResponse.jsonData, GoodsCommentsResponse.class);
                        callback.onSuccess(goodsCommentsResponse.data);
                    }
                }
                else
                if(t instanceof InsGetMapResponse)
                {
                    // In the map-response branch t is a whole GoodsCommentsResponse, so its data
                    // is unwrapped here too.
                    InsGetMapResponse<GoodsCommentsResponse> dataMap = (InsGetMapResponse<GoodsCommentsResponse>)t;
                    Log.d(TAG,"getLookGoods->onSuccess->t:" + dataMap.t);
                    if(callback!=null)
                    {
                        callback.onSuccess(dataMap.t.data);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // As in getLookGoods, failure is logged and passed on with a null payload.
                Log.d(TAG,"getLookGoods->onFailure->errorMsg:" + errorMsg);
                if(callback!=null)
                {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);

    }
    /*
    * 商品促销，指定code获取商品
    *
    * */
    public void indexActiveActiveGoodsList(String active_code, final InsNetRequestCallback<HuodongMubanFirstBean> callback) {
        // Fetches the goods of one promotion by active_code and passes the whole parsed
        // HuodongMubanFirstBean to the caller.
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("du21-device","and");
        headers.put("du21-secret","1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version","1.2.0");
        headers.put("du21-version-code","30");
        headers.put("du21-latitude","0");
        headers.put("du21-longitude","0");
        headers.put("du21-device-no","IMEI");

        final HashMap<String,Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // active_code is put as given, with no null or empty check.
        params.put("active_code", active_code);

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.indexActiveActiveGoodsList);
        InsNetRequestCallback<InsBaseResponse> callbackTemp = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse t) {
                // There is no InsGetMapResponse branch here, unlike getLookGoods and
                // getGoodsComments, so any other response type gets no callback.
                if(t instanceof GetJsonResponse)
                {
                    if(callback!=null)
                    {
                        GetJsonResponse jsonResponse = (GetJsonResponse)t;
                        Log.d(TAG,"getLookGoods->onSuccess->data:" + jsonResponse.jsonData);
                        Gson gson = new Gson();
                        HuodongMubanFirstBean  huodongMubanFirstBean= gson.fromJson(jsonResponse.jsonData,HuodongMubanFirstBean.class);
                        callback.onSuccess(huodongMubanFirstBean);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse t, String errorMsg) {
                // Failure is logged and the caller is notified.
                Log.d(TAG,"getLookGoods->onFailure->errorMsg:" + errorMsg);
                if(callback!=null)
                {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        // Sent through the no-argument GetJsonResponse constructor, like the detail and collect
        // requests.
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, headers, params, callbackTemp,false);

    }
}
