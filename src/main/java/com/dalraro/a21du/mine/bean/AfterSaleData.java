/*
 * Turns a map of after-sale entries into a flat record of eight public string fields. getInstance
 * is the only builder: it copies each known key that is present, so callers get null for a null
 * map and null fields for keys the map lacks.
 */
package com.dalraro.a21du.mine.bean;

import java.util.Map;

public class AfterSaleData {

    public String afs_type;
    public String afs_code;
    public String nums;
    public String price;
    public String img;
    public String goods_title;
    public String intro;
    public String deal_status;

    /**
     * Every copied value is cast to String, so a number or nested object under any of these keys
     * throws ClassCastException, while a key mapped to null just leaves the field null.
     */
    public static AfterSaleData getInstance(Map<String, Object> data) {
        AfterSaleData afterSaleData = null;
        if (data != null) {
            afterSaleData = new AfterSaleData();

            if (data.containsKey("afs_type")) {
                afterSaleData.afs_type = (String) data.get("afs_type");
            }
            if (data.containsKey("afs_code")) {
                afterSaleData.afs_code = (String) data.get("afs_code");
            }
            if (data.containsKey("nums")) {
                afterSaleData.nums = (String) data.get("nums");
            }
            if (data.containsKey("price")) {
                afterSaleData.price = (String) data.get("price");
            }
            if (data.containsKey("img")) {
                afterSaleData.img = (String) data.get("img");
            }
            if (data.containsKey("goods_title")) {
                afterSaleData.goods_title = (String) data.get("goods_title");
            }
            if (data.containsKey("intro")) {
                afterSaleData.intro = (String) data.get("intro");
            }
            if (data.containsKey("deal_status")) {
                afterSaleData.deal_status = (String) data.get("deal_status");
            }
        }

        return afterSaleData;
    }
}
