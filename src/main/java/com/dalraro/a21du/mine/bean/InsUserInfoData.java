/*
 * User profile and counters built by hand from an untyped map. Each key is copied only when
 * present; string fields are cast directly, and numeric fields are parsed from their string form.
 */
package com.dalraro.a21du.mine.bean;

import android.text.TextUtils;

import java.util.Map;

public class InsUserInfoData {

    //是否支持充值,[0表示不支持，1表示支持]"
    public int is_allow_recharge;
    //是否有企业购权限，1有0没有
    public String is_qyg = "0";

    /**
     * nickname:用户名|
     * company:公司名|
     * avatar:头像|
     * birthday:生日|
     * realname:真实姓名|
     * logistics_notice:物流变动提示[1,有物流变动时提示; 0则反之]
     * sex:性别|
     * sales_notice:销售其他信息提醒[1,发生销售其他信息提醒; 0则反之]
     */
    public String nickname;
    public String company;
    public String avatar;
    public String birthday;
    public String realname;
    public int logistics_notice;
    public String sex;
    public int sales_notice;
    /**
     * Defaults to 1 and keeps that value when the key is missing or its value is empty.
     */
    public int user_notice = 1;
    /**
     * These four Double fields are boxed, so unlike the int fields, which fall back to 0, they
     * stay null when the key is absent or empty.
     */
    public Double fanka_ml;
    public Double fanka_ft;
    public Double wendu_ml;
    public Double wendu_ft;

    // 浏览次数
    public int looks;
    // 收藏次数
    public int collects;
    // 关注次数
    public int follows;
    // 优惠券数
    public int coupons;
    // [0为不支持使用，1为支持]
    public int is_allow_wendu_recharge;

    /**
     * cardno：钱卡余额
     * mobile：手机号
     * custId：客户号
     * f_department：大区
     * s_department：小区
     * t_department：经销商
     */
    public String cardno;
    public String mobile;
    public String custId;
    public String f_department;
    public String s_department;
    public String t_department;

