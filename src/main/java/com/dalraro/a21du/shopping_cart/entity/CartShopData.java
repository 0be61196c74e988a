/*
 * Top-level wrapper that turns a map's "list" entry into an array of CartShop, each built by
 * CartShop.getInstance, which starts the whole parse chain down to goods and tags.
 */
package com.dalraro.a21du.shopping_cart.entity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CartShopData {
    public CartShop[] list;

    /**
     * A null map yields null. A missing or null "list" leaves list null rather than empty, so
     * callers must check it before iterating.
     */
    public static CartShopData getInstance(Map map) {
        if (map == null) {
            return null;
        }

        CartShopData cartShopData = new CartShopData();

        if (map.containsKey("list")) {
            List list = (List) map.get("list");
            if (list != null) {
                cartShopData.list = new CartShop[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cartShopData.list[i] = CartShop.getInstance((Map) list.get(i));
                }
            }
        }

        return cartShopData;
    }

    @Override
    public String toString() {
        return "CartShopData{" +
                "list=" + Arrays.toString(list) +
                '}';
    }
}
