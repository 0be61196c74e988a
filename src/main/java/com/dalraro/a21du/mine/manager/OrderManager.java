/*
 * Wraps the shop's order, after-sale, payment, recharge and logistics endpoints behind a lazily
 * created singleton. Every request method follows the same path. It builds a fixed header map,
 * puts the login token and the caller's arguments into a parameter map, and resolves the endpoint
 * URL through InsInternetConfig. It then sends a POST via GetJsonResponse or InsGetMapResponse,
 * with an inner callback that adapts the reply to the caller's InsNetRequestCallback. Most methods
 * hand back the raw JSON string, while a few parse it with Gson or org.json into beans or
 * OrderModel lists and treat a code of 0 as success. The only state kept between calls is the
 * orderModels list that getOrderModels filters, and creating the singleton also fires one
 * order-list request with no callback.
 */
package com.dalraro.a21du.mine.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.main.entity.NotifyCartNumMessageEvent;
import com.dalraro.a21du.mine.bean.AfterSaleType;
import com.dalraro.a21du.mine.bean.AfterSalesReason;
import com.dalraro.a21du.mine.bean.ExpressInfos;
import com.dalraro.a21du.mine.bean.LogisticsInfo;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.mine.bean.OrderList;
import com.dalraro.a21du.mine.bean.OrderModel;
import com.dalraro.a21du.mine.bean.OrderStatisticsBean;
import com.dalraro.a21du.mine.bean.StoreTihuoTimeBean;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsGetStringResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitResponse;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method builds its own header map, parameter map and inner callback, so the fields
 * declared here are the only things shared between requests.
 */
public class OrderManager {
    private OrderList orderList;
    /**
     * Filtered by getOrderModels. In this class it is changed only in the onFailure branches of
     * getOrderList and getOrderListByOrdercode, where it is cleared and then refilled from
     * orderList.list. Until such a failure it stays the empty list it starts as.
     */
    private List<OrderModel> orderModels = new ArrayList<>();
    private List<AfterSaleType> afterSaleTypes = new ArrayList<>();
    private List<AfterSalesReason> afterSalesReasons = new ArrayList<>();
    /**
     * Runs once, when Holder is first initialised.
     */
    private OrderManager() {
        // Warm-up list request for page 1 with size 100 and status -1. Because qygStatus is -1,
        // the plain status key is used. The callback is null, so any parsed result is dropped, and
        // when the device is offline getOrderList returns before sending anything.
        getOrderList(-1,-1,1,100,null,null);
    }
    /**
     * Initialization-on-demand holder. The JVM initialises Holder, and so builds INSTANCE, only on
     * the first getInstance call. Class initialisation guarantees one instance even when several
     * threads call at once.
     */
    private static class Holder{
        private static final OrderManager INSTANCE = new OrderManager();
    }

