/*
 * getInstance copies no keys, returning an empty FreightInfo for any non-null map and null
 * otherwise.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class FreightInfo {
    public static FreightInfo getInstance(Map map) {
        if (map == null) {
            return null;
        }
        FreightInfo instance = new FreightInfo();


        return instance;
    }
}
