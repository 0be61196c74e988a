/*
 * Models the refund and after-sale list response. Unlike the other responses here, data is itself
 * the list of DataBean entries rather than an object wrapping one, so callers iterate getData()
 * directly. Each entry names the after-sale case, order and shop, holds status_text and a refund
 * amount, and lists its goods in GoodsListBean.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 退款/售后列表
 */
public class ReturRnefundBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String afs_code;
        private String order_code;
        private String shop_code;
        private String shop_title;
        //uncheck, dealing, reject, cancel, done
        private String status_text;
        //退款金额
        private String reback_price;
        private List<GoodsListBean> goods_list;

        public String getAfs_code() {
            return afs_code;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getShop_code() {
            return shop_code;
        }

        public String getShop_title() {
            return shop_title;
        }

        public String getStatus_text() {
            return status_text;
        }

        /**
         * The amount is kept as a string, so any sum or comparison needs parsing first.
         */
        public String getReback_price() {
            return reback_price;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String goods_title;
            //图片，以","分隔
            private String img;
            /**
             * Quantity and price are strings as sent; convert them before any arithmetic.
             */
            private String nums;
            private String price;
            private String sku_key;
            private String type;
            /**
             * Service entries reuse DetailData's FuWuBean type, so a change to that class changes
             * how this list is parsed.
             */
            private List<DetailData.DataBeanX.InfoBean.FuWuBean> fuwu;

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

            public String getType() {
                return type;
            }

            public List<DetailData.DataBeanX.InfoBean.FuWuBean> getFuwu() {
                return fuwu;
            }
        }
    }
}
