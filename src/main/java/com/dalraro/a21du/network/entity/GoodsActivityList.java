/*
 * Wraps the "list" entry of a parsed map as an array of GoodsActivityData, converting each element
 * map in order.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;
import java.util.Map;

public class GoodsActivityList {
    public GoodsActivityData[] list;

    public static GoodsActivityList getInstance(Map<String,Object> map){
        if(map==null)return null;
        GoodsActivityList goodsActivityList=new GoodsActivityList();
        if(map.containsKey("list")){
            List<Map<String,Object>> goods_list= (List<Map<String, Object>>) map.get("list");
            // A null or missing "list" leaves the array null, while an empty list yields a
            // zero-length array, so callers must check for both.
            if(goods_list!=null){
                goodsActivityList.list=new GoodsActivityData[goods_list.size()];
                for (int i=0;i<goods_list.size();i++){
                    goodsActivityList.list[i]=GoodsActivityData.getInstance(goods_list.get(i));
                }
            }
        }
        return goodsActivityList;
    }
}
