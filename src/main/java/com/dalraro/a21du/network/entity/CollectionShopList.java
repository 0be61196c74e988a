/*
 * Wraps an array of CollectionShop entries built from a response map.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.utils.StaticUtil;

import java.util.Map;

public class CollectionShopList {
    public CollectionShop[] list;

    public static CollectionShopList getInstance(Map<String, Object> map) {
        // A null map returns null before reaching the parser.
        return map == null ? null : StaticUtil.parseMap2Bean(map, CollectionShopList.class);
    }
}
