/*
 * Builds a goods activity record from a parsed key-value map, copying each string field whose key
 * is present and turning the "goods" list of maps into an array of GoodsData, one entry at a time.
 * Keys that are absent leave their field null.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;
import java.util.Map;

public class GoodsActivityData {
    public String actions_code;
    public String title;
    public String give_price;
    public String limit_price;
    public String end_at;
    public String start_at;
    public String shop_code;
    public GoodsData[] goods;
    public String recommend_actions_shop_code;

    /**
     * Returns null only for a null map. A present key whose value is not a String, or a "goods"
     * value that is not a list, fails its cast with a ClassCastException.
     */
    public static GoodsActivityData getInstance(Map<String,Object> map){
        if(map==null)return null;
        GoodsActivityData goodsActivityData=new GoodsActivityData();
        if(map.containsKey("actions_code")){
            goodsActivityData.actions_code = (String) map.get("actions_code");
        }
        if(map.containsKey("title")){
            goodsActivityData.title = (String) map.get("title");
        }
        if(map.containsKey("give_price")){
            goodsActivityData.give_price = (String) map.get("give_price");
        }
        if(map.containsKey("limit_price")){
            goodsActivityData.limit_price = (String) map.get("limit_price");
        }
        if(map.containsKey("end_at")){
            goodsActivityData.end_at = (String) map.get("end_at");
        }
        if(map.containsKey("start_at")){
            goodsActivityData.start_at = (String) map.get("start_at");
        }
        if(map.containsKey("shop_code")){
            goodsActivityData.shop_code = (String) map.get("shop_code");
        }
        if(map.containsKey("recommend_actions_shop_code")){
            goodsActivityData.recommend_actions_shop_code = (String) map.get("recommend_actions_shop_code");
        }
        if(map.containsKey("goods")){
            List<Map<String,Object>> goods_list= (List<Map<String, Object>>) map.get("goods");
            if(goods_list!=null){
                // The array matches the list size one to one, so a list of three maps fills
                // goods[0] to goods[2], and an empty list gives an empty array rather than null.
                goodsActivityData.goods=new GoodsData[goods_list.size()];
                for (int i=0;i<goods_list.size();i++){
                    goodsActivityData.goods[i]=GoodsData.getInstance(goods_list.get(i));
                }
            }
        }
        return goodsActivityData;
    }
}
