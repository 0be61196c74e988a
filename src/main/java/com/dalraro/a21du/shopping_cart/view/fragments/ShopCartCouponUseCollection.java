/*
 * Nested maps that group cart items first under a shop key, then under a coupon key, then under a
 * further string key. Only plain public fields are held; callers fill and read them directly.
 */
package com.dalraro.a21du.shopping_cart.view.fragments;

import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShopCartCouponUseCollection {

    public Map<String, ShopInfo> shopInfoMap = new HashMap<>();

    public static class ShopInfo {
        public Map<String, CouponInfo> couponInfos = new HashMap<>();
    }

    public static  class CouponInfo {
        /**
         * The coupon's list entry is stored next to the items it groups.
         */
        public ShopCouponListResponse.ListBean CouponInfo;
        public Map<String, List<CartItemBean>> goodsInfo = new HashMap<>();
    }
}
