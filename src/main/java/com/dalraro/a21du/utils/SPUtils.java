/*
 * Wraps one private SharedPreferences file named "maigoo" behind a singleton that stores and reads
 * values by key, choosing the typed call from the value's runtime type. getInstance must run with
 * a Context before any other method, because that call creates the static preferences object that
 * every accessor uses. The URL mode and privacy flag methods are fixed-key wrappers over put and
 * get.
 */
package com.dalraro.a21du.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static final String URL_ZHENG_SHI = "ZHENG_SHI";
    public static final String URL_FAN_KA = "URL_FAN_KA";
    public static final String URL_TEST = "TEST";
    /**
     * Replaced with the application context on every getInstance call.
     */
    public static Context mContext;
    private static SPUtils instance = new SPUtils();
    private static SharedPreferences sp;
    public final static String FILE_NAME = "maigoo";

    private SPUtils() {
    }

    /**
     * 单例
     */
    public static SPUtils getInstance(Context mContext) {
        SPUtils.mContext = mContext.getApplicationContext();
        // The preferences object is created only on the first call; later calls with another
        // Context reuse it.
        if (sp == null) {
            sp = mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }


    /**
     * 添加元素
     */
    public void put(String key, Object data) {

        // Only Integer, String, Boolean, Float and Long are written; any other type, or null, is
        // ignored without error. Each write opens its own editor, and apply updates memory at once
        // and writes to disk asynchronously.
        if (data instanceof Integer) {
            sp.edit().putInt(key, (Integer) data).apply();
        } else if (data instanceof String) {
            sp.edit().putString(key, (String) data).apply();
        } else if (data instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) data).apply();
        } else if (data instanceof Float) {
            sp.edit().putFloat(key, (Float) data).apply();
        } else if (data instanceof Long) {
            sp.edit().putLong(key, (Long) data).apply();
        }
    }

    /**
     * 获取Int 数据
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 获取String数据
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 获取Boolean数据
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 泛型获取元素
     */
    @SuppressWarnings("all")
    public <T> T get(String key, T defValue) {
        // The stored type is chosen from defValue, and a null default reads a String. Any other
        // default type falls to the last branch and returns null.
        if (defValue instanceof String || defValue == null) {
            // Reading a key stored with a different type throws ClassCastException from
            // SharedPreferences, for example a value put as Integer and read with a String
            // default.
            return (T) sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        } else {
            return null;
        }
    }
    /**
     * 设置 Url 模式
     */
    public String setUrlMode(String url) {
        // Any string is stored; getUrlMode's default is one of the URL_ constants.
        put("UseTestUrl", url);
        return url;
    }
    /**
     * 获取 Url 模式，默认正式地址
     */
    public String getUrlMode() {
        // Returns URL_ZHENG_SHI until setUrlMode has stored a value.
        return get("UseTestUrl", URL_ZHENG_SHI);
    }

    /**
     * 设置是否显示隐私协议
     */
    public boolean setIsNeedShowYinsi(boolean showYinsi) {
        put("Yinsi",showYinsi);
        return showYinsi;
    }
    public Boolean getIsNeedShowYinsi() {
        // The Boolean default makes get use the boolean read, and the flag reads true until
        // setIsNeedShowYinsi(false) is stored.
        return get("Yinsi", true);
    }
}
