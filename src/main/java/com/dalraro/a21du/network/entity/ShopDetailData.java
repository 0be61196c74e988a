/*
 * Holds a shop's detail reply: a data object carrying one shop's info and its list of shop
 * activities. Callers reach the info through getData().getInfo() and the activities through
 * getData().getActions_list(). Only is_follows has a setter, so the follow flag is the one value
 * code can change after loading.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情
 * <p>
 * DataBean and InfoBean are passed through Intent extras, so they and their nested types are
 * Serializable.
 */
public class ShopDetailData extends BaseBean {

    /**
     * Nothing in this class assigns this field, so it stays null unless it is filled from outside.
     * Callers should check it before chaining into getInfo().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * May be null for the same reason as data. The shop fields are only read through the
         * getters below.
         */
        private InfoBean info;
        //店铺活动
        private List<ActionsListBean> actions_list;

        public InfoBean getInfo() {
            return info;
        }

        public List<ActionsListBean> getActions_list() {
            return actions_list;
        }

        /**
         * Every field is text except the four int flags. A caller needing a number from the
         * others, such as level or follows, has to parse the string itself.
         */
        public static class InfoBean implements Serializable {
            private String shop_code;
            private String title;
            private String logo;
            private String intro;
            private String brand;
            private String province;
            private String city;
            //店铺等级
            private String level;
            private String register_date;
            private String shop_mobile;
            private String meiqia_appkey;
            //关注数
            private String follows;
            //是否已关注 1为已关注
            private int is_follows;
            //是否显示推荐/新品/热销菜单 1为显示
            private int is_menu_recommend;
            private int is_menu_new;
            private int is_menu_hot;
            private String share_url;
            private String share_title;
            private String share_intro;
            private String share_img;

            public String getShop_code() {
                return shop_code;
            }

            public String getTitle() {
                return title;
            }

            public String getLogo() {
                return logo;
            }

            public String getIntro() {
                return intro;
            }

            public String getBrand() {
                return brand;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getLevel() {
                return level;
            }

            public String getRegister_date() {
                return register_date;
            }

            public String getShop_mobile() {
                return shop_mobile;
            }

            public String getMeiqia_appkey() {
                return meiqia_appkey;
            }

            public String getFollows() {
                return follows;
            }

            public int getIs_follows() {
                return is_follows;
            }

            /**
             * The only setter in this class. It lets a screen switch the flag, for example to 1
             * after a follow succeeds, without reloading the shop.
             */
            public void setIs_follows(int is_follows) {
                this.is_follows = is_follows;
            }

            public int getIs_menu_recommend() {
                return is_menu_recommend;
            }

            public int getIs_menu_new() {
                return is_menu_new;
            }

            public int getIs_menu_hot() {
                return is_menu_hot;
            }

            public String getShare_url() {
                return share_url;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_intro() {
                return share_intro;
            }

            public String getShare_img() {
                return share_img;
            }
        }

        /**
         * One activity entry: a code and a title, both read-only text.
         */
        public static class ActionsListBean implements Serializable {
            private String actions_code;
            private String title;

            public String getActions_code() {
                return actions_code;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
