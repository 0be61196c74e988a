/*
 * Holds the parsed receipt-list response: Gson fills data with ReceiptBean rows, and the code and
 * message the activity checks before using data come from BaseBean.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import com.dalraro.a21du.BaseBean;

import java.util.List;

public class ReceiptListBean extends BaseBean {

    /**
     * Stays null when the response has no data key; the activity passes it to the adapter
     * unchanged.
     */
    private List<ReceiptBean> data;

    public List<ReceiptBean> getData() {
        return data;
    }

    public void setData(List<ReceiptBean> data) {
        this.data = data;
    }

    public static class ReceiptBean {
        /**
         * Gson matches JSON keys to these field names, so renaming a field stops that key from
         * being read.
         */
        private String receipt_code;

        private String order_code;
        private String intro;
        /**
         * Kept as a string; the adapter compares it against "0", "1" and "2".
         */
        private String status;
        private String refuse_note;
        private String create_at;
        private String audit_at;
        /**
         * Image URLs; the adapter shows the first as a thumbnail and passes all of them to the
         * preview. The adapter does not display intro or order_code.
         */
        private List<String> img;

        public String getReceipt_code() {
            return receipt_code;
        }

        public void setReceipt_code(String receipt_code) {
            this.receipt_code = receipt_code;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRefuse_note() {
            return refuse_note;
        }

        public void setRefuse_note(String refuse_note) {
            this.refuse_note = refuse_note;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getAudit_at() {
            return audit_at;
        }

        public void setAudit_at(String audit_at) {
            this.audit_at = audit_at;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }
    }
}
