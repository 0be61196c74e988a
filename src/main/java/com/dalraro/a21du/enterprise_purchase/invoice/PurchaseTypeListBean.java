/*
 * Maps the purchase type reply. The types sit in data.list, and each one carries only its
 * type_title, the text offered for choosing.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Purchase types to choose from when committing an enterprise order.
 */
public class PurchaseTypeListBean extends BaseBean {

    /**
     * Null if the reply had no data, so callers check it before reading the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PurchaseTypeBean> list;

        public List<PurchaseTypeBean> getList() {
            return list;
        }
    }

    public static class PurchaseTypeBean {
        private String type_title;

        public String getType_title() {
            return type_title;
        }
    }
}
