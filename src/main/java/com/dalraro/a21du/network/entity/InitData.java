/*
 * Holds app configuration read from a response map: download links, per-platform version strings
 * and update texts, a cdn url, discount background settings and version control values.
 * getInstance copies each key only when it is present. Most values are kept as plain strings,
 * while update_state and version_controller are converted to int.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class InitData {

    public String cdn_url;
    public String download_url;
    public String download_and;
    public String download_ios;
    public String update_ios_text;
    public String update_and_text;
    public String version_and;
    public String version_ios;
    /**
     * Boxed Integer, so it stays null when the key is absent, unlike the int fields below, which
     * default to 0.
     */
    public Integer is_qiang;

    public int update_state;
    public int version_controller;
    //备注，配合version_controller使用
    public String version_controller_text;
    //更新语
    public String version_controller_words;
    public String discount_bg;
    public String discount_bg_color;

    public static InitData getInstance(Map map) {
        if (map == null) {
            return null;
        }
        InitData instance = new InitData();
        if (map.containsKey("version_and")) {
            instance.version_and = (String) map.get("version_and");
        }
        if (map.containsKey("version_ios")) {
            instance.version_ios = (String) map.get("version_ios");
        }
        if (map.containsKey("download_and")) {
            instance.download_and = (String) map.get("download_and");
        }
        if (map.containsKey("download_ios")) {
            instance.download_ios = (String) map.get("download_ios");
        }
        if (map.containsKey("update_ios_text")) {
            instance.update_ios_text = (String) map.get("update_ios_text");
        }
        if (map.containsKey("update_and_text")) {
            instance.update_and_text = (String) map.get("update_and_text");
        }
        if (map.containsKey("cdn_url")) {
            instance.cdn_url = (String) map.get("cdn_url");
        }
        // A value that is not an Integer, such as the string form of a number, throws
        // ClassCastException here.
        if (map.containsKey("is_qiang")) {
            instance.is_qiang = (Integer) map.get("is_qiang");
        }
        if (map.containsKey("download_url")) {
            instance.download_url = (String) map.get("download_url");
        }
        if (map.containsKey("discount_bg")) {
            instance.discount_bg = (String) map.get("discount_bg");
        }
        if (map.containsKey("discount_bg_color")) {
            instance.discount_bg_color = (String) map.get("discount_bg_color");
        }
        // update_state is taken only when the value is an Integer; any other type, or null, leaves
        // it at 0 instead of failing.
        if (map.containsKey("update_state")) {
            Object state = map.get("update_state");
            if (state instanceof Integer) {
                instance.update_state = (Integer) state;
            }
        }
        // version_controller arrives as a String and is parsed: "3" becomes 3, a null or empty
        // string leaves 0, and non-numeric text throws NumberFormatException.
        if (map.containsKey("version_controller")) {
            String str = (String) map.get("version_controller");
            if (null != str && str.length() > 0) {
                instance.version_controller = Integer.parseInt(str);
            }
        }
        if (map.containsKey("version_controller_text")) {
            instance.version_controller_text = (String) map.get("version_controller_text");
        }
        if (map.containsKey("version_controller_words")) {
            instance.version_controller_words = (String) map.get("version_controller_words");
        }
        return instance;
    }
}
