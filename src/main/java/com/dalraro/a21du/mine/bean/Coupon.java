/*
 * Coupon row shown in the coupon list, mapped from a response map by StaticUtil.parseMap2Bean. Its
 * flag fields are kept as strings such as "0" and "1".
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.utils.StaticUtil;

import java.util.Map;

/**
 * 优惠券列表中的数据对象
 */

public class Coupon {

    //未使用
    public static final String TYPE_UNUSED = "0";
    //已使用
    public static final String TYPE_HAVE_USED = "1";
    //已过期
    public static final String TYPE_OVERDUE = "2";

    public String status;
    //优惠券标题
    public String title;
    //优惠券类型
    public String type;
    //商品满金额可用
    public String man;
    //优惠金额
    public String jian;
    //开始时间
    public String start_date;
    //结束时间
    public String end_date;
    //优惠券代码
    public String coupon_code;
    //优惠券类型文字
    public String type_title;
    //是否所有商品可用([0为部分可用，1为所有商品可用])
    public String is_all_goods;
    //是否有时间限制([0为无时间限制，可永久使用，1为有时间限制])
    public String is_date_limit;
    //归属店铺的编码
    public String shop_code;
    //归属店铺的名字
    public String shop_title;

    /**
     * All field mapping, including how missing keys are treated, is delegated to
     * StaticUtil.parseMap2Bean.
     */
    public static Coupon getInstance(Map<String, Object> map) {
        return StaticUtil.parseMap2Bean(map, Coupon.class);
    }

    /**
     * Prints only the first nine fields. is_all_goods, is_date_limit, shop_code and shop_title are
     * left out.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", man='" + man + '\'' +
                ", jian='" + jian + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", coupon_code='" + coupon_code + '\'' +
                ", type_title='" + type_title + '\'' +
                '}';
    }
}