    /**
     * Returns the single shared manager. The first call also starts the constructor's warm-up
     * order-list request.
     */
    public static OrderManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 提交订单
     * @param shopCarCodeList 购物车编码列表
     * @param is_receive 是否到店自取
     * @param callback 回调
     */
    public void commitOrder(String shopCarCodeList,int is_receive,InsNetRequestCallback<OrderCommitResponse> callback){
        // Unlike most methods below, the token is put only when login data and its token are both
        // non-null, so a logged-out caller still sends the request, just without a token. This
        // header set lacks the latitude and longitude entries that later methods add.
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        // Every method fills the same fixed device, secret, version, version-code and
        // device-number headers in a new map on each call; nothing in this class reads them back.
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if(loginData != null && loginData.token != null){
            params.put("token",loginData.token);
        }
        // shop_car_code_list is sent as the single string the caller built, and is_receive goes
        // out as an Integer.
        params.put("shop_car_code_list",shopCarCodeList);
        params.put("is_receive",is_receive);
        // Adapts the map-based reply. On success the server's data map must hold order_code, which
        // is wrapped in a new OrderCommitResponse so the caller gets the new order's code. Any
        // other response type becomes a failure with the generic network message, and a null
        // callback silences both paths.
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof InsGetMapResponse) {
                    OrderCommitResponse response1 = new OrderCommitResponse((String) ((InsGetMapResponse) response).data.get("order_code"));
                    if (callback != null) callback.onSuccess(response1);
                } else {
                    if (callback != null) callback.onFailure(null,"网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                if (response instanceof InsGetStringResponse) {
                    OrderCommitResponse response1 = new OrderCommitResponse((String) ((InsGetMapResponse) response).data.get("order_code"));
                    if (callback != null) callback.onFailure(response1, errorMessage);
                } else {
                    if (callback != null) callback.onFailure(null, errorMessage);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.orderCommit);
        // Sent through InsGetMapResponse seeded with an empty OrderCommitResponse, which is why
        // the success branch above expects a map-backed response rather than a JSON string.
        InsGetMapResponse<OrderCommitResponse> d = new InsGetMapResponse<>(new OrderCommitResponse());
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 确认订单
     * @param order_code 订单编码
     * @param address_code 地址编码
     * @param is_fanka 是否返卡
     * @param is_wendu 是否使用温度值
     * @param price 金额
     * @param callback 回调
     */
    public void confirmOrder(String order_code,String address_code,String is_fanka,String is_wendu,String price, InsNetRequestCallback<EmptyResponse> callback){
        // Like commitOrder, this tolerates missing login data. The five string arguments are put
        // as given, and because HashMap accepts null values, a null argument is stored under its
        // key instead of being skipped as in later methods.
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if(loginData != null && loginData.token != null){
            params.put("token",loginData.token);
        }
        params.put("order_code",order_code);
        params.put("address_code",address_code);
        params.put("is_fanka",is_fanka);
        params.put("is_wendu",is_wendu);
        params.put("price",price);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if(response instanceof GetJsonResponse){
                    try {
                        // The parsed EmptyResponse is what onSuccess receives. Parsing, the
                        // caller's onSuccess and the event post all run inside this try. An
                        // exception from any of them lands in the catch and is reported as the
                        // generic failure, even after onSuccess has already run.
                        EmptyResponse emptyResponse = GsonUtils.fromJson(((GetJsonResponse) response).jsonData, EmptyResponse.class);
                        if(callback!= null){
                            callback.onSuccess(emptyResponse);
                            // Posted after onSuccess, and only when a callback was given, so
                            // NotifyCartNumMessageEvent subscribers hear about a confirmed order.
                            // With a null callback no event is sent.
                            EventBus.getDefault().post(new NotifyCartNumMessageEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback!= null) callback.onFailure(null,"网络异常，请稍后再试");
                    }
                }else{
                    // Any response that is not a GetJsonResponse counts as failure here, even
                    // though it arrived through onSuccess.
                    if(callback!= null) callback.onFailure(null,"网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // The failed response object is dropped, so only the message reaches the caller.
                if(callback!= null) callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.confirmOrder);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 更改提货时间
     * @param order_code 订单编码
     * @param statementTime 提货时间
     * @param callback 回调
     */
    public void updateDeliveryTime(String statementTime,String order_code,InsNetRequestCallback<String> callback){
        // The arguments come as time first, then order code, which is the reverse of the doc
        // comment's order. The time is sent as tihuo_time. From here on the token is read straight
        // from getLoginData(), so login data must exist before any of the following methods are
        // called.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token );
        params.put("tihuo_time",statementTime );
        params.put("order_code",order_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Hands over the raw JSON body. If the response is of another type, neither
                // callback method runs. The callback is not null-checked on either path, so it
                // must be non-null.
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateDeliveryTime);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 立即下单
     * @param goods_code 商品编码
     * @param goods_num     商品数量
     * @param is_receive    是否到店自取
     * @param callback 回调
     */
    public void goodsODirectCreate(String goods_code,String goods_num,int is_receive, InsNetRequestCallback<String> callback){
        // Fixes is_scan at 0 and delegates. Callers that need another is_scan value use the
        // five-argument form.
        goodsODirectCreate(goods_code, goods_num,  is_receive,0,callback);
    }
        public void goodsODirectCreate(final String goods_code, final String goods_num, final int is_receive, int is_scan, final InsNetRequestCallback<String> callback){
        // goods_code goes out as sku_code and goods_num as nums, both as strings. is_receive and
        // is_scan travel as Integers; for example, (code, "2", 1, 0) sends nums="2", is_receive=1,
        // is_scan=0.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("sku_code",goods_code);
        params.put("nums",goods_num);
        params.put("is_receive",is_receive);
        params.put("is_scan",is_scan);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // On success a null callback is skipped, but onFailure below calls it directly, so
                // callers should always pass one.
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsODirectCreate);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }


    /**
     *售后订单。获取可退款额度
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void afterSalesOrderGetMaxRefundMoney(String order_code,InsNetRequestCallback<String> callback){
        // Sends only the token and order_code. The refundable amount comes back inside the raw
        // JSON for the caller to read. This method, afterSalesOrderDeliveryExpress and
        // afterSalesAfterSalesTypes build GetJsonResponse with false; every other GetJsonResponse
        // here uses the no-argument constructor.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("order_code",order_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    // Pass-through as in goodsODirectCreate: raw JSON on success when a callback
                    // exists, and no call at all when the response is of another type.
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderGetMaxRefundMoney);
        GetJsonResponse d = new GetJsonResponse(false);
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后处理列表
     * @param page 页码
     * @param size 显示条数
     * @param callback 回调
     */
    public void afterSalesOrderDealList(int page,int size,InsNetRequestCallback<String> callback){
        // Pages through the after-sale items to be handled. page and size go out as Integers
        // exactly as passed, with no check for zero or negative values; for example, (1, 10) sends
        // page=1 and size=10.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page",page);
        params.put("size",size);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderDealList);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     *售后退货详情
     * @param afs_code 售后编码
     * @param callback 回调
     */
    public void afterSalesOrderInfo(String afs_code,InsNetRequestCallback<String> callback){
        // Keyed by afs_code, the after-sale record's code, like the other after-sale record calls
        // that follow, rather than by order_code. The detail arrives as unparsed JSON.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderInfo);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后订单快递公司
     * @param afs_code 售后编码
     * @param callback 回调
     */
    public void afterSalesOrderCompanyList(String afs_code,InsNetRequestCallback<String> callback){
        // Fetches the express company list for one after-sale record. The list is returned as raw
        // JSON and parsing is left to the caller.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderCompanyList);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后退货填写物流
     * @param afs_code 售后编码
     * @param express_company 快递公司
     * @param express_no 运送单号
     * @param callback 回调
     */
    public void afterSalesOrderDeliveryExpress(String afs_code,String express_company,String express_no,InsNetRequestCallback<String> callback){
        // The return shipment's company and tracking number are put without null checks, so a null
        // value is stored under its key, unlike commitReturnGoodsApply and the methods after it,
        // which leave such keys out.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        params.put("express_company",express_company);
        params.put("express_no",express_no);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderDeliveryExpress);
        // One of the three requests built with GetJsonResponse(false).
        GetJsonResponse d = new GetJsonResponse(false);
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后退货撤销退换货申请
     * @param afs_code 售后编码
     * @param callback 回调
     */
    public void afterSalesOrderCancel(String afs_code ,InsNetRequestCallback<String> callback){
        // Withdraws a return or exchange request by afs_code. Nothing here guards against repeated
        // calls, so each call sends a new request.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderCancel);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后订单删除
     * @param afs_code 售后编码
     * @param callback 回调
     */
    public void afterSalesOrderDel(String afs_code,InsNetRequestCallback<String> callback){
        // Deletes an after-sale record. No cached list in this class changes, so a screen showing
        // such records must reload them itself.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderDel);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后订单记录
     * @param afs_code 售后编码
     * @param callback 回调
     */
    public void afterSalesLogLog(String afs_code,InsNetRequestCallback<String> callback){
        // Loads the processing log of one after-sale record as raw JSON.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("afs_code",afs_code);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesLogLog);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后列表
     * @param page 页码
     * @param size 显示条数
     * @param callback 回调
     */
    public void afterSalesOrderHistoryList(int page,int size,InsNetRequestCallback<String> callback){
        // From here on every header map also carries latitude and longitude fixed at "0", so these
        // requests never send a real location. Paging works as in afterSalesOrderDealList.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page",page);
        params.put("size",size);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if(callback!=null){callback.onSuccess(((GetJsonResponse) response).jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderHistoryList);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 申请售后退货信息
     * @param order_code 订单编码
     * @param return_goods_type 售后原因编码
     * @param content 售后描述
     * @param img 缩略图
     * @param afsType 售后类型编码
     * @param callback 回调
     */
    public void commitReturnGoodsApply(String order_code ,String return_goods_type , String content , String img ,String afsType ,InsNetRequestCallback<String> callback){
        // Each optional argument is put only when non-null, so a null leaves its key out of the
        // form instead of sending an empty value. For example, a null img sends only token,
        // order_code, return_goods_type, content and afs_type. afsType is renamed to afs_type on
        // the wire.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if (return_goods_type != null) {
            params.put("return_goods_type", return_goods_type);
        }
        if (img != null) {
            params.put("img", img);
        }
        if (content != null) {
            params.put("content", content);
        }
        if(afsType != null){
            params.put("afs_type", afsType);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Success forwards the raw JSON. The callback is not null-checked in this method.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // A failed GetJsonResponse still carries the server body, which is passed as the
                // failure payload together with the message so the caller can read error details.
                // Other response types give a null payload.
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(((GetJsonResponse) response).jsonData, errorMessage);
                }else{
                    callback.onFailure(null, errorMessage);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.commitReturnGoodsApply);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后申请退款
     * @param order_code 订单编码
     * @param reason 售后原因编码
     * @param intro 售后描述
     * @param imgs 售后图片
     * @param type 售后类型编码
     * @param price 退款金额
     * @param callback 回调
     */
    public void afterSalesOrderAdd(String order_code ,String reason , String intro , String imgs , String type ,String price ,InsNetRequestCallback<String> callback){
        // Same null-skipping rule as commitReturnGoodsApply, but with different keys: reason,
        // intro, imgs, type and an extra price string. For example, a null price sends no refund
        // amount at all.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if (reason != null) {
            params.put("reason", reason);
        }
        if (imgs != null) {
            params.put("imgs", imgs);
        }
        if (intro != null) {
            params.put("intro", intro);
        }
        if(type != null){
            params.put("type", type);
        }
        if(price != null){
            params.put("price", price);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // Failure handling matches commitReturnGoodsApply: the body is passed along when
                // the response is a GetJsonResponse.
                if (response instanceof GetJsonResponse) {
                    callback.onFailure(((GetJsonResponse) response).jsonData, errorMessage);
                }else{
                    callback.onFailure(null, errorMessage);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesOrderAdd);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 获取订单详情
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void getOrder(String order_code,InsNetRequestCallback<OrderDetailsBean> callback){
        // Unlike the pass-through methods, this one parses the body into OrderDetailsBean and
        // decides success from the bean's code field. A null order_code leaves the key out.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    // TextUtils.isEmpty treats both a null body and an empty body as a failed
                    // load, so Gson is never given an empty string.
                    if(TextUtils.isEmpty(jsonData)){
                        callback.onFailure(null,"数据初始化失败");
                        return ;
                    }
                        OrderDetailsBean order = new Gson().fromJson(jsonData, OrderDetailsBean.class);
                        // With a non-zero code, the server message is toasted and also passed to
                        // onFailure.
                        if(order.getCode() == 0){
                            callback.onSuccess(order);
                        }else{
                            ToastUtil.showShort(order.getMessage());
                            callback.onFailure(null, order.getMessage());
                        }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                    callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderAppInfo);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 获取提货时间
     * @param s_code 店铺编码
     * @param callback 回调
     */
    public void getGoodsOrderStoreTihuoTime(String s_code, InsNetRequestCallback<StoreTihuoTimeBean> callback){
        // s_code is optional, so with a null value only the token is sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (s_code != null) {
            params.put("s_code", s_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    try {
                        // Exceptions during parsing or inside the caller's onSuccess are caught,
                        // because the onSuccess call sits inside this try.
                        StoreTihuoTimeBean bean = new Gson().fromJson(jsonData, StoreTihuoTimeBean.class);
                        // A code of 0 calls onSuccess. Any other code only shows the server
                        // message as a toast and calls neither callback method, so a caller
                        // waiting for a reply gets none.
                        if(bean.getCode() == 0){
                            callback.onSuccess(bean);
                        }else{
                            ToastUtil.showShort(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // When parsing or onSuccess throws, the caller receives a fresh
                        // StoreTihuoTimeBean through onSuccess and must cope with its unset
                        // fields.
                        callback.onSuccess(new StoreTihuoTimeBean());
                    }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderStoreTihuoTime);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 订单取消
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void cancelOrder(String order_code,InsNetRequestCallback<String> callback){
        // Cancels by order_code. No code check is made here, so whatever GetJsonResponse delivers
        // as success is handed over unchanged for the caller to read.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderCancel);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 删除订单
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void deteleOrder(String order_code,InsNetRequestCallback<String> callback){
        // Same form as cancelOrder but aimed at the delete endpoint. orderModels is not touched,
        // so any list built from it needs its own refresh.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderDel);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 催促发货
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void goodsOrderHurryDelivery(String order_code,InsNetRequestCallback<String> callback){
        // Asks the server to hurry shipping for one order. Nothing here throttles repeated calls.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderHurryDelivery);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }


    /**
     * 订单确认收货
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void goodsOrderReceive(String order_code,InsNetRequestCallback<String> callback){
        // Confirms receipt of an order. The reply JSON is forwarded unchanged, with no code check.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderReceive);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 订单更换地址
     * @param order_code 订单编码
     * @param address_code 地址编码
     * @param callback 回调
     */
    public void goodsOrderSelectAddress(String order_code,String address_code,InsNetRequestCallback<String> callback){
        // Both codes are optional keys. Unlike cancelOrder and its neighbours, the callback is
        // null-checked on both paths here, so a fire-and-forget call with null is allowed.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if(address_code != null){
            params.put("address_code", address_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    if(callback!=null){callback.onSuccess(jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                if(callback!=null){callback.onFailure(null,errorMessage);}
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderSelectAddress);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 售后类型列表
     * @param callback 回调
     */
    public void afterSalesAfterSalesTypes(InsNetRequestCallback<String> callback){
        // Only the token is sent. The list of after-sale types comes back as raw JSON for the
        // caller to parse.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    if(callback!=null){callback.onSuccess(jsonData);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                if(callback!=null){callback.onFailure(null,errorMessage);}
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.afterSalesAfterSalesTypes);
        // Third and last of the requests built with GetJsonResponse(false).
        GetJsonResponse d = new GetJsonResponse(false);
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 修改订单配送方式
     * @param order_code 订单编码
     * @param delivery_method 配送方式
     * @param callback 回调
     */
    public void goodsOrderUpdateDeliveryMethod(String order_code,String delivery_method,InsNetRequestCallback<String> callback){
        // delivery_method is passed through as a string, and this method does not check which
        // values the server accepts. Either key drops out when its argument is null.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if(delivery_method != null){
            params.put("delivery_method", delivery_method);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderUpdateDeliveryMethod);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 修改订单门店
     * @param order_code 订单编码
     * @param s_code 店铺编码
     * @param callback 回调
     */
    public void goodsOrderUpdateStore(String order_code,String s_code,InsNetRequestCallback<String> callback){
        // Changes the store of an order to s_code. Both keys are omitted when null, and the
        // callback must be non-null.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if(s_code != null){
            params.put("s_code", s_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderUpdateStore);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 使用支付宝支付
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void aliMakePreorder(String order_code, InsNetRequestCallback<String> callback){
        // Requests an order-payment preorder by order_code. The reply JSON is returned whole, and
        // the fields needed to start payment are read from it by the caller.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.aliMakePreorder);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 微信充值
     * @param fee 充值金额
     * @param callback 回调
     */
    public void wechatRechargePay(String fee, InsNetRequestCallback<String> callback){
        // fee is a string, so an amount such as "10.00" reaches the server exactly as the caller
        // formatted it. A null fee leaves the key out, and no amount check happens on this side.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (fee != null) {
            params.put("fee", fee);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.wechatRechargePay);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 支付宝充值
     * @param fee 充值金额
     * @param callback 回调
     */
    public void aliRechargePay(String fee, InsNetRequestCallback<String> callback){
        // Same request shape as wechatRechargePay, aimed at the aliRechargePay endpoint.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (fee != null) {
            params.put("fee", fee);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.aliRechargePay);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 温度值支付宝充值
     * @param fee 充值金额
     * @param callback 回调
     */
    public void aliWenduRechargePay(String fee, InsNetRequestCallback<String> callback){
        // Recharge for the separate temperature-value balance. The body is the same as the other
        // recharge calls and only the endpoint differs.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (fee != null) {
            params.put("fee", fee);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.aliWenduRechargePay);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 微信支付
     * @param order_code 订单编码
     * @param callback 回调
     */
    public void wechatPay(String order_code, InsNetRequestCallback<String> callback){
        // Order payment counterpart of aliMakePreorder. It takes an order_code instead of a fee,
        // and the reply JSON is passed through.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.wechatPay);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 温度值微信充值
     * @param fee 充值金额
     * @param callback 回调
     */
    public void wechatWenduRechargePay(String fee, InsNetRequestCallback<String> callback){
        // Temperature-value recharge through the wechat endpoint. The fee handling matches the
        // other recharge calls.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (fee != null) {
            params.put("fee", fee);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.wechatWenduRechargePay);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 订单添加备注
     * @param order_code 订单号
     * @param intro 备注
     * @param callback 回调
     */
    public void goodsOrderUpdateIntro(String order_code,String intro, InsNetRequestCallback<String> callback){
        // Adds a remark to an order. intro is left out when null, but an empty string is still
        // sent, so this cannot tell clearing from leaving unchanged.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if (intro != null) {
            params.put("intro", intro);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    callback.onSuccess(jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderUpdateIntro);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * Returns a new list, so callers may change it without affecting the cache. Models are
     * compared with equals on base.status and keep their cached order. For example, statuses "1",
     * "2", "1" filtered by "1" give two models, and no match gives an empty list. Each cached
     * model's base.status must be non-null.
     */
    public List<OrderModel> getOrderModels(String status) {
        List<OrderModel> models = new ArrayList<>();
        for (int i = 0; i < orderModels.size(); i++) {
            if (orderModels.get(i).base.status.equals(status)) {
                models.add(orderModels.get(i));
            }
        }
        return models;
    }

    /**
     * 订单列表请求
     * @param status 订单状态
     * @param page  请求订单页数
     */
    public void getOrderList(int status, int qygStatus,int page, int size, String search, InsNetRequestCallback<List<OrderModel>> callback){
        // When offline this returns before building anything and without calling the callback, so
        // a caller waiting for onSuccess or onFailure gets neither.
        if (!AllUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // A qygStatus of -1 selects the plain status filter. Any other value sends qyg_status and
        // leaves status out. For example, (2, -1, ...) sends status=2, while (2, 3, ...) sends
        // only qyg_status=3.
        if(qygStatus == -1){
            params.put("status", status);
        }else{
            params.put("qyg_status", qygStatus);
        }
        params.put("page",page);
        params.put("size",size);
        // keywords is added only for a non-null search, and an empty string is still sent as an
        // empty keyword.
        if(search!=null){
            params.put("keywords", search);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    JSONObject object;
                    try {
                        object = new JSONObject(jsonData);
                        // The expected body has the shape {"code":0,"data":{"list":[...]}}. A
                        // non-zero code ends in onFailure. Only JSONException is caught
                        // here, and it too ends in onFailure.
                        if(object.getInt("code") == 0){
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
                            // The TypeToken keeps the generic List<OrderModel> type, so Gson
                            // builds OrderModel objects rather than maps. The parsed list goes
                            // only to the caller and is not stored in orderModels.
                            List<OrderModel> models = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OrderModel>>() {}.getType());
                            if(callback!= null){
                                    callback.onSuccess(models);
                            }
                        }else{
                            if(callback!= null){callback.onFailure(null, "网络异常，请稍后再试");}
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback!= null){callback.onFailure(null, "网络异常，请稍后再试");}
                    }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // For an InsGetMapResponse failure, orderModels is rebuilt from orderList.list,
                // and the cached list object itself is the failure payload, so a caller holding it
                // sees later refills. Other failures give a null payload.
                if (response instanceof InsGetMapResponse) {
                    orderModels.clear();
                    orderModels.addAll(Arrays.asList(orderList.list));
                    if(callback!= null){callback.onFailure(orderModels, errorMessage);}
                }else{
                    if(callback!= null){callback.onFailure(null, errorMessage);}
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getOrderList);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 订单列表请求
     * @param orderCode 订单编号
     */
    public void getOrderListByOrdercode(String orderCode,InsNetRequestCallback<List<OrderModel>> callback){
        // Uses the same getOrderList endpoint, but filters by order_code instead of status and
        // paging. It has the same silent early return when offline.
        if (!AllUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("order_code",orderCode);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(jsonData);
                        // A non-zero code or a JSONException ends in onFailure. On success the
                        // callback receives the whole list parsed from data.list, normally the one
                        // matching order.
                        if(object.getInt("code") == 0){
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
                            List<OrderModel> models = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OrderModel>>() {}.getType());
                            if(callback!= null){
                                callback.onSuccess(models);
                            }
                        }else{
                            if(callback!= null){callback.onFailure(null, "网络异常，请稍后再试");}
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback!= null){callback.onFailure(null, "网络异常，请稍后再试");}
                    }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // Same fallback as getOrderList: the shared orderModels list is refilled and
                // passed as the payload.
                if (response instanceof InsGetMapResponse) {
                    orderModels.clear();
                    orderModels.addAll(Arrays.asList(orderList.list));
                    if(callback!= null){callback.onFailure(orderModels, errorMessage);}
                }else{
                    if(callback!= null){callback.onFailure(null, errorMessage);}
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getOrderList);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }


    /**
     * 会员商城订单统计
     * @param callback 回调
     */
    public void goodsOrderStatistics(InsNetRequestCallback<OrderStatisticsBean> callback){
        // The whole body is parsed into OrderStatisticsBean without checking its code. The bean
        // goes to onSuccess whatever its code, so the caller must inspect it.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    OrderStatisticsBean bean = new Gson().fromJson(jsonData, OrderStatisticsBean.class);
                    if(callback!= null){callback.onSuccess(bean);}
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                callback.onFailure(null,errorMessage);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderStatistics);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }


    /**
     * 获取物流消息
     * @param order_code 订单号
     * @param nu 快递单号
     * @param callback 回调
     */
    public void getLogisticInfo(String order_code,String nu, InsNetRequestCallback<LogisticsInfo> callback){
        // nu is added only when non-empty, while order_code only needs to be non-null. So an empty
        // tracking number is dropped, but an empty order code is still sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token );
        if (order_code != null) {
            params.put("order_code", order_code);
        }
        if(!TextUtils.isEmpty(nu)){
            params.put("nu", nu);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Success needs code 0 and a map-backed response, from whose data
                // LogisticsInfo.getInstance builds the bean. A code-0 reply of another type calls
                // nothing. A non-zero code reports the server message only when one is present,
                // and otherwise the caller hears nothing.
                if (response != null && (response.code == 0)) {
                    if (response instanceof InsGetMapResponse) {
                        LogisticsInfo info = LogisticsInfo.getInstance(((InsGetMapResponse) response).data);
                        callback.onSuccess(info);
                    }
                } else {
                    if (response.message != null) {
                        callback.onFailure(null, response.message);
                    }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // A failure that still carries code 0 and map data yields a parsed LogisticsInfo
                // as the failure payload next to the message, so the caller can show partial
                // tracking data.
                if (response != null && (response.code == 0)) {
                    if (response instanceof InsGetMapResponse) {
                        LogisticsInfo info = LogisticsInfo.getInstance(((InsGetMapResponse) response).data);
                        callback.onFailure(info, errorMessage);
                    }else{
                        callback.onFailure(null, errorMessage);
                    }
                }else{
                    callback.onFailure(null, errorMessage);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getLogisticIndo);
        // Unlike the methods around it, this request goes through InsGetMapResponse seeded with an
        // empty LogisticsInfo, which is why both branches expect map data.
        InsGetMapResponse<LogisticsInfo> d = new InsGetMapResponse<>(new LogisticsInfo());
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 获取快递信息
     * @param order_code 订单号
     * @param callback 回调
     */
    public void expressInfo(String order_code,InsNetRequestCallback<ExpressInfos> callback){
        // Fetches the express details of an order. order_code is left out when null, and the reply
        // is read as JSON.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token );
        if(order_code != null){
            params.put("order_code",order_code);
        }
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response != null && (response.code == 0)) {
                    // On code 0 the JSON body is parsed with GsonUtils' shared Gson into
                    // ExpressInfos. A code-0 response of another type calls nothing.
                    if (response instanceof GetJsonResponse) {
                        String jsonData = ((GetJsonResponse) response).jsonData;
                        ExpressInfos info = GsonUtils.getGson().fromJson(jsonData, ExpressInfos.class);
                        callback.onSuccess(info);
                    }
                } else {
                    if (response.message != null) {
                        callback.onFailure(null, response.message);
                    }
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // A failure whose response has code 0 and a JSON body is turned into onSuccess
                // with the parsed ExpressInfos, so the caller sees success whenever the body
                // itself reports code 0.
                if (response != null && (response.code == 0)) {
                    if (response instanceof GetJsonResponse) {
                        String jsonData = ((GetJsonResponse) response).jsonData;
                        ExpressInfos info = GsonUtils.getGson().fromJson(jsonData, ExpressInfos.class);
                        callback.onSuccess(info);
                    }else{
                        callback.onFailure(null, errorMessage);
                    }
                }else{
                    callback.onFailure(null, errorMessage);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.expressInfo);
        GetJsonResponse d = new GetJsonResponse();
        d.sendRequest(url, InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 获取待验货物品
     * @param orderCode     订单编号
     * @param callback      回调
     */
    public void getCheckGoodsList(String orderCode, InsNetRequestCallback<String> callback){
        // Both paths hand the raw JSON to onSuccess whenever the response is a GetJsonResponse.
        // Only other response types reach onFailure, so the caller must read the code inside the
        // JSON to tell a rejection from a success.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        params.put("order_code",orderCode);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }else{
                    callback.onFailure(null,errorMessage);
                }
            }
        };
        // The request object and the URL are created inline, and nothing is kept once the request
        // is sent.
        new GetJsonResponse().sendRequest(InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getCheckGoodsList), InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 确认验货的商品
     * @param orderCode     订单编号
     * @param callback      回调
     */
    public void doCheckGoods(String orderCode, InsNetRequestCallback<String> callback){
        // Confirms the inspected goods of an order. It uses the same both-paths-to-onSuccess
        // handling as getCheckGoodsList, so the JSON code field decides the outcome.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("order_code",orderCode);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                // A failed GetJsonResponse still calls onSuccess with its body. The callback must
                // be non-null on every path.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }else{
                    callback.onFailure(null,errorMessage);
                }
            }
        };
        new GetJsonResponse().sendRequest(InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.doCheckGoods), InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

    /**
     * 获取规则
     * @param callback 回调
     */
    public void userPurchasesRules(InsNetRequestCallback<String> callback){
        // Fetches the purchase rules with only the token. As in the two methods above, a JSON body
        // always arrives through onSuccess, even from the failure path.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",InsMemberApiManager.getInstance().getLoginData().token);
        InsNetRequestCallback responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }
            @Override
            public void onFailure(InsBaseResponse response, String errorMessage) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }else{
                    callback.onFailure(null,errorMessage);
                }
            }
        };
        new GetJsonResponse().sendRequest(InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.userPurchasesRules), InsInternetConfig.RequestMethod.POST,headers,params,responseCallback,false);
    }

}
