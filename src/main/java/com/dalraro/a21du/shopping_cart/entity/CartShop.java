/*
 * Builds one shop of the cart from an untyped map. Scalar fields are cast and copied when their
 * keys are present, "coupon_first" becomes a CartCoupon, and each "actions" element becomes a
 * CartAction whose goods in turn become CartGoods. toString includes the coupon and the actions
 * array.
 */
package com.dalraro.a21du.shopping_cart.entity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CartShop {
    /**
     * Not read from the map, so every parsed shop starts unselected.
     */
    public boolean isSelect;
    public int coupon_nums;
    public String freight_free_price;
    public String shop_title;
    public String shop_code;

    public CartCoupon coupon_first;
    public CartAction[] actions;

    @Override
    public String toString() {
        return "CartShop{" +
                "isSelect=" + isSelect +
                ", coupon_nums=" + coupon_nums +
                ", freight_free_price='" + freight_free_price + '\'' +
                ", shop_title='" + shop_title + '\'' +
                ", shop_code='" + shop_code + '\'' +
                ", coupon_first=" + coupon_first +
                ", actions=" + Arrays.toString(actions) +
                '}';
    }

    /**
     * The amounts stay as the strings received; nothing here parses them as numbers.
     */
    public static class CartCoupon {
        public String title;
        public String man;  //满减门槛金额
        public String jian;  //减多少金额

        /**
         * A null map yields null. Each key that is present is cast to String, so a numeric "man"
         * throws ClassCastException.
         */
        public static CartCoupon getInstance(Map map) {
            if (map == null) {
                return null;
            }

            CartCoupon cartCoupon = new CartCoupon();

            if (map.containsKey("title")) {
                cartCoupon.title = (String) map.get("title");
            }

            if (map.containsKey("man")) {
                cartCoupon.man = (String) map.get("man");
            }

            if (map.containsKey("jian")) {
                cartCoupon.jian = (String) map.get("jian");
            }

            return cartCoupon;
        }

        @Override
        public String toString() {
            return "CartCoupon{" +
                    "title='" + title + '\'' +
                    ", man='" + man + '\'' +
                    ", jian='" + jian + '\'' +
                    '}';
        }
    }

    /**
     * A null map yields null, and missing keys leave defaults: coupon_nums is 0 and the other
     * fields are null.
     */
    public static CartShop getInstance(Map map) {
        if (map == null) {
            return null;
        }

        CartShop cartShop = new CartShop();

        // The Object is cast to int through Integer, so the value must be an Integer. A Double
        // such as 2.0 throws ClassCastException, and a null value throws NullPointerException.
        if (map.containsKey("coupon_nums")) {
            cartShop.coupon_nums = (int) map.get("coupon_nums");
        }

        if (map.containsKey("freight_free_price")) {
            cartShop.freight_free_price = (String) map.get("freight_free_price");
        }

        if (map.containsKey("shop_title")) {
            cartShop.shop_title = (String) map.get("shop_title");
        }

        if (map.containsKey("shop_code")) {
            cartShop.shop_code = (String) map.get("shop_code");
        }

        // A present key with a null value gives a null coupon_first, because
        // CartCoupon.getInstance returns null for a null map.
        if (map.containsKey("coupon_first")) {
            cartShop.coupon_first = CartCoupon.getInstance((Map) map.get("coupon_first"));
        }

        if (map.containsKey("actions")) {
            List list = (List) map.get("actions");
            // A null list leaves actions null; otherwise the array has one slot per element,
            // holding null where the element is null.
            if (list != null) {
                cartShop.actions = new CartAction[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cartShop.actions[i] = CartAction.getInstance((Map) list.get(i));
                }
            }
        }

        return cartShop;
    }
}
