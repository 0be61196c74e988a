/*
 * Holds a payment-code response whose data carries the QR image address and a numeric time; time
 * reads 0 when never set.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

/**
 * 付款码
 */
public class PaymentQRCodeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        //二维码图片地址
        private String qrcode;
        private long time;

        public String getQrcode() {
            return qrcode;
        }

        public long getTime() {
            return time;
        }
    }
}
