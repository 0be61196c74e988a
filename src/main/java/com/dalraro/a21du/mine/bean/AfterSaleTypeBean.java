/*
 * Parsed list of after-sale reasons, read through getData().getList(); each entry is an id and a
 * title.
 */
package com.dalraro.a21du.mine.bean;

import java.util.List;

/**
 * After-sale reasons: data.list holds the reasons to choose from.
 */
public class AfterSaleTypeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DataBean> list;

        public List<DataBean> getList() {
            return list;
        }
    }

    /**
     * Declared beside Data rather than inside it, and used as the element type of Data's list.
     */
    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
