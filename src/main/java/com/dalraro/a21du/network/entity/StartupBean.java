/*
 * Holds the splash-ad reply: one data object with the picture or pictures, title texts, logo texts
 * and a skip target. Every field is read-only through getters. The int type tells a reader whether
 * to use a single picture or the img_arr list.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 启动页广告
 */
public class StartupBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * No field here has a setter, so the values stay as loaded.
     */
    public static class DataBean {
        //0为单张图片，否则为多图轮播
        private int type;
        private String url;
        /**
         * May be null or empty. A reader should check it before indexing, above all when type is
         * not 0.
         */
        private List<String> img_arr;
        private String title;
        private String big_title;
        private String sub_title;
        private String logo;
        private String logo_title;
        private String logo_sub_title;
        //跳转类型
        private String skip_type;
        private String skip_url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getImg_arr() {
            return img_arr;
        }

        public String getTitle() {
            return title;
        }

        public String getBig_title() {
            return big_title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogo_title() {
            return logo_title;
        }

        public String getLogo_sub_title() {
            return logo_sub_title;
        }

        public String getSkip_type() {
            return skip_type;
        }

        public String getSkip_url() {
            return skip_url;
        }
    }
}
