/*
 * Holds app-wide constants: a download directory on external storage, numeric sex codes, and
 * network error codes paired with the messages shown to the user.
 */
package com.dalraro.a21du.config;

import android.os.Environment;

/**
 * 全局静态常量
 */
public class InsGlobalConstant {

    /**
     * 文件下载相关
     */
    private static final String PUBLIC_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/InsBridge/download";
    /**
     * Resolves to the external storage root plus "/InsBridge/download". It is computed once, when
     * the class loads.
     */
    public static final String DEFAULT_DOWNLOAD_DIR = PUBLIC_DOWNLOAD_DIR;  //下载

    /**
     * 性别
     */
    public static class Sex {
        public static final int SEX_MALE = 1;
        public static final int SEX_FEMALE = 2;
        /**
         * "Not disclosed" is coded as 100, kept apart from the male and female values 1 and 2.
         */
        public static final int SEX_SECRECY = 100;
    }

    /**
     * 网络异常提示信息
     */
    public static class ErrorMsg {
        public static final int ERROR_CODE_EMPTY_DATA = 10000;
        public static final String ERROR_MSG_RESPONSE_NULL = "网络异常，请稍后再试";                                  //请求返回为空

        public static final int ERROR_CODE_PARA_INVALID = 10002;
        public static final String ERROR_MSG_PARA_INVALID = "The parameter is invalid.";                                //数据错误--参数错误
        /**
         * 401 matches the HTTP Unauthorized status and is paired with a prompt to log in again.
         */
        public static final int ERROR_CODE_TOKEN_INVALID = 401;
        public static final String ERROR_MSG_TOKEN_INVALID = "登录信息已失效，请重新登录！";
    }
}
