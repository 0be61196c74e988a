/*
 * Reads a single "keywords" string from a parsed map, returning null for a null map and leaving
 * the field null when the key is absent.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class KeywordData {
    public String keywords;

    public static KeywordData getInstance(Map<String,Object> map){
        if(map==null)return null;
        KeywordData keywordData=new KeywordData();
        if(map.containsKey("keywords")){
            keywordData.keywords=(String) map.get("keywords");
        }
        return keywordData;
    }
}
