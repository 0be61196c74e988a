/*
 * Typed response shape holding code, message and nested data: shops, each with a first coupon, a
 * coupon count, a free-freight price and actions that hold goods lists. It has no parsing logic of
 * its own; its public fields are filled from outside.
 */
package com.dalraro.a21du.shopping_cart.entity;

import com.dalraro.a21du.main.entity.TagsBean;

import java.util.List;

public class ChangeNumResponse {
    public DataBean data;
    public int code;
    public String message;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String shop_code;
            public String shop_title;
            public CouponFirstBean coupon_first;
            public int coupon_nums;
            /**
             * Declared as int here, while CartShop keeps freight_free_price as a String, so values
             * cannot be copied between the two shapes without conversion.
             */
            public int freight_free_price;
            public List<ActionsBean> actions;

            public static class CouponFirstBean {
                public String title;
                public String man;
                public String jian;
            }

            public static class ActionsBean {
                public String actions_title;
                public String remain_price;
                public List<GoodsListBean> goods_list;

                /**
                 * sku_key and tags are Lists here, while CartGoods keeps them as arrays.
                 */
                public static class GoodsListBean {
                    public String actions_code;
                    public String goods_code;
                    public String sku_code;
                    public String goods_title;
                    public String unit;
                    public String img;
                    public String price;
                    public String nums;
                    public String title;
                    public String shop_car_code;
                    public String shop_code;
                    public List<String> sku_key;
                    public List<TagsBean> tags;
                }
            }
        }
    }
}
