/*
 * Holds the base block of a goods detail response, filled field by field from a Map. getInstance
 * copies each of the seventeen keys only when it is present, so an absent key leaves its field
 * null. toString prints every field.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class GoodsDetailBase {
    public String goods_code;
    public String shop_code;
    public String goods_title;
    public String img;
    public String source_price;
    public String price;
    public String intro;
    public String content;
    public String unit;
    //标签
    public String labels;
    public String sub_title;
    //服务
    public String fuwu;
    //规格
    public String guige;
    public String sales;
    public String type;
    public String p_id;
    //是否已经收藏
    public String is_collected;

    /**
     * Returns null for a null map. Every value is cast straight to String, so a key whose value is
     * a number or any other non-String type throws ClassCastException. A key that is present with
     * a null value leaves the field null, just as a missing key does.
     */
    public static GoodsDetailBase getInstance(Map map) {
        if (map == null) {
            return null;
        }
        GoodsDetailBase instance = new GoodsDetailBase();
        // The containsKey guard keeps the field at its default null when the key is missing; the
        // cast also accepts a null value without failing.
        if (map.containsKey("goods_code")) {
            instance.goods_code = (String) map.get("goods_code");
        }
        if (map.containsKey("shop_code")) {
            instance.shop_code = (String) map.get("shop_code");
        }
        if (map.containsKey("goods_title")) {
            instance.goods_title = (String) map.get("goods_title");
        }
        if (map.containsKey("img")) {
            instance.img = (String) map.get("img");
        }
        if (map.containsKey("source_price")) {
            instance.source_price = (String) map.get("source_price");
        }
        if (map.containsKey("price")) {
            instance.price = (String) map.get("price");
        }
        if (map.containsKey("intro")) {
            instance.intro = (String) map.get("intro");
        }
        if (map.containsKey("content")) {
            instance.content = (String) map.get("content");
        }
        if (map.containsKey("unit")) {
            instance.unit = (String) map.get("unit");
        }
        // labels is kept as one raw string; no splitting into separate tags happens here.
        if (map.containsKey("labels")) {
            instance.labels = (String) map.get("labels");
        }
        if (map.containsKey("sub_title")) {
            instance.sub_title = (String) map.get("sub_title");
        }
        if (map.containsKey("fuwu")) {
            instance.fuwu = (String) map.get("fuwu");
        }
        if (map.containsKey("guige")) {
            instance.guige = (String) map.get("guige");
        }
        if (map.containsKey("sales")) {
            instance.sales = (String) map.get("sales");
        }
        if (map.containsKey("type")) {
            instance.type = (String) map.get("type");
        }
        if (map.containsKey("p_id")) {
            instance.p_id = (String) map.get("p_id");
        }
        // is_collected is stored as the raw String the map holds and is not converted to a
        // boolean.
        if (map.containsKey("is_collected")) {
            instance.is_collected = (String) map.get("is_collected");
        }
        return instance;
    }

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order, with null fields shown as the text
        // null.
        return "GoodsDetailBase{" +
                "goods_code='" + goods_code + '\'' +
                ", shop_code='" + shop_code + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", img='" + img + '\'' +
                ", source_price='" + source_price + '\'' +
                ", price='" + price + '\'' +
                ", intro='" + intro + '\'' +
                ", content='" + content + '\'' +
                ", unit='" + unit + '\'' +
                ", labels='" + labels + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", fuwu='" + fuwu + '\'' +
                ", guige='" + guige + '\'' +
                ", sales='" + sales + '\'' +
                ", type='" + type + '\'' +
                ", p_id='" + p_id + '\'' +
                ", is_collected='" + is_collected + '\'' +
                '}';
    }
}
