/*
 * Maps a goods detail reply. data.info bundles the nested goods record, sku variants, coupons, a
 * comment summary, the default address, delivery, discount, recommendations and a cart count. Most
 * numbers arrive as strings, while a few flags and limits are ints: an unset int field stays 0 and
 * an unset string stays null. Among the nested types only CouponBean has setters, so coupon
 * entries can be changed after reading and every other part is read-only.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.mine.bean.Address;

import java.util.List;

/**
 * 商品详情
 * <p>
 * InfoBean has its own nested BaseBean (the goods base info), so the response base class is
 * written with its full name.
 */
public class DetailData extends com.dalraro.a21du.BaseBean {

    /**
     * Single data object; its info is the entry point to every other field.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Holds only info, so all detail data is reached through getInfo.
     */
    public static class DataBeanX {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            //商品基础信息
            private BaseBean base;
            //规格
            private List<SkuBean> sku;
            //优惠券
            private List<CouponBean> coupon;
            //评论
            private CommentBean comment;
            //默认收货地址
            private Address default_address;
            //配送方式
            private String delivery;
            //折扣活动
            private Discount discount;
            //推荐商品
            private List<RecommendBean> recommend;
            //购物车商品数量
            private int car_goods_nums;
            /**
             * submit_status is text, and a reply without it leaves null, so compare it with the
             * literal on the left of equals to avoid a NullPointerException.
             */
            private String submit_status;
            /**
             * These four share fields describe the goods as a whole; CouponBean keeps its own
             * separate set with the same names.
             */
            private String share_img;
            private String share_intro;
            private String share_title;
            private String share_url;

            public BaseBean getBase() {
                return base;
            }

            public List<SkuBean> getSku() {
                return sku;
            }

            public List<CouponBean> getCoupon() {
                return coupon;
            }

            public CommentBean getComment() {
                return comment;
            }

            /**
             * Null when the reply carries no default_address.
             */
            public Address getDefault_address() {
                return default_address;
            }

            /**
             * delivery is one string, so any test on it compares text.
             */
            public String getDelivery() {
                return delivery;
            }

            /**
             * Null when the reply has no discount, so check it before reading type or rules.
             */
            public Discount getDiscount() {
                return discount;
            }

            public List<RecommendBean> getRecommend() {
                return recommend;
            }

            /**
             * An int, so a reply without car_goods_nums reads as a count of 0 rather than failing.
             */
            public int getCar_goods_nums() {
                return car_goods_nums;
            }

            public String getSubmit_status() {
                return submit_status;
            }

            public String getShare_img() {
                return share_img;
            }

