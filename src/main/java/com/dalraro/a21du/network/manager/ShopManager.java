/*
 * Wraps the backend's shop and goods endpoints in one object shared by the whole process. Each
 * public method builds a header map from the same seven fixed entries and a parameter map that
 * always carries the logged-in member's token plus fields for that call. It then sends a POST to
 * the URL that InsInternetConfig resolves for an endpoint key. Replies pass through an adapter
 * callback that turns the transport's response object into what the caller's InsNetRequestCallback
 * expects, which for most methods is the raw JSON string. The follow and unfollow calls also post
 * a ShopFollowEvent on the default EventBus after success. Two list fields, shopList and
 * collectionShopList, gather parsed shops across responses and are handed to callers by reference,
 * so a caller's list grows when later responses arrive.
 */
package com.dalraro.a21du.network.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.main.entity.ShopFollowEvent;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.CollectionShop;
import com.dalraro.a21du.network.entity.CollectionShopList;
import com.dalraro.a21du.network.entity.ShopListBean;
import com.dalraro.a21du.network.entity.TakePlaceShop;
import com.dalraro.a21du.network.entity.TakePlaceShopList;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//店铺相关网络请求
public class ShopManager {

    /**
     * Private, so the Holder below is the only place in this code that builds a ShopManager.
     */
    private ShopManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds INSTANCE, on the first
     * getInstance call, and class initialisation runs once even when several threads reach it
     * together.
     */
    private static final class Holder {
        /**
         * Created during Holder's class initialisation; nothing else here creates an instance.
         */
        private static final ShopManager INSTANCE = new ShopManager();
    }

    /**
     * Returns the same object on every call, so the list fields below live as long as the process
     * and are shared by every caller.
     */
    public static ShopManager getInstance() {
        return ShopManager.Holder.INSTANCE;
    }

