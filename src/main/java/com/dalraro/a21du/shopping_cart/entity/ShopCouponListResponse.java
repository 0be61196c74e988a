package com.dalraro.a21du.shopping_cart.entity;

import java.util.ArrayList;
import java.util.List;

public class ShopCouponListResponse {

    /**
     * {
     * "code":200,
     * "message":"成功",
     * "data":{
     * "list":[
     * {
     * "coupon_code":"coupon0000225",  //优惠券码
     * "shop_code":"shop0000058",  //店铺码
     * "title":"打折券",   //优惠券标题（描述）
     * "goods_code_list":["goods_code1"],      //适用商品码数组 （可为空）
     * "man":"0.01",   //满[xxx]元可用
     * "jian":"0.01",                         //抵扣多少
     * "end_date": "1582812859",         //优惠券过期时间戳
     * "is_date_limit":"1",
     * "receive_status":"0"      //是否已领取
     * },
     * {
     * "coupon_code":"coupon0000224",  //优惠券码
     * "shop_code":"shop0000058",   //店铺码
     * "title":"打折券",   //优惠券标题（描述）
     * "man":"0.01",   //满[xxx]元可用
     * "receive_status":"1"      //是否已领取
     * }
     * ]
     * }
     * }
     */

    public int code;
    public String message;
    public ShopCouponListBean data;

    public static class ShopCouponListBean {
        /**
         * The only constructor replaces this empty list with its argument, so list is null if null
         * is passed.
         */
        public List<ListBean> list = new ArrayList<>();

        public ShopCouponListBean(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {
        public String coupon_code;
        public String shop_code;
        public String title;
        /**
         * Starts empty rather than null; the sample shows it may also arrive empty.
         */
        public List<String> goods_code_list = new ArrayList<>();
        /**
         * man and jian are decimal amounts kept as strings, such as "0.01" in the sample.
         */
        public String man;
        public String jian;
        public String end_date;
        public String is_date_limit;
        public String is_all_goods;
        public String receive_status;
        /**
         * goodsList and is_all_goods do not appear in the sample payload, so they may stay at
         * their defaults.
         */
        public List<CartItemBean> goodsList = new ArrayList<>();

        public ListBean() {
        }
    }
}
