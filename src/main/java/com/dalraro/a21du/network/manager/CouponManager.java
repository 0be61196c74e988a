/*
 * Fetches one category of the logged-in user's coupons and caches the latest result for each
 * category in a singleton. getCouponList posts the token and type, converts each returned map into
 * a Coupon, replaces the cache chosen by the type and hands that cached list to the caller's
 * callback. On failure it converts any map data that came back but leaves the caches untouched.
 * Callers receive the cache list itself, not a copy, so its contents change on the next successful
 * fetch of the same type.
 */
package com.dalraro.a21du.network.manager;

import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.mine.bean.Coupon;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapArrayResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponManager {

    /**
     * One cache per coupon type. Only the success handler changes them, replacing the contents
     * with each new response.
     */
    private List<Coupon> unusedCoupons = new ArrayList<>();
    private List<Coupon> usedCoupons = new ArrayList<>();
    private List<Coupon> overdueCoupons = new ArrayList<>();

    private static class Holder {
        private static final CouponManager INSTANCE = new CouponManager();
    }

    public static CouponManager getInstance() {
        return Holder.INSTANCE;
    }

    private CouponManager() {
    }

    /**
     * The type selects both the server-side filter and the cache to refill. A null type would make
     * the switch below throw NullPointerException, because switching on a null String does so.
     */
    public void getCouponList(final String type, final InsNetRequestCallback<List<Coupon>> callback) {

        HashMap<String, String> head = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        head.put("du21-device", "and");
        head.put("du21-secret", secret);
        head.put("du21-version", "1.2.0");
        head.put("du21-version-code", "30");
        head.put("du21-device-no", "IMEI");

        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        // Requires a current login; a null result from getLoginData throws here before any request
        // is sent.
        body.put("token", loginData.token);
        body.put("type", type);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {
                // Only InsGetMapArrayResponse successes are handled; any other response type ends
                // without calling the caller's callback at all.
                if (response instanceof InsGetMapArrayResponse) {
                    List<Map> res = ((InsGetMapArrayResponse) response).data;
                    List<Coupon> couponList = new ArrayList<>();
                    // Each raw map becomes a Coupon via Coupon.getInstance, keeping the server's
                    // order.
                    for (int i = 0; i < res.size(); i++) {
                        Coupon coupon = Coupon.getInstance(res.get(i));
                        couponList.add(coupon);
                    }

                    List<Coupon> notifyList;
                    // "1" = used, "2" = overdue, anything else = unused
                    switch (type) {
                        case Coupon.TYPE_HAVE_USED:
                            // Clearing first makes the cache an exact copy of this response. For
                            // example, 3 used coupons followed by a fetch returning 2 leaves
                            // exactly those 2.
                            usedCoupons.clear();
                            if (usedCoupons.size() == 0) {
                                usedCoupons.addAll(couponList);
                            } else {
                                for (int i = 0; i < couponList.size(); i++) {
                                    for (int j = 0; j < usedCoupons.size(); j++) {
                                        if (!usedCoupons.get(j).coupon_code.equals(couponList.get(i).coupon_code)) {
                                            if (j == usedCoupons.size() - 1) {
                                                usedCoupons.add(couponList.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            // The cache object itself is handed to the caller, so later fetches of
                            // this type mutate the list the caller holds.
                            notifyList = usedCoupons;
                            break;
                        // Case labels match regardless of their order, so the overdue type still
                        // reaches its own branch below. Only types matching neither constant fall
                        // into default and fill the unused cache.
                        case Coupon.TYPE_UNUSED:
                        default:
                            unusedCoupons.clear();
                            if (unusedCoupons.size() == 0) {
                                unusedCoupons.addAll(couponList);
                            } else {
                                for (int i = 0; i < couponList.size(); i++) {
                                    for (int j = 0; j < unusedCoupons.size(); j++) {
                                        if (!unusedCoupons.get(j).coupon_code.equals(couponList.get(i).coupon_code)) {
                                            if (j == unusedCoupons.size() - 1) {
                                                unusedCoupons.add(couponList.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            notifyList = unusedCoupons;
                            break;
                        // Same replace-then-return steps, applied to the overdue cache.
                        case Coupon.TYPE_OVERDUE:
                            overdueCoupons.clear();
                            if (overdueCoupons.size() == 0) {
                                overdueCoupons.addAll(couponList);
                            } else {
                                for (int i = 0; i < couponList.size(); i++) {
                                    for (int j = 0; j < overdueCoupons.size(); j++) {
                                        if (!overdueCoupons.get(j).coupon_code.equals(couponList.get(i).coupon_code)) {
                                            if (j == overdueCoupons.size() - 1) {
                                                overdueCoupons.add(couponList.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            notifyList = overdueCoupons;
                            break;
                    }

                    // Every switch path assigns notifyList, so this always receives one of the
                    // three caches.
                    callback.onSuccess(notifyList);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errorMsg) {
                // Failures carrying map data are converted the same way but never written to a
                // cache; the caller gets a fresh list.
                if (response instanceof InsGetMapArrayResponse) {
                    List<Map> res = ((InsGetMapArrayResponse) response).data;
                    List<Coupon> mapList = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        Coupon coupon = Coupon.getInstance(res.get(i));
                        mapList.add(coupon);
                    }
                    callback.onFailure(mapList, errorMsg);
                } else {
                    // Without map data the caller gets a null list along with the error message.
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        String api = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getCoupons);

        // This response object sends the POST and later reports the parsed result to
        // requestCallback.
        InsGetMapArrayResponse response = new InsGetMapArrayResponse();
        response.sendRequest(api, InsInternetConfig.RequestMethod.POST, head, body, requestCallback, false);
    }
}
