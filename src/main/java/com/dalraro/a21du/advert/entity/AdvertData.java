/*
 * Builds an advert record from a key-value map, copying the title, url, title_pic and type entries
 * into public string fields; a null map yields null and any absent key leaves its field null.
 */
package com.dalraro.a21du.advert.entity;

import java.util.Map;

public class AdvertData {

    public String title;
    public String url;
    public String title_pic;
    public String type;

    /**
     * Each value must be a String or null, since the cast fails on any other type.
     */
    public static AdvertData getInstance(Map<String, Object> data) {
        AdvertData advertData = null;
        if (data != null) {
            advertData = new AdvertData();
            if (data.containsKey("title")) {
                advertData.title = (String) data.get("title");
            }
            if (data.containsKey("url")) {
                advertData.url = (String) data.get("url");
            }
            if (data.containsKey("title_pic")) {
                advertData.title_pic = (String) data.get("title_pic");
            }
            if (data.containsKey("type")) {
                advertData.type = (String) data.get("type");
            }
        }
        return advertData;
    }
}
