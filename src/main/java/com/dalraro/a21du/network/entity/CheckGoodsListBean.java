/*
 * Maps a reply whose data holds a list of ListBean rows, each giving goods_title, img, nums, price
 * and sku_key, all kept as strings.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 待核销商品列表
 */
public class CheckGoodsListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply omits it, so check it before iterating or counting rows.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_title;
            private String img;
            /**
             * nums and price are strings, so a total such as nums "2" times price "3.5" giving 7.0
             * needs both parsed first, with a guard for null or non-numeric text.
             */
            private String nums;
            private String price;
            private String sku_key;

            public String getGoods_title() {
                return goods_title;
            }

            public String getImg() {
                return img;
            }

            public String getNums() {
                return nums;
            }

            public String getPrice() {
                return price;
            }

            public String getSku_key() {
                return sku_key;
            }
        }
    }
}
