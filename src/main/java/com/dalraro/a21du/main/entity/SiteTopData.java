/*
 * Maps the home page top reply into one DataBean whose parts feed separate areas of the page.
 * These are the banner slides, the type menu, the channel titles, the recommended events with
 * their goods, the app background images and the banner interval. Each part is its own nested
 * class. Several field names (slide_id, title_pic, f_bgimg, n_s_bgimg) repeat across BannerBean,
 * MenuBean and AppBgImg, so changing one class leaves the others as they are.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Home page top data: banner, menu, channels, recommended events and header images.
 */
public class SiteTopData extends BaseBean {

    /**
     * Null when the reply had no data. Every part inside can also be null, since no object field
     * in these classes has a default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;
        /**
         * A wrapper, not a list: the menu items sit one level down in type_menu.
         */
        private TopMenu menu;
        private List<Channel> channel;
        private RecommendActionsBean recommend_actions;
        private AppBgImg app_bgimg;
        //轮播间隔，秒
        private int slide_interval;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public TopMenu getMenu() {
            return menu;
        }

        public List<Channel> getChannel() {
            return channel;
        }

        public RecommendActionsBean getRecommend_actions() {
            return recommend_actions;
        }

        public AppBgImg getApp_bgimg() {
            return app_bgimg;
        }

        /**
         * slide_interval is an int, so a reply without it gives 0 rather than null.
         */
        public int getSlide_interval() {
            return slide_interval;
        }

        /**
         * One banner slide. is_login and the two background image fields travel with each slide,
         * separate from the page-wide ones in AppBgImg.
         */
        public static class BannerBean {
            private String slide_id;
            private String title;
            private String title_pic;
            //"0" 网页 "1" 原生
            private String type;
            private String url;
            /**
             * Kept as the raw string from the reply; nothing here turns it into a boolean.
             */
            private String is_login;
            private String f_bgimg;
            private String n_s_bgimg;

            public String getSlide_id() {
                return slide_id;
            }

            public String getTitle() {
                return title;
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

            public String getIs_login() {
                return is_login;
            }

            public String getF_bgimg() {
                return f_bgimg;
            }

            public String getN_s_bgimg() {
                return n_s_bgimg;
            }
        }

        public static class TopMenu {
            /**
             * The only field of TopMenu, and null if the reply left it out.
             */
            private List<MenuBean> type_menu;

            public List<MenuBean> getType_menu() {
                return type_menu;
            }
        }

        /**
         * One menu entry. It carries both title_pic and img, and slide_id as well as its own id.
         */
        public static class MenuBean {
            private String id;
            private String slide_id;
            private String title;
            private String title_pic;
            private String img;
            private String url;

            public String getId() {
                return id;
            }

            public String getSlide_id() {
                return slide_id;
            }

            public String getTitle() {
                return title;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A channel: its code plus a first and a second title.
         */
        public static class Channel {
            private String channel_code;
            private String f_channel_title;
            private String s_channel_title;

            public String getChannel_code() {
                return channel_code;
            }

            public String getF_channel_title() {
                return f_channel_title;
            }

            public String getS_channel_title() {
                return s_channel_title;
            }
        }

        public static class RecommendActionsBean {
            /**
             * Shop code for the whole recommended block, separate from the shop_code on each list
             * entry.
             */
            private String recommend_actions_shop_code;
            private List<ListBean> list;

            public String getRecommend_actions_shop_code() {
                return recommend_actions_shop_code;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One recommended event: its codes, its title and background, the give_price and
             * limit_price pair, its end time and a preview list of goods.
             */
            public static class ListBean {
                private String actions_code;
                private String shop_code;
                private String title;
                private String bg_img;
                /**
                 * Prices stay strings as sent, so any arithmetic needs parsing first.
                 */
                private String give_price;
                private String limit_price;
                private String end_at;
                private List<GoodsBean> goods;

                public String getActions_code() {
                    return actions_code;
                }

                public String getShop_code() {
                    return shop_code;
                }

                public String getTitle() {
                    return title;
                }

                public String getBg_img() {
                    return bg_img;
                }

                public String getGive_price() {
                    return give_price;
                }

                public String getLimit_price() {
                    return limit_price;
                }

                public String getEnd_at() {
                    return end_at;
                }

                public List<GoodsBean> getGoods() {
                    return goods;
                }

                /**
                 * A preview goods item inside a recommended event, lighter than GoodsData: title,
                 * image, the is_fupin flag, price and source_price.
                 */
                public static class GoodsBean {
                    private String goods_title;
                    private String img;
                    private String is_fupin;
                    private String price;
                    private String source_price;

                    public String getGoods_title() {
                        return goods_title;
                    }

                    public String getImg() {
                        return img;
                    }

                    public String getIs_fupin() {
                        return is_fupin;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getSource_price() {
                        return source_price;
                    }
                }
            }
        }

        /**
         * Page-wide background images, using the same two field names as BannerBean.
         */
        public static class AppBgImg {
            private String f_bgimg;
            private String n_s_bgimg;

            public String getF_bgimg() {
                return f_bgimg;
            }

            public String getN_s_bgimg() {
                return n_s_bgimg;
            }
        }
    }
}
