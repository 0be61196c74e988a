/*
 * Builds one cart action entry (remaining price, title and its goods) from an untyped map such as
 * parsed JSON, turning each goods map into a CartGoods.
 */
package com.dalraro.a21du.shopping_cart.entity;

import java.util.List;
import java.util.Map;

public class CartAction {
    public String remain_price;
    public String actions_title;
    public CartGoods[] goods_list;

    /**
     * A null map yields null, and absent keys leave fields null. A null goods list leaves the
     * array null, and a null element yields a null CartGoods slot. Values are cast without checks,
     * so a non-String "remain_price" throws ClassCastException.
     */
    public static CartAction getInstance(Map map) {
        if (map == null) {
            return null;
        }

        CartAction cartAction = new CartAction();
        if (map.containsKey("remain_price")) {
            cartAction.remain_price = (String) map.get("remain_price");
        }

        if (map.containsKey("actions_title")) {
            cartAction.actions_title = (String) map.get("actions_title");
        }

        if (map.containsKey("goods_list")) {
            List list = (List) map.get("goods_list");
            if (list != null) {
                cartAction.goods_list = new CartGoods[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cartAction.goods_list[i] = CartGoods.getInstance((Map) list.get(i));
                }
            }
        }

        return cartAction;
    }
}
