/*
 * Models one after-sale service order detail: data holds the case code, its type and status,
 * several amount fields, the payment type, the reason and note, key timestamps and the goods
 * involved. Every amount and time is a string as sent, and status and status_text are two separate
 * fields. Its GoodsListBean has the same fields as the refund list's goods entry but no fuwu list,
 * so the two types are not interchangeable.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 售后服务单详情
 */
public class ServiceDetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String afs_code;
        //"1"退款 "2"退货退款
        private String type;
        private String status;
        //uncheck, dealing, done, cancel, reject
        private String status_text;
        /**
         * price, refund_fee and real_fee are independent string fields with nothing here relating
         * them, so the caller must parse them to work out any difference or total.
         */
        private String price;
        private String refund_fee;
        private String real_fee;
        //alipay, wechat, other
        private String pay_type_text;
        /**
         * These three fees are read as given with no defaults, and each is null when unset.
         */
        private String wendu_fee;
        private String fanka_fee;
        private String weiwen_fee;
        private String reason;
        private String intro;
        private String created_at;
        /**
         * cancel_time and reject_time are separate from created_at; the caller checks which one
         * has a value against status_text.
         */
        private String cancel_time;
        private String reject_time;
        private List<GoodsListBean> goods_list;

        public String getAfs_code() {
            return afs_code;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getPrice() {
            return price;
        }

        public String getRefund_fee() {
            return refund_fee;
        }

        public String getReal_fee() {
            return real_fee;
        }

        public String getPay_type_text() {
            return pay_type_text;
        }

        public String getWendu_fee() {
            return wendu_fee;
        }

        public String getFanka_fee() {
            return fanka_fee;
        }

        public String getWeiwen_fee() {
            return weiwen_fee;
        }

        public String getReason() {
            return reason;
        }

        public String getIntro() {
            return intro;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public String getReject_time() {
            return reject_time;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            private String goods_title;
            //图片，以","分隔
            private String img;
            private String nums;
            private String price;
            private String sku_key;
            private String type;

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
        }
    }
}
