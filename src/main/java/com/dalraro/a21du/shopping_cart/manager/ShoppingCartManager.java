/*
 * Singleton that sends shopping-cart and coupon requests to the server and hands each result back
 * through a caller-supplied InsNetRequestCallback. Every request method builds the same fixed
 * header map, adds the login token when one exists, fills method-specific params, and posts with a
 * fresh GetJsonResponse. An inner adapter callback then turns the raw InsBaseResponse into what
 * the caller expects: the raw JSON text, a Gson-parsed bean, or an empty string. The instance also
 * keeps a cached goods list and a list of ShoppingCartObserver listeners that are told about goods
 * changes in registration order.
 */
package com.dalraro.a21du.shopping_cart.manager;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.main.entity.NotifyCartNumMessageEvent;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.MyShoppingCartBean;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车管理工具
 */
public class ShoppingCartManager {
    /**
     * Log tag used by the failure branches of the adapter callbacks.
     */
    private final String TAG = "ShoppingCartManager";
    private final String SHARED_PREFERENCE_KEY_GOODS = "ShareKsyGoods";
    private List<MyShoppingCartBean.DataBean.ListBean> cartShops;
    /**
     * Cached goods across all shops; both getGoods overloads and notifyAddressChange read this
     * field directly.
     */
    private List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> cartGoodsList;
    private SPUtils spUtils;
    /**
     * Listeners kept in registration order; addObserver keeps out entries that are equal to one
     * already present.
     */
    private List<ShoppingCartObserver> goodsObservers = new ArrayList<>();

    /**
     * Two overloads let a listener react either to one changed goods entry or to the whole goods
     * list.
     */
    public interface ShoppingCartObserver {
        void onGoodsChange(MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goods);

        void onGoodsChange(List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> goods);
    }

    /**
     * Holder-class singleton: INSTANCE is created once, when Holder is first loaded on the first
     * getInstance call, because a class is initialized only once.
     */
    private static final class Holder {
        private static final ShoppingCartManager INSTANCE = new ShoppingCartManager();
    }

    private ShoppingCartManager() {
    }

    /**
     * Only the first call whose spUtils is still null uses the context, to create spUtils and run
     * initData; later calls ignore their context and return the same instance.
     */
    public static ShoppingCartManager getInstance(Context context) {
        if (Holder.INSTANCE.spUtils == null) {
            Holder.INSTANCE.spUtils = SPUtils.getInstance(context);
            Holder.INSTANCE.initData();
        }
        return Holder.INSTANCE;
    }

    private void initData() {

    }

    /**
     * 获取所有商品
     */
    public List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> getGoods() {
        // Returns the field itself, not a copy, so callers see and share the same list object.
        return cartGoodsList;
    }
    /**
     * 添加商品到购物车
     *
     * @Params: goods_code, sku_code, nums
     */
    public void addToShoppingCart(String goods_code, String sku_code, String nums, InsNetRequestCallback<String> callback) {
        // These seven fixed headers are rebuilt identically in every request method of this class,
        // so a change to one header must be repeated in each copy.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        // The token is added only when login data exists and its token is non-null; otherwise the
        // request goes out without any token param.
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        // All three values are sent as strings exactly as given, with no parsing or range check on
        // nums.
        params.put("goods_code", goods_code);
        params.put("sku_code", sku_code);
        params.put("nums", nums);

        final MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goods = new MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean();
        goods.nums = "" + nums;
        goods.goods_code = goods_code;
        goods.sku_code = sku_code;

        // Adapter from the network layer's callback to the caller's String callback. A success
        // response that is not a GetJsonResponse reaches the caller through neither method.
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if (callback != null) {
                        callback.onSuccess(((GetJsonResponse) response).jsonData);
                        // The cart-count event is posted only when the caller supplied a callback,
                        // right after the caller has received the JSON text.
                        EventBus.getDefault().post(new NotifyCartNumMessageEvent());
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                if (callback != null) {
                    // Only the error text is forwarded; the caller always gets a null response
                    // object.
                    callback.onFailure(null, error);
                }
                Log.d(TAG, "add " + goods_code + " to shopping cart fail,error:" + error);
            }
        };

