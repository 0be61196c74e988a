/*
 * Maps one page of shops as data.list. Each shop has its code, title, intro, logo and follow
 * state, and code and message come from BaseBean.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * One page of the shop list.
 */
public class TangShiListBean extends BaseBean {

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
            private String shop_code;
            private String title;
            private String intro;
            private String logo;
            //1 已关注
            private int is_follows;

            public String getShop_code() {
                return shop_code;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getLogo() {
                return logo;
            }

            public int getIs_follows() {
                return is_follows;
            }

            /**
             * The only setter here, so the follow state can change in place on an item already
             * loaded. As an int it is 0, not followed, when the reply leaves it out.
             */
            public void setIs_follows(int is_follows) {
                this.is_follows = is_follows;
            }
        }
    }
}
