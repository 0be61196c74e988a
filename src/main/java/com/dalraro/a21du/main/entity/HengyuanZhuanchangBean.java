/*
 * Maps the promotion area reply. data holds a list of rows, each with images, a title, a url and a
 * url_type that decides how that url is followed. Not a BaseBean, so no code or message is read.
 */
package com.dalraro.a21du.main.entity;

import java.util.List;

/**
 * Promotion area rows of the home page.
 */
public class HengyuanZhuanchangBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ListBean> list;

        /**
         * Named getListBean rather than getList, but it returns the list field itself.
         */
        public List<ListBean> getListBean() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String title;
            private String title_img;
            private String url;
            //2活动详情 3折扣商品列表 4商家主页 5url
            private String url_type;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getTitle_img() {
                return title_img;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl_type() {
                return url_type;
            }
        }
    }
}
