/*
 * Plain holder for a coupon type string, two nullable Double counts and two int recharge flags.
 */
package com.dalraro.a21du.network.entity;

public class CashCoupon {

    public static final String TYPE_MEAL = "饭卡";
    public static final String TYPE_TEMP = "温度卡";

    public String type;
    public Double mlCount;
    public Double ftCount;
    //是否能充值饭卡
    public int is_allow_recharge;
    //是否能充值温度卡
    public int is_allow_wendu_recharge;
}
