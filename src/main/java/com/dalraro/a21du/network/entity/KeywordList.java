/*
 * Splits a parsed map into two keyword arrays, history and recommend, each built by passing the
 * element maps in order to KeywordData.getInstance. The two lists are read independently, so
 * either can be null while the other is filled.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;
import java.util.Map;

public class KeywordList {
    public KeywordData[] history;
    public KeywordData[] recommend;

    public static KeywordList getInstance(Map<String,Object> map){
        if(map==null)return null;
        KeywordList keywordList=new KeywordList();
        if (map.containsKey("history")){
            List<Map<String,Object>> history_list=(List<Map<String, Object>>) map.get("history");
            // Array length equals list length, so index i of the array comes from element i of the
            // list.
            if(history_list!=null){
                keywordList.history=new KeywordData[history_list.size()];
                for (int i=0;i<history_list.size();i++){
                    keywordList.history[i]=KeywordData.getInstance(history_list.get(i));
                }
            }
        }
        if (map.containsKey("recommend")){
            List<Map<String,Object>> recommend_list=(List<Map<String, Object>>) map.get("recommend");
            if(recommend_list!=null){
                keywordList.recommend=new KeywordData[recommend_list.size()];
                for (int i=0;i<recommend_list.size();i++){
                    keywordList.recommend[i]=KeywordData.getInstance(recommend_list.get(i));
                }
            }
        }
        return keywordList;
    }
}
