/*
 * Maps the enterprise account's invoice titles as one flat list whose items are either invoices or
 * group headers, told apart by type, which getItemType hands to the multi-type list adapter. The
 * item class is Serializable so a single item can be put in an Intent extra. Setters exist only
 * for invoice_code and title, and the other fields are read-only here.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Invoice titles of the enterprise account.
 */
public class InvoiceListBean extends BaseBean {

    /**
     * Null when the reply had no data. The getter returns this same list, not a copy, so a caller
     * that changes it changes the bean.
     */
    private List<InvoiceBean> data;

    public List<InvoiceBean> getData() {
        return data;
    }

    /**
     * Passed to EditInvoiceActivity under the extra "bean", so it is Serializable. type is the list
     * row type: 0 an invoice, 1 a group header that only carries a title.
     */
    public static class InvoiceBean implements Serializable, MultiItemEntity {
        /**
         * Public and never set in this class, so it is 0 by default and an item with no type set
         * counts as an invoice row, not a header.
         */
        public int type;
        //分组最后一条
        public boolean is_body_tail;

        private String invoice_code;
        //发票抬头
        private String title;
        //1专用发票 2普通发票
        private String invoice_type;
        //1企业 2个人
        private String title_type;
        //税号
        private String tax_number;
        private String address;
        private String mobile;
        private String bank_name;
        private String bank_number;
        //"2" 默认
        private String status;

        @Override
        public int getItemType() {
            // Returns type unchanged, so writing type is the only way to switch an item between
            // invoice row and group header.
            return type;
        }

        public String getInvoice_code() {
            return invoice_code;
        }

        public void setInvoice_code(String invoice_code) {
            this.invoice_code = invoice_code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInvoice_type() {
            return invoice_type;
        }

        public String getTitle_type() {
            return title_type;
        }

        public String getTax_number() {
            return tax_number;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_number() {
            return bank_number;
        }

        public String getStatus() {
            return status;
        }
    }
}
