/*
 * Unwraps the nested "list" object of a parsed map and hands it to KeywordList.getInstance, which
 * returns null if that value is null.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class KeywordListData {
    public KeywordList list;

    public static KeywordListData getInstance(Map<String,Object> map){
        if(map==null)return null;
        KeywordListData keywordListData=new KeywordListData();
        if(map.containsKey("list")){
            keywordListData.list=KeywordList.getInstance((Map<String, Object>) map.get("list"));
        }
        return keywordListData;
    }
}
