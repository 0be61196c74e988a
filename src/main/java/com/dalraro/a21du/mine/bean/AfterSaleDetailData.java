/*
 * Holds one after-sale detail as public strings: four entry fields (created_at, content, type,
 * status) plus the same eight item fields that AfterSaleData reads, under the same keys.
 * getInstance fills them from a map in one pass; a null map gives null, and each missing key
 * leaves its field null.
 */
package com.dalraro.a21du.mine.bean;

import java.util.Map;

public class AfterSaleDetailData {

    /**
     * These four keys are read only by this class, not by AfterSaleData.
     */
    public String created_at;
    public String content;
    public String type;
    public String status;

    /**
     * Same keys and String casts as AfterSaleData, so one map can feed both classes.
     */
    public String afs_type;
    public String afs_code;
    public String nums;
    public String price;
    public String img;
    public String goods_title;
    public String intro;
    public String deal_status;

    /**
     * Each present key is cast to String; for example a map holding only content="ok" yields an
     * object whose content is "ok" and whose other eleven fields stay null.
     */
    public static AfterSaleDetailData getInstance(Map<String, Object> data) {
        AfterSaleDetailData afterSaleDetailData = null;
        if (data != null) {
            afterSaleDetailData = new AfterSaleDetailData();

            if (data.containsKey("created_at")) {
                afterSaleDetailData.created_at = (String) data.get("created_at");
            }
            if (data.containsKey("content")) {
                afterSaleDetailData.content = (String) data.get("content");
            }
            if (data.containsKey("type")) {
                afterSaleDetailData.type = (String) data.get("type");
            }
            if (data.containsKey("status")) {
                afterSaleDetailData.status = (String) data.get("status");
            }

            if (data.containsKey("afs_type")) {
                afterSaleDetailData.afs_type = (String) data.get("afs_type");
            }
            if (data.containsKey("afs_code")) {
                afterSaleDetailData.afs_code = (String) data.get("afs_code");
            }
            if (data.containsKey("nums")) {
                afterSaleDetailData.nums = (String) data.get("nums");
            }
            if (data.containsKey("price")) {
                afterSaleDetailData.price = (String) data.get("price");
            }
            if (data.containsKey("img")) {
                afterSaleDetailData.img = (String) data.get("img");
            }
            if (data.containsKey("goods_title")) {
                afterSaleDetailData.goods_title = (String) data.get("goods_title");
            }
            if (data.containsKey("intro")) {
                afterSaleDetailData.intro = (String) data.get("intro");
            }
            if (data.containsKey("deal_status")) {
                afterSaleDetailData.deal_status = (String) data.get("deal_status");
            }
        }

        return afterSaleDetailData;
    }
}
