/*
 * Deprecated wrapper whose only field is the info block, parsed from the map's info key by
 * GoodsDetailInfo.getInstance.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

@Deprecated
public class GoodsDetailData {
    public GoodsDetailInfo info;

    public static GoodsDetailData getInstance(Map map) {
        if (map == null) {
            return null;
        }
        GoodsDetailData instance = new GoodsDetailData();
        // A missing info key, or an info value of null, leaves info null.
        if (map.containsKey("info")) {
            instance.info = GoodsDetailInfo.getInstance((Map) (map.get("info")));
        }
        return instance;
    }

    @Override
    public String toString() {
        return "GoodsDetailData{" +
                "info=" + info +
                '}';
    }
}
