/*
 * Holds one template page response: the BaseBean fields plus one Data object, reached through
 * getData and setData. Data carries the page's code, title, subtitle, images, colour strings,
 * intro text and a type string. It also owns the list of HuodongMubanSecondBean sections, which
 * are multi-type items. Each field is private with a plain getter and setter, so reading anything
 * before it is set gives null.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

public class HuodongMubanFirstBean extends BaseBean {
    /**
     * Null until setData runs or the object is filled from a response, so callers should check it
     * before reading nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer HuodongMubanFirstBean.
     */
    public static class Data {
        private String active_code;
        private String active_title;
        private String active_subtitle;
        private String type_img;
        /**
         * Colour values stay raw strings; nothing here parses them or checks their format.
         */
        private String words_color;
        private String intro;
        private String img;
        private String bg_color;
        /**
         * is_type is a free string; this class enforces no set of values.
         */
        private String is_type;
        /**
         * Each section picks its own layout from its type string through getItemType.
         */
        private List<HuodongMubanSecondBean> goods_list;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getActive_code() {
            return active_code;
        }

        public void setActive_code(String active_code) {
            this.active_code = active_code;
        }

        public String getActive_title() {
            return active_title;
        }

        public void setActive_title(String active_title) {
            this.active_title = active_title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getIs_type() {
            return is_type;
        }

        public void setIs_type(String is_type) {
            this.is_type = is_type;
        }

        public String getActive_subtitle() {
            return active_subtitle;
        }

        public void setActive_subtitle(String active_subtitle) {
            this.active_subtitle = active_subtitle;
        }

        public String getType_img() {
            return type_img;
        }

        public void setType_img(String type_img) {
            this.type_img = type_img;
        }

        public String getWords_color() {
            return words_color;
        }

        public void setWords_color(String words_color) {
            this.words_color = words_color;
        }

        /**
         * Returns the stored list itself, not a copy, so the caller's edits show up in this Data.
         */
        public List<HuodongMubanSecondBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<HuodongMubanSecondBean> goods_list) {
            this.goods_list = goods_list;
        }
    }
}
