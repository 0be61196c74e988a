/*
 * Models one shop's cart coupons: Data.list splits them into a received list and a not-received
 * list of Bean. Each Bean carries its goods list. Two public booleans mark the first item of each
 * group so a list can insert group headers. Only is_receive and Goods.is_selected have setters, so
 * these are the values code can flip locally, for example after a coupon is claimed or a goods
 * line is ticked. The outer class itself has no fields.
 */
package com.dalraro.a21du.shopping_cart.entity;

import java.util.List;

/**
 * Coupons of one shop in the cart. Only the data object (Data) is parsed.
 */
public class ShopCartCouponBean {

    public static class Data {
        /**
         * Null unless filled from outside, since there is no setter.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            //已领取
            private List<Bean> received;
            //未领取
            private List<Bean> no_receive;

            public List<Bean> getReceived() {
                return received;
            }

            public List<Bean> getNo_receive() {
                return no_receive;
            }
        }

        public static class Bean {
            //分组第一条，显示分组标题
            public boolean no_receive_first;
            /**
             * Public and unset by this class, so it defaults to false until the list-building code
             * marks an item.
             */
            public boolean received_first;

            private String coupon_code;
            private String title;
            //满
            private int man;
            //减
            private int jian;
            //"0" 长期有效
            private String is_date_limit;
            private String end_date;
            //"0" 店铺优惠券
            private String is_all_goods;
            //0 未领取
            private int is_receive;
            private List<Goods> goods_list;

            public String getCoupon_code() {
                return coupon_code;
            }

            public String getTitle() {
                return title;
            }

            public int getMan() {
                return man;
            }

            public int getJian() {
                return jian;
            }

            public String getIs_date_limit() {
                return is_date_limit;
            }

            public String getEnd_date() {
                return end_date;
            }

            public String getIs_all_goods() {
                return is_all_goods;
            }

            public int getIs_receive() {
                return is_receive;
            }

            /**
             * Lets the screen mark a coupon as claimed in place without fetching the lists again.
             */
            public void setIs_receive(int is_receive) {
                this.is_receive = is_receive;
            }

            public List<Goods> getGoods_list() {
                return goods_list;
            }

            /**
             * One goods line a coupon applies to. Price and nums are strings and must be parsed
             * before any arithmetic.
             */
            public static class Goods {
                private String sku_code;
                private String img;
                private String price;
                private String nums;
                //1 选中
                private int is_selected;

                public String getSku_code() {
                    return sku_code;
                }

                public String getImg() {
                    return img;
                }

                public String getPrice() {
                    return price;
                }

                public String getNums() {
                    return nums;
                }

                public int getIs_selected() {
                    return is_selected;
                }

                /**
                 * The only mutable field of a goods line. It is set to 1 to select the line,
                 * following the flag comment above.
                 */
                public void setIs_selected(int is_selected) {
                    this.is_selected = is_selected;
                }
            }
        }
    }
}
