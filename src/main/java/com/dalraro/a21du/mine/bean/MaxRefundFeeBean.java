package com.dalraro.a21du.mine.bean;

/**
 * Largest amount that can be refunded for an order, in data.info.max_refund_fee.
 */
public class MaxRefundFeeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }
    }

    public static class InfoBean {
        private double max_refund_fee;

        public double getMax_refund_fee() {
            return max_refund_fee;
        }
    }
}
