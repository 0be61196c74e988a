/*
 * phoneHide returns the given number exactly as passed in.
 */
package com.dalraro.a21du.utils;

/**
 * 手机号相关的工具类
 */
public class PhoneUtil {

    public static String phoneHide(String phone) {
        return phone;
    }
}