    //获取店铺详情
    public void getShopDetail(final String shopCode, final InsNetRequestCallback<String> callback) {

        // Headers are rebuilt from literals on every request; latitude and longitude go out as the
        // string "0", since 0 + "" converts the int 0 to text.
        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        // The token is read from the current login data at call time, so a later login changes the
        // token of later requests without any change to this class.
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // When shopCode is null the shop_code key is left out of the map, not sent with a null
        // value.
        if (shopCode != null) {
            insParamsMap.put("shop_code", shopCode);
        }

        // Adapter from the transport's InsBaseResponse to the caller's String callback; it is held
        // as a raw type and passed straight to sendRequest.
        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Only a GetJsonResponse carries jsonData; a success with any other response type
                // reaches neither of the caller's methods.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // A failure that still arrives as a GetJsonResponse goes to the caller's onSuccess
                // with its body, so the caller must read any error from the JSON. Only other
                // responses, including null, for which instanceof is false, go to onFailure with a
                // null payload.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // The endpoint key picks the URL. The request uses POST with the two maps built above, and
        // every sendRequest call in this class passes false as its last argument.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getDetailShop);
        // This method uses the no-argument GetJsonResponse constructor, as do the goods-class,
        // second-sort, TangShi and shop-ad methods. The follow, unfollow, recommend, actions,
        // new-goods and take-place methods pass false instead.
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //店铺关注
    public void followShop(final String shop_code, final InsNetRequestCallback<String> callback) {

        // Same seven fixed headers as every other method here; no shared helper builds them, so
        // changing a value means editing each method.
        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        // As in getShopDetail, the token comes from the login data at call time and shop_code is
        // omitted when null.
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (shop_code != null) {
            insParamsMap.put("shop_code", shop_code);
        }

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // The caller's onSuccess runs first and the event is posted after it returns, so
                // the caller has handled the body before EventBus receives the follow state.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                    // The event carries the shop code passed to this call and is_follow 1. It is
                    // posted only on this success path.
                    ShopFollowEvent shopFollowEvent = new ShopFollowEvent();
                    shopFollowEvent.is_follow = 1;
                    shopFollowEvent.shop_code = shop_code;
                    EventBus.getDefault().post(shopFollowEvent);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // A GetJsonResponse failure still reaches the caller's onSuccess, but this branch
                // posts no ShopFollowEvent.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // The request matches cancelFollowShop except for the endpoint key and the is_follow value
        // placed in the event.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.followShop);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //取消店铺关注
    public void cancelFollowShop(final String shop_code, final InsNetRequestCallback<String> callback) {

        // Headers and parameters are built exactly as in followShop; only the endpoint and the
        // event value differ.
        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        if (shop_code != null) {
            insParamsMap.put("shop_code", shop_code);
        }

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    // The callback runs before the event is posted, in the same order as
                    // followShop.
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                    ShopFollowEvent shopFollowEvent = new ShopFollowEvent();
                    // is_follow 0 marks an unfollow; followShop posts 1 for the same shop code.
                    shopFollowEvent.is_follow = 0;
                    shopFollowEvent.shop_code = shop_code;
                    EventBus.getDefault().post(shopFollowEvent);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // As in followShop, a failure with a JSON body is reported through onSuccess and
                // posts no event.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Uses the cancelFollowShop key and the false-argument GetJsonResponse constructor, like
        // followShop.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.cancelFollowShop);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //商品推荐
    public void getRecommendGoodsList(final String shopCode, int page, int size, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // page and size are sent only together with a non-null shopCode. Example: shopCode null,
        // page 2, size 10 sends the token and possibly city_code, but neither paging field.
        if (shopCode != null) {
            insParamsMap.put("shop_code", shopCode);
            // page and size are boxed Integers in the Object-valued map, not strings as is_qyg is
            // elsewhere.
            insParamsMap.put("page", page);
            insParamsMap.put("size", size);
        }
        // city_code is read from the application-wide MyApplication.city_code at call time;
        // TextUtils.isEmpty treats null and "" alike, so either leaves the key out.
        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Same adapter rules as getShopDetail: only a GetJsonResponse reaches the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // A failure with a JSON body is still reported through onSuccess.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key getRecommend_Goods_List; the parameter rules here are shared with
        // getNewGoodsList.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getRecommend_Goods_List);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //获取营销列表商品
    public void getActionsGoodsList(int page, final String shopCode, final String actionsCode, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // actions_code and page depend only on shopCode being non-null. actionsCode itself is not
        // checked, so with shopCode set a null actionsCode is stored as a null map value. No size
        // or city_code is sent by this method.
        if (shopCode != null) {
            insParamsMap.put("shop_code", shopCode);
            insParamsMap.put("actions_code", actionsCode);
            insParamsMap.put("page", page);
        }

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Passes the raw JSON through unchanged.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // A failure carrying a GetJsonResponse body still goes to onSuccess.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key ActionsGoodsList.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.ActionsGoodsList);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //获取新品上架列表商品
    public void getNewGoodsList(final String shopCode, int page, int size, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // Same rules as getRecommendGoodsList: paging needs a non-null shopCode and city_code
        // needs a non-empty MyApplication.city_code.
        if (shopCode != null) {
            insParamsMap.put("shop_code", shopCode);
            insParamsMap.put("page", page);
            insParamsMap.put("size", size);
        }
        // Skipped for null or empty, as in getRecommendGoodsList.
        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller; other response types are dropped.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Only the endpoint key NewGoodsList sets this apart from getRecommendGoodsList.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.NewGoodsList);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    /**
     * 获取商品分类信息
     *
     * @param isQyg 为true时传is_qyg=1
     */
    public void getGoodsClassNoShopCode(boolean isQyg, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // is_qyg is sent as the string "1", and only when isQyg is true; false leaves the key out
        // rather than sending 0.
        if (isQyg) {
            insParamsMap.put("is_qyg", "1");
        }
        // city_code is added under the same non-empty rule as the list methods.
        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller as with the other String methods.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Goods classes without a shop code, under endpoint key getGoodsClassNoShopCode.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getGoodsClassNoShopCode);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //获取商品分类信息
    public void getGoodsClass(final String shopCode, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // shop_code is put without a null check here, so a null shopCode becomes a null map value.
        insParamsMap.put("shop_code", shopCode);

        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);
        // The is_qyg flag comes from MyApplication.isQyg() at call time, not from a parameter as
        // in getGoodsClassNoShopCode; when present it is the same string "1".
        if (MyApplication.isQyg()) {
            insParamsMap.put("is_qyg", "1");
        }

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key getGoodsClass.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getGoodsClass);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //获取二级分类信息
    public void getSecondSortListNoShopCode(String parentId, boolean isQyg, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // p_id is put without a check, so a null parentId is stored as a null value.
        insParamsMap.put("p_id", parentId);

        // Same is_qyg rule as getGoodsClassNoShopCode: the string "1" when true, no key when
        // false.
        if (isQyg) {
            insParamsMap.put("is_qyg", "1");
        }

        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);


        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key getSecondSortListNoShopCode.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getSecondSortListNoShopCode);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //获取二级分类信息
    public void getSecondSortList(final String shopCode, final String parentId, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // Both shop_code and p_id are put without null checks, and this variant sends no is_qyg
        // key.
        insParamsMap.put("shop_code", shopCode);
        insParamsMap.put("p_id", parentId);

        if (!TextUtils.isEmpty(MyApplication.city_code))
            insParamsMap.put("city_code", MyApplication.city_code);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // The endpoint key here is getSecondLevelSorts.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getSecondLevelSorts);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    /**
     * Requests one page with only the token, page and size; neither shop_code nor city_code is
     * sent, and the reply follows the same adapter rules as getShopDetail.
     */
    public void getTangShiList(int page, int size, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // page and size are sent without any condition, unlike the shop-scoped list methods.
        insParamsMap.put("page", page);
        insParamsMap.put("size", size);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key getTangShiList.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getTangShiList);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //店铺广告
    public void getShopAdList(final String shopCode, final InsNetRequestCallback<String> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // shop_code is put without a null check.
        insParamsMap.put("shop_code", shopCode);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // Raw JSON goes to the caller.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Endpoint key getShopAdList.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getShopAdList);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    private List<TakePlaceShop> takePlaceShopList = new ArrayList<>();

    //获取自取点店铺列表
    public void getTakePlaceShop(int page, int size, final InsNetRequestCallback<List<ShopListBean.DataBean.ListBean>> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // type 1 selects this list on the getTakePlaceList endpoint; getShopList calls the same
        // endpoint with type 2.
        insParamsMap.put("type", 1);
        insParamsMap.put("page", page);
        insParamsMap.put("size", size);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    // The JSON body is parsed with a fresh Gson into ShopListBean, and only
                    // data.list is handed to the caller, so this callback receives a typed list
                    // instead of a string.
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    ShopListBean shopListBean = new Gson().fromJson(jsonData, ShopListBean.class);
                    callback.onSuccess(shopListBean.getData().getList());
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // Every failure goes to onFailure with a null list; unlike the String methods, a
                // JSON body is never forwarded on this path.
                callback.onFailure(null, errorMsg);
            }
        };

        // Uses GetJsonResponse(false), whereas getShopList reaches the same URL through
        // InsGetMapResponse.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getTakePlaceList);
        new GetJsonResponse(false).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //店铺列表
    private List<TakePlaceShop> shopList = new ArrayList<>();

    /**
     * Fetches one page of the type 2 list and merges it into the singleton's shopList. That list
     * is never cleared in this class, so successive pages accumulate and the caller always
     * receives the same list object.
     */
    public void getShopList(int page, int size, final InsNetRequestCallback<List<TakePlaceShop>> callback) {

        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // type 2 on the same endpoint as getTakePlaceShop.
        insParamsMap.put("type", 2);
        insParamsMap.put("page", page);
        insParamsMap.put("size", size);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                // The reply's map is turned into a TakePlaceShopList by getInstance; a success of
                // any other response type reaches neither callback.
                if (response instanceof InsGetMapResponse) {
                    TakePlaceShopList takePlaceShopList = TakePlaceShopList.getInstance(((InsGetMapResponse) response).data);
                    // A null result or null list skips merging but still calls onSuccess with the
                    // list as it stands.
                    if (takePlaceShopList != null && takePlaceShopList.list != null) {
                        // An empty list takes the whole page in order. Otherwise each incoming
                        // shop is compared by s_code against stored entries, and it is appended
                        // from the branch for the last stored index. Example: stored [A, B] and
                        // incoming C: at j=0 the codes differ, at j=1 (the last index) they
                        // differ, so C is added; size becomes 3 and j=2 compares C with itself,
                        // which ends the loop. With incoming B, j=1 matches and nothing is added.
                        if (shopList.size() == 0) {
                            shopList.addAll(Arrays.asList(takePlaceShopList.list));
                        } else {
                            for (int i = 0; i < takePlaceShopList.list.length; i++) {
                                for (int j = 0; j < shopList.size(); j++) {
                                    if (takePlaceShopList.list[i].s_code.equals(shopList.get(j).s_code)) {
                                    } else if (j == shopList.size() - 1) {
                                        shopList.add(takePlaceShopList.list[i]);
                                    }
                                }
                            }
                        }
                    }
                    // The field itself is passed, so later merges change a list the caller may
                    // still hold.
                    callback.onSuccess(shopList);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // Failure passes the accumulated shopList rather than null, so the caller keeps
                // what earlier pages gathered.
                callback.onFailure(shopList, errorMsg);
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getTakePlaceList);
        // InsGetMapResponse is built with a TakePlaceShopList template and sent to the
        // getTakePlaceList URL.
        new InsGetMapResponse<TakePlaceShopList>(new TakePlaceShopList()).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);
    }

    //收藏店铺
    private List<CollectionShop> collectionShopList = new ArrayList<>();

    /**
     * Requests one page of collected shops and returns them through the singleton's
     * collectionShopList. Inside the adapter a local variable with the same name shadows the
     * field, so ShopManager.this is needed to reach the field.
     */
    public void getCollectionShopList(int page, int size, final InsNetRequestCallback<List<CollectionShop>> callback) {

        // Cleared before each request, so unlike shopList this list holds only what responses
        // after this call add; the first such response goes through the addAll branch.
        collectionShopList.clear();
        final HashMap<String, String> header = new HashMap<>();
        //header中设置固定值
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", 0 + "");
        header.put("du21-longitude", 0 + "");
        header.put("du21-device-no", "IMEI");

        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        insParamsMap.put("page", page);
        insParamsMap.put("size", size);

        InsNetRequestCallback insNetRequestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof InsGetMapResponse) {
                    // CollectionShopList.getInstance parses the response map; a null object or
                    // null list leaves the field as it is, and the caller receives it that way.
                    CollectionShopList collectionShopList = CollectionShopList.getInstance(((InsGetMapResponse) response).data);
                    if (collectionShopList != null && collectionShopList.list != null) {
                        if (ShopManager.this.collectionShopList.size() == 0) {
                            ShopManager.this.collectionShopList.addAll(Arrays.asList(collectionShopList.list));
                        } else {
                            // Same merge loop as getShopList, but keyed on shop_code: an item is
                            // appended when the comparison at the last stored index finds a
                            // different code.
                            for (int i = 0; i < collectionShopList.list.length; i++) {
                                for (int j = 0; j < ShopManager.this.collectionShopList.size(); j++) {
                                    if (collectionShopList.list[i].shop_code.equals(ShopManager.this.collectionShopList.get(j).shop_code)) {
                                    } else if (j == ShopManager.this.collectionShopList.size() - 1) {
                                        ShopManager.this.collectionShopList.add(collectionShopList.list[i]);
                                    }
                                }
                            }
                        }
                    }
                    // The caller receives the field itself, not a copy made here.
                    callback.onSuccess(ShopManager.this.collectionShopList);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // A failure that still carries an InsGetMapResponse is parsed and merged exactly
                // as on success, and the filled list goes to onFailure with the message, so the
                // caller can show data next to the error.
                if (response instanceof InsGetMapResponse) {
                    CollectionShopList collectionShopList = CollectionShopList.getInstance(((InsGetMapResponse) response).data);
                    if (collectionShopList != null && collectionShopList.list != null) {
                        if (ShopManager.this.collectionShopList.size() == 0) {
                            ShopManager.this.collectionShopList.addAll(Arrays.asList(collectionShopList.list));
                        } else {
                            for (int i = 0; i < collectionShopList.list.length; i++) {
                                for (int j = 0; j < ShopManager.this.collectionShopList.size(); j++) {
                                    if (collectionShopList.list[i].shop_code.equals(ShopManager.this.collectionShopList.get(j).shop_code)) {
                                    } else if (j == ShopManager.this.collectionShopList.size() - 1) {
                                        ShopManager.this.collectionShopList.add(collectionShopList.list[i]);
                                    }
                                }
                            }
                        }
                    }
                    // Unlike the String methods, this failure path stays on onFailure even when
                    // data was parsed.
                    callback.onFailure(ShopManager.this.collectionShopList, errorMsg);
                } else {
                    // Any other failure reports a null list.
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getCollectionShopList);
        // The template given to InsGetMapResponse is a TakePlaceShopList, while both callbacks
        // parse the resulting data with CollectionShopList.getInstance.
        new InsGetMapResponse<TakePlaceShopList>(new TakePlaceShopList()).sendRequest(url, InsInternetConfig.RequestMethod.POST, header, insParamsMap,
                insNetRequestCallback, false);

    }


}
