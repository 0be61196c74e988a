/*
 * Holds the three notification switches, stored as strings, and exposes each one as a boolean
 * check.
 */
package com.dalraro.a21du.mine.bean;

import java.util.Map;

/**
 * 消息通知设置页面的数据对象
 */

public class NotifySettingData {

    //1,发生用户提醒; 0则反之
    public String user_notice;
    //1,有物流变动时提示; 0则反之
    public String logistics_notice;
    //1,发生销售提醒; 0则反之
    public String sales_notice;

    /**
     * Unlike the other factories, this one has no null check, so a null map throws. A missing key
     * leaves its field null, which the checks below treat as off.
     */
    public static NotifySettingData newInstance(Map<String, Object> map) {
        NotifySettingData data = new NotifySettingData();

        if (map.containsKey("user_notice")) {
            data.user_notice = (String) map.get("user_notice");
        }
        if (map.containsKey("sales_notice")) {
            data.sales_notice = (String) map.get("sales_notice");
        }
        if (map.containsKey("logistics_notice")) {
            data.logistics_notice = (String) map.get("logistics_notice");
        }
        return data;
    }

    /**
     * Only the exact string "1" reads as on. "0", null or " 1" all return false.
     */
    public boolean isUserNoticeOpen() {
        return "1".equals(user_notice);
    }

    public boolean isLogisticsNoticeOpen() {
        return "1".equals(logistics_notice);
    }

    public boolean isSalesNoticeOpen() {
        return "1".equals(sales_notice);
    }

    @Override
    public String toString() {
        // Prints the raw string values, including null for keys that were never set.
        return "NotifySettingData{" +
                "user_notice='" + user_notice + '\'' +
                ", logistics_notice='" + logistics_notice + '\'' +
                ", sales_notice='" + sales_notice + '\'' +
                '}';
    }
}
