/*
 * Maps one page of new goods for the home list as data.list. Each item carries its code, title,
 * image, price with unit, sales and reads counts, two flags and a list of TagsBean chips. Not a
 * BaseBean, so there is no code or message.
 */
package com.dalraro.a21du.main.entity;

import java.util.List;

/**
 * One page of new goods for the home list.
 */
public class goodsNewData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_code;
            private String goods_title;
            private String img;
            /**
             * Price, sales and reads are strings as sent, so a missing value is null rather than 0
             * and any formatting is left to the caller.
             */
            private String price;
            private String unit;
            private String sales;
            private String reads;
            private String is_open_sales;
            //"1" 扶贫
            private String is_fupin;
            /**
             * Null when the reply has no tags for the item.
             */
            private List<TagsBean> tags;

            public String getGoods_code() {
                return goods_code;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public String getSales() {
                return sales;
            }

            public String getReads() {
                return reads;
            }

            public String getIs_open_sales() {
                return is_open_sales;
            }

            public String getIs_fupin() {
                return is_fupin;
            }

            public List<TagsBean> getTags() {
                return tags;
            }
        }
    }
}
