/*
 * Describes a list of pickup shops. Each ListBean exposes its fields directly as public strings,
 * including opening hours and coordinates. A caller must parse latitude and longitude before using
 * them as numbers.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;

/**
 * 自取点店铺列表
 */
public class ShopListBean {

    /**
     * No setter exists, so this stays null unless filled from outside. Check it before calling
     * getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Fields are public and have no getters, unlike the enclosing classes.
         */
        public static class ListBean {
            //店铺名称
            public String title;
            public String name;
            public String img;
            public String address;
            public String mobile;
            //营业时间
            public String start_time;
            public String end_time;
            //纬度
            public String latitude;
            //经度
            public String longitude;
        }
    }
}