            public String getShare_intro() {
                return share_intro;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_url() {
                return share_url;
            }

            /**
             * Within InfoBean the simple name BaseBean means this nested goods record, not the
             * response base class.
             */
            public static class BaseBean {
                private String goods_code;
                private String goods_title;
                private String sub_title;
                //详情(html)
                private String content;
                private String video;
                /**
                 * img is a list of strings in reply order; it may be null or empty, so read index
                 * 0 only after a size check.
                 */
                private List<String> img;
                /**
                 * price and source_price are strings, so they must be parsed before comparing,
                 * with a guard for null or text that is not a number.
                 */
                private String price;
                private String source_price;
                private String sales;
                private String unit;
                private String shop_code;
                private String shop_mobile;
                private String meiqia_appkey;
                //是否已收藏 "1"为已收藏
                private String is_collected;
                //是否隐藏价格 1为隐藏
                private int is_hide_price;
                //商品状态 0为正常
                private int notify;
                //起购数量
                private int start_quantity;
                /**
                 * fuwu, guige and labels stay null when the reply omits them; check before
                 * iterating.
                 */
                private List<FuWuBean> fuwu;
                private List<GuigeBean> guige;
                private List<LabelsBean> labels;

                public String getGoods_code() {
                    return goods_code;
                }

                public String getGoods_title() {
                    return goods_title;
                }

                public String getSub_title() {
                    return sub_title;
                }

                public String getContent() {
                    return content;
                }

                public String getVideo() {
                    return video;
                }

                public List<String> getImg() {
                    return img;
                }

                public String getPrice() {
                    return price;
                }

                public String getSource_price() {
                    return source_price;
                }

                public String getSales() {
                    return sales;
                }

                public String getUnit() {
                    return unit;
                }

                public String getShop_code() {
                    return shop_code;
                }

                public String getShop_mobile() {
                    return shop_mobile;
                }

                public String getMeiqia_appkey() {
                    return meiqia_appkey;
                }

                /**
                 * Compare with "1".equals(...) rather than parsing, so a null or non-numeric value
                 * simply reads as not collected.
                 */
                public String getIs_collected() {
                    return is_collected;
                }

                /**
                 * An unset field reads as 0, which is not the hiding value 1.
                 */
                public int getIs_hide_price() {
                    return is_hide_price;
                }

                /**
                 * 0 is both the normal state in the field note and what an absent field reads as,
                 * so a reply missing notify looks the same as a normal one.
                 */
                public int getNotify() {
                    return notify;
                }

                /**
                 * When absent this reads 0, which as a minimum places no limit on the amount.
                 */
                public int getStart_quantity() {
                    return start_quantity;
                }

                public List<FuWuBean> getFuwu() {
                    return fuwu;
                }

                public List<GuigeBean> getGuige() {
                    return guige;
                }

                public List<LabelsBean> getLabels() {
                    return labels;
                }

                /**
                 * 规格组：name 为规格名，data 为可选值
                 */
                public static class GuigeBean {
                    /**
                     * name labels the group and data lists its values in reply order.
                     */
                    private String name;
                    private List<DataBean> data;

                    public String getName() {
                        return name;
                    }

                    public List<DataBean> getData() {
                        return data;
                    }

                    public static class DataBean {
                        /**
                         * A sku_key built from chosen values must use the "_" separator and the
                         * key's value order; "red_L" and "L_red" are different strings, so only
                         * one can equal a SkuBean's key.
                         */
                        private String value;

                        public String getValue() {
                            return value;
                        }
                    }
                }

                public static class LabelsBean {
                    /**
                     * label and cont are plain strings read as pairs; either can be null.
                     */
                    private String label;
                    private String cont;

                    public String getLabel() {
                        return label;
                    }

                    public String getCont() {
                        return cont;
                    }
                }
            }

            public static class SkuBean {
                private String sku_code;
                //规格值，以"_"分隔
                private String sku_key;
                /**
                 * price, source_price and stock belong to this variant and are strings; stock must
                 * be parsed before it is compared with a chosen quantity.
                 */
                private String price;
                private String source_price;
                private String stock;
                /**
                 * A single string for this variant, unlike the img list of the goods record.
                 */
                private String img;
                //起订量
                private int qg_num;
                //每日限购数量
                private int day_limit_nums;
                //已购数量
                private int is_purchased_nums;

                public String getSku_code() {
                    return sku_code;
                }

                public String getSku_key() {
                    return sku_key;
                }

                public String getPrice() {
                    return price;
                }

                public String getSource_price() {
                    return source_price;
                }

                public String getStock() {
                    return stock;
                }

                public String getImg() {
                    return img;
                }

                /**
                 * These three limits are ints, so absent fields read 0; a daily limit of 5 with 3
                 * bought leaves 5 - 3 = 2, but an unset limit of 0 gives 0 - 3 = -3, so a 0 limit
                 * has to be handled before subtracting.
                 */
                public int getQg_num() {
                    return qg_num;
                }

                public int getDay_limit_nums() {
                    return day_limit_nums;
                }

                public int getIs_purchased_nums() {
                    return is_purchased_nums;
                }
            }

            public static class CouponBean {
                /**
                 * Unlike the other nested types, most coupon fields have setters, so a list entry
                 * can be changed in place and anything holding the same list sees the change.
                 */
                private String coupon_code;
                private String title;
                //满金额
                private String man;
                //减金额
                private String jian;
                /**
                 * end_date is raw text; per the note on is_date_limit, "0" marks a coupon with no
                 * time limit.
                 */
                private String end_date;
                //"0"为店铺券，其他为部分商品券
                private String is_all_goods;
                //"0"为长期有效
                private String is_date_limit;
                //"0"为未领取
                private String receive_status;
                /**
                 * A string like receive_status, so tests compare text; it has a setter too.
                 */
                private String used_status;
                private String shop_code;
                //1为可分享
                private int is_share;
                /**
                 * is_share and the share fields have no setters and stay as read; is_share is an
                 * int where 1 allows sharing, and an absent field reads 0.
                 */
                private String share_url;
                private String share_title;
                private String share_sub_title;
                private String share_img;

                public String getCoupon_code() {
                    return coupon_code;
                }

                public void setCoupon_code(String coupon_code) {
                    this.coupon_code = coupon_code;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getMan() {
                    return man;
                }

                public void setMan(String man) {
                    this.man = man;
                }

                public String getJian() {
                    return jian;
                }

                public void setJian(String jian) {
                    this.jian = jian;
                }

                public String getEnd_date() {
                    return end_date;
                }

                public void setEnd_date(String end_date) {
                    this.end_date = end_date;
                }

                public String getIs_all_goods() {
                    return is_all_goods;
                }

                public void setIs_all_goods(String is_all_goods) {
                    this.is_all_goods = is_all_goods;
                }

                public String getIs_date_limit() {
                    return is_date_limit;
                }

                public void setIs_date_limit(String is_date_limit) {
                    this.is_date_limit = is_date_limit;
                }

                public String getReceive_status() {
                    return receive_status;
                }

                /**
                 * Only assigns the field; nothing is sent anywhere, so the change lives in this
                 * object alone.
                 */
                public void setReceive_status(String receive_status) {
                    this.receive_status = receive_status;
                }

                public String getUsed_status() {
                    return used_status;
                }

                public void setUsed_status(String used_status) {
                    this.used_status = used_status;
                }

                public String getShop_code() {
                    return shop_code;
                }

                public void setShop_code(String shop_code) {
                    this.shop_code = shop_code;
                }

                public int getIs_share() {
                    return is_share;
                }

                public String getShare_url() {
                    return share_url;
                }

                public String getShare_title() {
                    return share_title;
                }

                public String getShare_sub_title() {
                    return share_sub_title;
                }

                public String getShare_img() {
                    return share_img;
                }
            }

            /**
             * 服务标签
             */
            public static class FuWuBean {
                /**
                 * Plain title, intro and icon strings, each possibly null.
                 */
                private String title;
                private String intro;
                private String icon;

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }

                public String getIcon() {
                    return icon;
                }
            }

            /**
             * 折扣活动，type 为 "manjizhe" 或 "dajizhe"
             */
            public static class Discount {
                private String title;
                /**
                 * Tests compare type with the two literals in the class note; a null or other
                 * value matches neither.
                 */
                private String type;
                /**
                 * Null when the reply has no rules; the list order is the reply order.
                 */
                private List<Rule> rules;

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public List<Rule> getRules() {
                    return rules;
                }

                /**
                 * man and zhe are strings, so choosing the rule for a count such as 3 means
                 * parsing each man and comparing it with 3.
                 */
                public static class Rule {
                    //件数
                    private String man;
                    //折扣
                    private String zhe;

                    public String getMan() {
                        return man;
                    }

                    public String getZhe() {
                        return zhe;
                    }
                }
            }

            /**
             * Recommended goods carry their own summary fields and two TagsBean lists, separate
             * from the detail's coupon list.
             */
            public static class RecommendBean {
                private String goods_code;
                private String goods_title;
                private String img;
                private String price;
                private String unit;
                private String sales;
                private String reads;
                /**
                 * These flags are strings, not ints, so tests compare text; each is null when
                 * absent.
                 */
                private String is_fupin;
                private String is_open_sales;
                private List<TagsBean> tags;
                private List<TagsBean> coupon_tags;

                public String getGoods_code() {
                    return goods_code;
                }

                public String getGoods_title() {
                    return goods_title;
                }

                public String getImg() {
                    return img;
                }

                public String getPrice() {
                    return price;
                }

                public String getUnit() {
                    return unit;
                }

                public String getSales() {
                    return sales;
                }

                public String getReads() {
                    return reads;
                }

                public String getIs_fupin() {
                    return is_fupin;
                }

                public String getIs_open_sales() {
                    return is_open_sales;
                }

                public List<TagsBean> getTags() {
                    return tags;
                }

                public List<TagsBean> getCoupon_tags() {
                    return coupon_tags;
                }
            }

            /**
             * 评论：base 为统计，first 为第一条评论
             */
            public static class CommentBean {
                /**
                 * base and first are single objects, and either is null when the reply omits it.
                 */
                private BaseBeanX base;
                private FirstBean first;

                public BaseBeanX getBase() {
                    return base;
                }

                public FirstBean getFirst() {
                    return first;
                }

                public static class BaseBeanX {
                    /**
                     * Both are strings; a rate must be parsed before any arithmetic on it.
                     */
                    private String all_comment_count;
                    private String good_comment_rate;

                    public String getAll_comment_count() {
                        return all_comment_count;
                    }

                    public String getGood_comment_rate() {
                        return good_comment_rate;
                    }
                }

                public static class FirstBean {
                    private String avatar;
                    /**
                     * Kept exactly as received; nothing here changes it before display.
                     */
                    private String mobile;
                    private String level;
                    private String created_at;
                    private String content;
                    private String sku_key;
                    //图片，以","分隔
                    private String imgs;

                    public String getAvatar() {
                        return avatar;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public String getLevel() {
                        return level;
                    }

                    public String getCreated_at() {
                        return created_at;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getSku_key() {
                        return sku_key;
                    }

                    /**
                     * Returns the raw joined string: "a.jpg,b.jpg" split on "," gives two entries,
                     * but an empty string gives one empty entry, so blanks need filtering.
                     */
                    public String getImgs() {
                        return imgs;
                    }
                }
            }
        }
    }
}
