/*
 * Copies the id, title and img strings from a parsed map into a recommended-class record.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class RecommendClassData {
    public String id;
    public String title;
    public String img;

    /**
     * Returns null for a null map. Absent keys leave their fields null, and a non-String value
     * under any of the three keys throws ClassCastException.
     */
    public static RecommendClassData getInstance(Map<String,Object> map){
        if(map==null)return null;
        RecommendClassData recommendClassData=new RecommendClassData();
        if(map.containsKey("id")){
            recommendClassData.id=(String)map.get("id");
        }
        if(map.containsKey("title")){
            recommendClassData.title=(String)map.get("title");
        }
        if(map.containsKey("img")){
            recommendClassData.img=(String)map.get("img");
        }
        return recommendClassData;
    }
}
