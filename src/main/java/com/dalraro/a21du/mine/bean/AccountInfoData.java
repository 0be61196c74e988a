/*
 * Wraps the "info" entry of a raw response map, which is parsed into InsUserInfoData.
 */
package com.dalraro.a21du.mine.bean;

import java.util.HashMap;
import java.util.Map;

public class AccountInfoData {

    public InsUserInfoData info;

    /**
     * Returns null for a null or empty map. When the "info" key is missing, info stays null.
     */
    public static AccountInfoData getInstance(HashMap map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        AccountInfoData data = new AccountInfoData();
        if (map.containsKey("info")) {
            data.info = InsUserInfoData.getInstance((Map) map.get("info"));
        }
        return data;
    }

    @Override
    public String toString() {
        return "{" +
                "\"info\":\"" + info +
                "\"}";
    }
}