        String addUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.addToShoppingCart);

        new GetJsonResponse().sendRequest(addUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 获取购物车详情
     */
    public void getShoppingCartDetail2(InsNetRequestCallback<String> callback) {

        // Sends only the token, so the server identifies the cart solely from the login state.
        HashMap<String, String> headers = new HashMap<>();

        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }

        // Same pass-through as addToShoppingCart, but no cart-count event is posted here.
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if (callback != null) {
                        callback.onSuccess(((GetJsonResponse) response).jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                Log.d(TAG, "getShoppingCartDetail->onFailure,error:" + error);
                if (callback != null) {
                    callback.onFailure(null, error);
                }
            }
        };
        String searchUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getShoppingCartDetail);
        new GetJsonResponse().sendRequest(searchUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 切换购物车门店
     *
     * @Params: shop_code
     */
    public void swapActiveShopList(String shop_code, InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        // shop_code picks which store the server makes the active one for the cart.
        params.put("shop_code", shop_code);

        // The raw JSON body is passed on without checking its code field, so business errors show
        // up as success for the caller to inspect.
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if (callback != null) {
                        callback.onSuccess(((GetJsonResponse) response).jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                Log.d(TAG, "getShoppingCartDetail->onFailure,error:" + error);
                if (callback != null) {
                    callback.onFailure(null, error);
                }
            }
        };

        String switchUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.swapActiveShopList);
        new GetJsonResponse().sendRequest(switchUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }


    /**
     * 获取店铺优惠券列表
     *
     * @Params: shop_code
     */
    public void getCouponList(String shop_code, InsNetRequestCallback<ShopCouponListResponse.ShopCouponListBean> callback) {

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }

        params.put("shop_code", shop_code);

        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    try {
                        // GsonUtils maps the body onto ShopCouponListResponse; a malformed body
                        // throws and ends up in the catch below.
                        ShopCouponListResponse couponListResponse = GsonUtils.fromJson(((GetJsonResponse) response).jsonData, ShopCouponListResponse.class);
                        // Code 0 passes only the data part on. With a non-zero code the server
                        // message is shown as a long toast and passed to onFailure.
                        if (couponListResponse != null && couponListResponse.code == 0) {
                            if (couponListResponse.code == 0) {
                                if (callback != null) {
                                    callback.onSuccess(couponListResponse.data);
                                }
                            }
                        } else {
                            if (couponListResponse.message != null) {
                                ToastUtil.showLong(couponListResponse.message);
                            }
                            if (callback != null) {
                                callback.onFailure(null, couponListResponse.message);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception inside the parse or branch block, not just JSON errors, is
                        // reported to the caller with the same generic network message.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(null, "网络异常，请稍后再试");
                        }
                    }
                } else {
                    // Unlike the plain pass-through methods, a success response of another type is
                    // turned into a failure with the generic message, so the caller always hears
                    // back.
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }

            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                // Network-level failures pass the layer's own error text through unchanged.
                if (callback != null) {
                    callback.onFailure(null, error);
                }

            }
        };

        String switchUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getShopCouponList);
        new GetJsonResponse().sendRequest(switchUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 店铺列表领取优惠券
     *
     * @Params: coupon_code
     */
    public void receiveCoupon(String coupon_code, InsNetRequestCallback<EmptyResponse> callback) {

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        params.put("coupon_code", coupon_code);

        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    try {
                        // The whole parsed EmptyResponse, not just a data part, is what the caller
                        // receives on success.
                        EmptyResponse couponListResponse = GsonUtils.fromJson(((GetJsonResponse) response).jsonData, EmptyResponse.class);
                        // With a non-zero code the toast and onFailure both carry the server
                        // message. When the message is null no toast is shown, but onFailure is
                        // still called.
                        if (couponListResponse != null && couponListResponse.code == 0) {
                            if (couponListResponse.code == 0) {
                                if (callback != null) {
                                    callback.onSuccess(couponListResponse);
                                }
                            }
                        } else {
                            if (couponListResponse.message != null) {
                                ToastUtil.showLong(couponListResponse.message);
                            }
                            callback.onFailure(null, couponListResponse.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and other exceptions become the generic network message,
                        // the same text getCouponList uses.
                        if (callback != null) {
                            callback.onFailure(null, "网络异常，请稍后再试");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }

            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                if (callback != null) {
                    callback.onFailure(null, error);
                }

            }
        };

        String receiveUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.receiveCoupon);
        new GetJsonResponse().sendRequest(receiveUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 商品列表详情领取优惠券
     *
     * @Params: coupon_code
     */
    public void goodsDetailReceiveCoupon(String coupon_code, InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        params.put("coupon_code", coupon_code);

        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    try {
                        // Posts to the same receiveCoupon endpoint as receiveCoupon, but checks
                        // the code with org.json instead of Gson and reports only empty strings.
                        String json = ((GetJsonResponse) response).jsonData;
                        JSONObject jsonObject = new JSONObject(json);
                        // JSONObject.getString coerces a numeric code to text, so both 0 and "0"
                        // in the body compare equal to "0" here. A body without "code" throws
                        // JSONException, which is printed and reported through onFailure.
                        String code = jsonObject.getString("code");
                        if (Objects.equals(code, "0")) {
                            if (callback != null) {
                                // Success carries an empty string rather than the body, so callers
                                // learn only that the coupon was received.
                                callback.onSuccess("");
                            }
                        } else {
                            // A non-zero code fails with an empty message, so no server text
                            // reaches the caller.
                            callback.onFailure(null, "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(null, "网络异常，请稍后再试");
                        }
                    }
                }

            }

            // If the success response is not a GetJsonResponse the caller gets no callback; only
            // this network failure path and the JSON error path report failure.
            @Override
            public void onFailure(InsBaseResponse response, String error) {
                if (callback != null) {
                    callback.onFailure(null, error);
                }

            }
        };

        String receiveUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.receiveCoupon);
        new GetJsonResponse().sendRequest(receiveUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 获取店铺优惠券对应的购物车商品数据
     *
     * @Params: shop_code, sku_code_list
     */
    public void shopCarShopCouponGoods(String shop_code, List<CartItemBean> shopCartData, InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        // shop_code scopes the coupon lookup; the cart lines sent below are filtered by item type,
        // not by shop.
        params.put("shop_code", shop_code);
        // 只提交条目类型为 2 的商品：sku_code、nums、is_selected
        JSONArray jsonArray = new JSONArray();
        // Walks the cart rows in order and keeps only TYPE_GOODS rows. For example, rows [shop
        // header, goods with sku_code "S1", nums 2, selected] give
        // [{"sku_code":"S1","nums":2,"is_selected":true}]. putOpt leaves out a key whose value is
        // null.
        for (int i = 0; i < shopCartData.size(); i++) {
            CartItemBean bean = shopCartData.get(i);
            if (bean.getItemType() == CartItemBean.TYPE_GOODS) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("sku_code", bean.sku_code);
                    jsonObject.putOpt("nums", bean.nums);
                    jsonObject.putOpt("is_selected", bean.isSelect());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // If building one entry throws, jsonArray.put is skipped, so that row is left
                    // out while the rest are still sent.
                    e.printStackTrace();
                }
            }
        }
        // The array is sent as one JSON text string inside the form params, not as a nested
        // structure.
        params.put("sku_code_list", jsonArray.toString());
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    try {
                        String json = ((GetJsonResponse) response).jsonData;
                        JSONObject jsonObject = new JSONObject(json);
                        // getString turns a numeric code into text, so both 0 and "0" match; a
                        // body without a code key throws JSONException and is reported with the
                        // generic message.
                        String code = jsonObject.getString("code");
                        if (Objects.equals(code, "0")) {
                            if (callback != null) {
                                // On success the full JSON text is passed on for the caller to
                                // parse.
                                callback.onSuccess(json);
                            }
                        } else {
                            callback.onFailure(null, "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(null, "网络异常，请稍后再试");
                        }
                    }
                }

            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                if (callback != null) {
                    callback.onFailure(null, error);
                }

            }
        };

        String receiveUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.shopCarShopCouponGoods);
        new GetJsonResponse().sendRequest(receiveUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }




    /**
     * 修改购物车商品数量
     *
     * @Params: shop_car_code, nums
     */
    public void changeGoodsNum(String shop_car_code, int num, InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        params.put("shop_car_code", shop_car_code);
        // nums goes in as an Integer object here, whereas addToShoppingCart sends its count as a
        // string.
        params.put("nums", num);

        // The raw body is forwarded without checking the code field, as in getShoppingCartDetail2.
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if (callback != null) {
                        callback.onSuccess(((GetJsonResponse) response).jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                Log.d(TAG, "getShoppingCartDetail->onFailure,error:" + error);
                if (callback != null) {
                    callback.onFailure(null, error);
                }
            }
        };

        String updateUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateCarNum);
        new GetJsonResponse().sendRequest(updateUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 删除或删除失效商品接口
     * @Params: shop_car_code_list
     */
    public void deleteGoods(List<String> shop_car_code_list, InsNetRequestCallback<String> callback) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "YOUR_DU21_SECRET");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-latitude", "0");
        headers.put("du21-longitude", "0");
        headers.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData data = InsMemberApiManager.getInstance().getLoginData();
        if (data != null) {
            if (data.token != null) {
                params.put("token", data.token);
            }
        }
        // 以逗号拼接，去掉末尾多余的逗号
        StringBuilder builder = new StringBuilder();
        // Each code gets a trailing comma, and the last one is cut off below. For example
        // ["a","b"] builds "a,b," and sends "a,b".
        for(String s : shop_car_code_list){
            builder.append(s+",");
        }
        String deleteCode = builder.toString();
        deleteCode = deleteCode.substring(0, deleteCode.length()-1);

        params.put("shop_car_code_list", deleteCode);

        // Pass-through adapter: the caller receives the raw JSON text and must check the server
        // result itself.
        InsNetRequestCallback<InsBaseResponse> callback1 = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    if (callback != null) {
                        callback.onSuccess(((GetJsonResponse) response).jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String error) {
                Log.d(TAG, "getShoppingCartDetail->onFailure,error:" + error);
                if (callback != null) {
                    callback.onFailure(null, error);
                }
            }
        };

        String updateUrl = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.delShopCar);
        new GetJsonResponse().sendRequest(updateUrl, InsInternetConfig.RequestMethod.POST, headers, params, callback1, false);
    }

    /**
     * 获取某一家店铺的商品
     *
     * @param goods 用其 shop_code 匹配店铺
     */
    public List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> getGoods(MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goods) {
        // Builds a new list each time, so callers may change it without touching the cache,
        // although the goods objects inside are shared. When no cache is held the result is empty.
        List<MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean> shopGoods = new ArrayList<>();
        if (cartGoodsList == null) {
            return shopGoods;
        }
        for (MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goodsListBean : cartGoodsList) {
            // Matches goods to the given item's shop by shop_code string equality, keeping the
            // cache's order.
            if (goodsListBean.shop_code.equals(goods.shop_code)) {
                shopGoods.add(goodsListBean);
            }
        }
        return shopGoods;
    }

    /**
     * Calls each listener's single-item overload, in registration order, with the same goods
     * object.
     */
    private void notifyGoodsChange(MyShoppingCartBean.DataBean.ListBean.ActionsBean.GoodsListBean goods) {
        for (int i = 0; i < goodsObservers.size(); i++) {
            goodsObservers.get(i).onGoodsChange(goods);
        }
    }

    /**
     * Calls each listener's list overload with the cached list itself, so listeners get the shared
     * reference.
     */
    private void notifyAddressChange() {
        for (int i = 0; i < goodsObservers.size(); i++) {
            goodsObservers.get(i).onGoodsChange(cartGoodsList);
        }
    }

    public void addObserver(ShoppingCartObserver goodsObserver) {
        // contains uses equals, so registering the same listener twice has no effect and it is
        // notified only once.
        if (!goodsObservers.contains(goodsObserver)) {
            goodsObservers.add(goodsObserver);
        }
    }

    public void removeObserver(ShoppingCartObserver goodsObserver) {
        // Removes the first equal listener; an unregistered listener leaves the list unchanged.
        goodsObservers.remove(goodsObserver);
    }

}
