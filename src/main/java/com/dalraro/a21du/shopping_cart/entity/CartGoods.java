/*
 * Builds a cart goods record from an untyped map. Each known key that is present is cast and
 * copied onto a public field. The "sku_key" and "tags" lists are copied into arrays, with each tag
 * built by Tag.getInstance. Selection state is not read from the map and starts false.
 */
package com.dalraro.a21du.shopping_cart.entity;

import java.util.List;
import java.util.Map;

public class CartGoods {
    public boolean isSelect = false;

    public String nums;
    public String price;
    public String goods_code;
    public String unit;
    public String img;
    public String shop_car_code;
    public String shop_code;
    public String actions_code;
    public String sku_code;
    public String[] sku_key;
    public String goods_title;

    public Tag[] tags;

    /**
     * Display tag of a goods item, holding a title and two colour strings exactly as given in the
     * map.
     */
    public static class Tag {
        public String title;
        public String font_color;
        public String color;

        /**
         * Private, so it is reached through CartGoods.getInstance. A null map yields null, and
         * missing keys leave fields null.
         */
        private static Tag getInstance(Map map) {
            if (map == null) {
                return null;
            }

            Tag tag = new Tag();

            if(map.containsKey("title")){
                tag.title = (String) map.get("title");
            }
            if(map.containsKey("color")){
                tag.color = (String) map.get("color");
            }
            if(map.containsKey("font_color")){
                tag.font_color = (String) map.get("font_color");
            }

            return tag;
        }
    }

    /**
     * A present key with a null value still assigns null. A present key whose value is not a
     * String, for example a numeric "nums", throws ClassCastException rather than being skipped.
     */
    public static CartGoods getInstance(Map map) {
        if (map == null) {
            return null;
        }

        CartGoods cartGoods = new CartGoods();

        if (map.containsKey("goods_title")) {
            cartGoods.goods_title = (String) map.get("goods_title");
        }

        if (map.containsKey("nums")) {
            cartGoods.nums = (String) map.get("nums");
        }

        if (map.containsKey("price")) {
            cartGoods.price = (String) map.get("price");
        }

        if (map.containsKey("goods_code")) {
            cartGoods.goods_code = (String) map.get("goods_code");
        }

        if (map.containsKey("img")) {
            cartGoods.img = (String) map.get("img");
        }

        if (map.containsKey("unit")) {
            cartGoods.unit = (String) map.get("unit");
        }

        if (map.containsKey("shop_car_code")) {
            cartGoods.shop_car_code = (String) map.get("shop_car_code");
        }

        if (map.containsKey("shop_code")) {
            cartGoods.shop_code = (String) map.get("shop_code");
        }

        if (map.containsKey("actions_code")) {
            cartGoods.actions_code = (String) map.get("actions_code");
        }

        if (map.containsKey("sku_code")) {
            cartGoods.sku_code = (String) map.get("sku_code");
        }

        // Elements are cast to String one by one into an array of the list's size; a null list
        // leaves sku_key null rather than empty.
        if (map.containsKey("sku_key")) {
            List list = (List) map.get("sku_key");
            if (list != null) {
                cartGoods.sku_key = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cartGoods.sku_key[i] = (String) list.get(i);
                }
            }

        }

        // Each element must be a Map or null, and null elements become null Tag entries, so
        // readers of tags must allow null slots.
        if (map.containsKey("tags")) {
            List list = (List) map.get("tags");
            if (list != null) {
                cartGoods.tags = new Tag[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cartGoods.tags[i] = Tag.getInstance((Map) list.get(i));
                }
            }
        }

        return cartGoods;
    }

}
