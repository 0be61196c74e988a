/*
 * Fills a shop profile from a parsed map, copying the string fields directly and unboxing the
 * numeric follows and level entries. Each key is optional and checked separately, so a partial map
 * yields a partly filled record.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class ShopInfo {
    public String title;
    public String shop_code;
    /**
     * Stays 0 when the key is absent, which reads the same as a shop with no followers.
     */
    public int follows;//关注数
    public String intro;//店铺介绍
    public int level;//店铺星级
    public String logo;//logo

    public String brand;//品牌
    public String province;//省
    public String city;//市
    public String province_code;//省code
    public String city_code;//市code
    public static ShopInfo getInstance(Map<String,Object> map){
        if(map==null)return null;
        ShopInfo shopInfo=new ShopInfo();
        if(map.containsKey("title")){
            shopInfo.title=(String)map.get("title");
        }
        if(map.containsKey("shop_code")){
            shopInfo.shop_code=(String)map.get("shop_code");
        }
        if(map.containsKey("follows")){
            // The cast unboxes through Integer, so the value must be an Integer. A Long or Double
            // throws ClassCastException, and a present key with a null value throws
            // NullPointerException.
            shopInfo.follows=(int)map.get("follows");
        }
        if(map.containsKey("intro")){
            shopInfo.intro=(String)map.get("intro");
        }
        if(map.containsKey("level")){
            shopInfo.level=(int)map.get("level");
        }
        if(map.containsKey("logo")){
            shopInfo.logo=(String)map.get("logo");
        }
        if(map.containsKey("brand")){
            shopInfo.brand=(String)map.get("brand");
        }
        if(map.containsKey("province")){
            shopInfo.province=(String)map.get("province");
        }
        if(map.containsKey("city")){
            shopInfo.city=(String)map.get("city");
        }
        if(map.containsKey("province_code")){
            shopInfo.province_code=(String)map.get("province_code");
        }
        if(map.containsKey("city_code")){
            shopInfo.city_code=(String)map.get("city_code");
        }

        return shopInfo;
    }
}
