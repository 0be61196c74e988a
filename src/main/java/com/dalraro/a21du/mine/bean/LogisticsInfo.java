/*
 * Logistics tracking record mapped from a response map by StaticUtil.parseMap2Bean. It holds the
 * top-level tracking fields and an array of LogisticsInfoData entries.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.utils.StaticUtil;

import java.util.Map;

public class LogisticsInfo {

    public int type;

    public String com_2;
    public String status;
    public String nu;

    public String from;
    public String to;
    public String state;
    public String message;
    public String ischeck;

    /**
     * Each entry carries its own area code and name, ftime, time, status and context strings.
     */
    public LogisticsInfoData[] data;

    public static LogisticsInfo getInstance(Map<String, Object> map) {
        return StaticUtil.parseMap2Bean(map, LogisticsInfo.class);
    }

    /**
     * Static nested class, so it can be created and mapped without an enclosing LogisticsInfo
     * instance.
     */
    public static class LogisticsInfoData {

        public String areaCode;
        public String areaName;
        public String ftime;
        public String status;
        public String context;
        public String time;
    }
}
