/*
 * Assembles a goods detail from a nested response map by handing each sub-map to its own type's
 * getInstance. The sku and coupon lists become arrays, while base, default_address, freight and
 * comment become single objects. Each part is read only when its key is present, so missing parts
 * stay null. Sku's factory is private, so only this class turns maps into Sku objects.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.bean.Coupon;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoodsDetailInfo {
    public FreightInfo freight;
    public Sku[] sku;
    public Coupon[] coupon;
    public CommentInfo comment;
    public GoodsDetailBase base;
    public Address default_address;

    public static GoodsDetailInfo getInstance(Map map) {
        if (map == null) {
            return null;
        }
        GoodsDetailInfo instance = new GoodsDetailInfo();
        // The array length matches the list size. A null list element yields a null slot, because
        // Sku.getInstance returns null for a null map, and an element that is not a Map throws
        // ClassCastException.
        if (map.containsKey("sku")) {
            List list = (List) (map.get("sku"));
            if (null != list) {
                instance.sku = new Sku[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    instance.sku[i] = Sku.getInstance((Map) list.get(i));
                }
            }
        }
        // Same pattern as sku, but each element goes through Coupon.getInstance.
        if (map.containsKey("coupon")) {
            List list = (List) (map.get("coupon"));
            if (null != list) {
                instance.coupon = new Coupon[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    instance.coupon[i] = Coupon.getInstance((Map) list.get(i));
                }
            }
        }
        // Each single-object part is looked up and parsed on its own, so the order of these blocks
        // does not matter.
        if (map.containsKey("base")) {
            instance.base = GoodsDetailBase.getInstance((Map) (map.get("base")));
        }
        if (map.containsKey("default_address")) {
            instance.default_address = Address.getInstance((Map) (map.get("default_address")));
        }
        if (map.containsKey("freight")) {
            instance.freight = FreightInfo.getInstance((Map) (map.get("freight")));
        }
        if (map.containsKey("comment")) {
            instance.comment = CommentInfo.getInstance((Map) (map.get("comment")));
        }
        return instance;
    }

    @Override
    public String toString() {
        // Only the sku array is printed; the other parts are left out of the text.
        return "GoodsDetailInfo{" +
                "sku=" + Arrays.toString(sku)
                + '}';
    }

    public static class Sku {
        public String sku_code;
        public String params;
        public String price;
        public String stock;
        public String source_price;
        public String img;

        /**
         * Returns null for a null map. Each present key is cast to String, so a value such as
         * stock sent as a number throws ClassCastException.
         */
        private static Sku getInstance(Map map) {
            if (map == null) {
                return null;
            }
            Sku instance = new Sku();
            if (map.containsKey("sku_code")) {
                instance.sku_code = (String) map.get("sku_code");
            }
            if (map.containsKey("params")) {
                instance.params = (String) map.get("params");
            }
            if (map.containsKey("price")) {
                instance.price = (String) map.get("price");
            }
            if (map.containsKey("stock")) {
                instance.stock = (String) map.get("stock");
            }
            if (map.containsKey("source_price")) {
                instance.source_price = (String) map.get("source_price");
            }
            if (map.containsKey("img")) {
                instance.img = (String) map.get("img");
            }
            return instance;
        }

        @Override
        public String toString() {
            return "Sku{" +
                    "sku_code='" + sku_code + '\'' +
                    ", params='" + params + '\'' +
                    ", price='" + price + '\'' +
                    ", stock='" + stock + '\'' +
                    ", source_price='" + source_price + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }
}
