/*
 * Maps a shop's advert slides. data.list holds each slide's id, picture, type and url, and type
 * decides how url is followed.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Advert slides of a shop.
 */
public class ShopAdBean extends BaseBean {

    /**
     * Null when the reply had no data, and list inside it can be null too.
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

        public static class ListBean {
            private String slide_id;
            private String title_pic;
            //"0" 网页 "1" 商品或店铺
            private String type;
            /**
             * Read together with type, because the same field holds either kind of target.
             */
            private String url;

            public String getSlide_id() {
                return slide_id;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
