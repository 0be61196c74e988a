/*
 * Maps the pop-up advert reply. data is a list of adverts, each with an image, a title, a target
 * url, a url_type and a can_close flag.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Pop-up adverts; only the first entry is shown.
 */
public class PopAdvertBean extends BaseBean {

    /**
     * Can be null or empty when there is no advert, so reading the first entry needs both checks.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String img;
        private String title;
        private String url;
        //2活动模板 3优惠商品 4品牌首页 5url
        private String url_type;
        //"1" 可关闭
        private String can_close;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_type() {
            return url_type;
        }

        public String getCan_close() {
            return can_close;
        }
    }
}