    /**
     * Returns null for a null or empty map. Every value is cast to String, so a non-string value
     * throws ClassCastException.
     */
    public static InsUserInfoData getInstance(Map map) {

        if (map == null || map.size() == 0) {
            return null;
        }

        InsUserInfoData data = new InsUserInfoData();

        if (map.containsKey("is_allow_recharge")) {
            String str = (String) map.get("is_allow_recharge");
            // Null or empty text is skipped, so the default is kept. Any other text goes to
            // Integer.parseInt, which throws NumberFormatException on input such as "1.0" or " 1".
            if (str != null && str.length() > 0) {
                data.is_allow_recharge = Integer.parseInt(str);
            }
        }

        if (map.containsKey("is_allow_wendu_recharge")) {
            String str = (String) map.get("is_allow_wendu_recharge");
            if (str != null && str.length() > 0) {
                data.is_allow_wendu_recharge = Integer.parseInt(str);
            }
        }

        if (map.containsKey("is_qyg")) {
            data.is_qyg = (String) map.get("is_qyg");
        }

        if (map.containsKey("nickname")) {
            data.nickname = (String) map.get("nickname");
        }

        if (map.containsKey("company")) {
            data.company = (String) map.get("company");
        }

        if (map.containsKey("avatar")) {
            data.avatar = (String) map.get("avatar");
        }

        if (map.containsKey("birthday")) {
            data.birthday = (String) map.get("birthday");
        }

        if (map.containsKey("realname")) {
            data.realname = (String) map.get("realname");
        }

        if (map.containsKey("logistics_notice")) {
            String temp = (String) map.get("logistics_notice");
            if (!TextUtils.isEmpty(temp)) {
                // Uses TextUtils.isEmpty, which has the same effect as the explicit
                // null-and-length checks used for the other keys.
                data.logistics_notice = Integer.parseInt(temp);
            }
        }
        if (map.containsKey("sex")) {
            data.sex = (String) map.get("sex");
        }

        if (map.containsKey("sales_notice")) {
            String str = (String) map.get("sales_notice");
            if (str != null && str.length() > 0) {
                data.sales_notice = Integer.parseInt(str);
            }
        }
        if (map.containsKey("user_notice")) {
            String str = (String) map.get("user_notice");
            if (str != null && str.length() > 0) {
                // For example, "0" sets user_notice to 0, while "" leaves the default of 1.
                data.user_notice = Integer.parseInt(str);
            }
        }

        if (map.containsKey("fanka_ml")) {
            String str = (String) map.get("fanka_ml");
            if (str != null && str.length() > 0) {
                // Double.parseDouble accepts forms such as "12.5" or "3", but still throws on
                // non-numeric text.
                data.fanka_ml = Double.parseDouble(str);
            }
        }

        if (map.containsKey("fanka_ft")) {
            String str = (String) map.get("fanka_ft");
            if (str != null && str.length() > 0) {
                data.fanka_ft = Double.parseDouble(str);
            }
        }

        if (map.containsKey("wendu_ml")) {
            String str = (String) map.get("wendu_ml");
            if (str != null && str.length() > 0) {
                data.wendu_ml = Double.parseDouble(str);
            }
        }

        if (map.containsKey("wendu_ft")) {
            String str = (String) map.get("wendu_ft");
            if (str != null && str.length() > 0) {
                data.wendu_ft = Double.parseDouble(str);
            }
        }

        if (map.containsKey("looks")) {
            String str = (String) map.get("looks");
            if (str != null && str.length() > 0) {
                data.looks = Integer.parseInt(str);
            }
        }

        if (map.containsKey("collects")) {
            String str = (String) map.get("collects");
            if (str != null && str.length() > 0) {
                data.collects = Integer.parseInt(str);
            }
        }

        if (map.containsKey("follows")) {
            String str = (String) map.get("follows");
            if (str != null && str.length() > 0) {
                data.follows = Integer.parseInt(str);
            }
        }

        if (map.containsKey("coupons")) {
            String str = (String) map.get("coupons");
            if (str != null && str.length() > 0) {
                data.coupons = Integer.parseInt(str);
            }
        }
        if (map.containsKey("cardno")) {
            data.cardno = (String) map.get("cardno");
        }
        if (map.containsKey("mobile")) {
            data.mobile = (String) map.get("mobile");
        }
        if (map.containsKey("custId")) {
            data.custId = (String) map.get("custId");
        }
        if (map.containsKey("f_department")) {
            data.f_department = (String) map.get("f_department");
        }
        if (map.containsKey("s_department")) {
            data.s_department = (String) map.get("s_department");
        }
        if (map.containsKey("t_department")) {
            data.t_department = (String) map.get("t_department");
        }
        return data;
    }

    /**
     * Omits is_allow_recharge, is_allow_wendu_recharge, is_qyg, mobile, custId and the three
     * department fields.
     */
    @Override
    public String toString() {
        return "{" +
                "\"nickname\":\"" + nickname +
                "\"\"user_notice\":" + user_notice +
                ", \"company\":\"" + company +
                ", \"avatar\":\"" + avatar +
                "\", \"birthday\":\"" + birthday +
                "\", \"realname\":\"" + realname +
                "\", \"logistics_notice\":\"" + logistics_notice +
                "\", \"sex\":\"" + sex +
                "\", \"sales_notice\":" + sales_notice +
                ", \"fanka_ml\":" + fanka_ml +
                ", \"fanka_ft\":" + fanka_ft +
                ", \"wendu_ml\":" + wendu_ml +
                ", \"wendu_ft\":" + wendu_ft +
                ", \"looks\":" + looks +
                ", \"collects\":" + collects +
                ", \"follows\":" + follows +
                ", \"coupons\":" + coupons +
                ", \"cardno\":" + cardno +
                '}';
    }
}
