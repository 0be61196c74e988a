/*
 * Shipping address bean, filled from a response map by StaticUtil.parseMap2Bean and kept
 * Serializable so it can travel between screens.
 */
package com.dalraro.a21du.mine.bean;

import android.text.TextUtils;

import com.dalraro.a21du.utils.StaticUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 收货地址对象
 */

public class Address implements Serializable {

    public static final String KEY_NUM = "keyNum";

    //收货人手机
    public String mobile;
    //收货地址
    public String address;
    //收货地址省
    public String province;
    //地址市
    public String city;
    //地址区
    public String area;

    //地址ID
    public String id;
    //地址状态 2:默认地址
    public String status;
    //收货人姓名
    public String receiver;
    //收货地址省文字
    public String province_text;
    //收货地址市文字
    public String city_text;
    //收货地址区文字
    public String area_text;
    //地址代码
    public String address_code;

    /**
     * Only the exact status "2" counts as default. Calling equals on the literal means a null
     * status returns false.
     */
    public boolean isDefault() {
        return "2".equals(status);
    }

    /**
     * Returns "" only when province, area, street, receiver and mobile are all empty. Otherwise it
     * joins province_text, area_text and address, followed by the labelled receiver and mobile;
     * city_text is not part of the string.
     */
    public String getAddressString() {
        if (TextUtils.isEmpty(province_text) &&
                TextUtils.isEmpty(area_text) &&
                TextUtils.isEmpty(address) &&
                TextUtils.isEmpty(receiver) &&
                TextUtils.isEmpty(mobile)) {
            return "";
        }
        return province_text + area_text + address + "收货人:" + receiver + "手机:" + mobile;
    }

    /**
     * Field mapping is delegated entirely to StaticUtil.parseMap2Bean.
     */
    public static Address getInstance(Map<String, Object> map) {
        return StaticUtil.parseMap2Bean(map, Address.class);
    }

    @Override
    public String toString() {
        return "{" +
                "\"mobile\":\"" + mobile +
                "\", \"address\":\"" + address +
                "\", \"province\":\"" + province +
                "\", \"city\":\"" + city +
                "\", \"area\":\"" + area +
                "\", \"id\":\"" + id +
                "\", \"status:\"" + status +
                "\", \"receiver:\"" + receiver +
                "\", \"province_text:\"" + province_text +
                "\", \"city_text:\"" + city_text +
                "\", \"area_text:\"" + area_text +
                "\", \"address_code:\"" + address_code +
                "\"}";
    }
}
