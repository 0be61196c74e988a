/*
 * Typed model of the cart list response: code and message, plus data holding the shops in list and
 * the entries of lose_list, whose type CartItemBean also uses for its invalid rows. Each shop
 * carries its first coupon, a coupon list, swap offers and actions. Each action holds coupon info,
 * freight groups and goods, and each goods entry carries price, freight, limit, tag and discount
 * fields. Apart from CouponFirstBean, which is Parcelable, these classes only hold data.
 */
package com.dalraro.a21du.shopping_cart.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.network.entity.DetailData;

import java.util.ArrayList;
import java.util.List;

public class MyShoppingCartBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        /**
         * Starts as an empty list, so iterating it needs no null check unless something sets it to
         * null.
         */
        public List<ListBean> list = new ArrayList<>();
        /**
         * Has no initializer, unlike list, so getLose_list returns null until it is set.
         */
        private List<LoseListBean> lose_list;

        public List<LoseListBean> getLose_list() {
            return lose_list;
        }

        public void setLose_list(List<LoseListBean> lose_list) {
            this.lose_list = lose_list;
        }

        /**
         * Coupon attached to an action. selectedPrice is a double, while man and jian stay as
         * text.
         */
        public static class CouponInfo {
            public String coupon_code;
            public int coupon_is_many;
            public String jian;
            public String man;
            public String receive_status;
            public double selectedPrice;
        }

        /**
         * Fields are private with accessors, unlike the public fields elsewhere in this file;
         * stock, status and notify are stored exactly as given.
         */
        public static class LoseListBean {
            private String img;
            private String goods_title;
            private String goods_code;
            private String stock;
            private String status;
            private String shop_car_code;
            private List<String> sku_key;
            private String sku_code;
            private int notify;

            public void setImg(String img) {
                this.img = img;
            }

            public String getImg() {
                return img;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public void setGoods_code(String goods_code) {
                this.goods_code = goods_code;
            }

            public String getGoods_code() {
                return goods_code;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getStock() {
                return stock;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }

            public void setShop_car_code(String shop_car_code) {
                this.shop_car_code = shop_car_code;
            }

            public String getShop_car_code() {
                return shop_car_code;
            }

            public void setSku_key(List<String> sku_key) {
                this.sku_key = sku_key;
            }

            public List<String> getSku_key() {
                return sku_key;
            }

            public void setSku_code(String sku_code) {
                this.sku_code = sku_code;
            }

            public String getSku_code() {
                return sku_code;
            }

            public void setNotify(int notify) {
                this.notify = notify;
            }

            public int getNotify() {
                return notify;
            }
        }

        /**
         * One shop in the list. isSelect is a plain field that defaults to false on each new
         * instance.
         */
        public static class ListBean {
            public boolean isSelect;
            public String shop_code;
            public String shop_title;

            public CouponFirstBean coupon_first;
            public int coupon_nums;
            public int freight_free_price;
            public List<ActionsBean> actions;
            public List<ShopCouponListResponse.ListBean> coupon_list = new ArrayList<>();
            public List<SwapActiveBean> swap_active;  //当购买的金额达到该满额时，提供换购商品入口

            /**
             * The only Parcelable class here, so it can be passed in an Intent or Bundle; it
             * writes and reads title, jian and man as three strings.
             */
            public static class CouponFirstBean implements Parcelable {
                /**
                 * Creator required by Parcelable; it rebuilds each instance through the protected
                 * Parcel constructor.
                 */
                public static final Parcelable.Creator<CouponFirstBean> CREATOR = new Parcelable.Creator<CouponFirstBean>() {
                    @Override
                    public CouponFirstBean createFromParcel(Parcel source) {
                        return new CouponFirstBean(source);
                    }

                    @Override
                    public CouponFirstBean[] newArray(int size) {
                        return new CouponFirstBean[size];
                    }
                };

                public String title;
                public String jian;
                public String man;

                /**
                 * The argument order is title, jian, man, so callers pass the reduction amount
                 * before the threshold amount.
                 */
                public CouponFirstBean(String title, String jian, String man) {
                    this.title = title;
                    this.jian = jian;
                    this.man = man;
                }

                /**
                 * Reads in the same order writeToParcel writes. Changing one order without the
                 * other would silently swap jian and man.
                 */
                protected CouponFirstBean(Parcel in) {
                    title = in.readString();
                    jian = in.readString();
                    man = in.readString();
                }

                /**
                 * The write order here must stay in step with the Parcel constructor above.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(title);
                    dest.writeString(jian);
                    dest.writeString(man);
                }

                @Override
                public int describeContents() {
                    // Returns 0 because the contents are plain strings with no file descriptors.
                    return 0;
                }
            }


            /**
             * Action group within a shop. Goods appear both in goods_list and in each Freight's
             * own goods_list, and these are separate lists.
             */
            public static class ActionsBean {
                public String actions_title;
                public String group_type;
                public String remain_price;
                public CouponInfo coupon_info;

                /**
                 * Has no initializer, unlike goods_list, so it stays null when not filled.
                 */
                public List<Freight> freight;

                public static class Freight {
                    public String freight_title;
                    public String freight_code;
                    //1、代表满额包邮 0、代表一件包邮
                    public String freight_is_free;
                    //购物车要不要显示指定数量包邮
                    public String freight_is_all_free;
                    /**
                     * A float here, while freight_free_price on ListBean is an int.
                     */
                    public float freight_free_price;
                    public List<GoodsListBean> goods_list;
                }

                /**
                 * Starts empty, so an action with no goods still gives an empty list rather than
                 * null.
                 */
                public List<GoodsListBean> goods_list = new ArrayList<>();

                /**
                 * One goods entry of an action. Many of its field names match CartItemBean, which
                 * holds the same kinds of values for a goods row.
                 */
                public static class GoodsListBean {
                    public String goods_title;
                    public String nums;
                    public String price;
                    public String source_price;
                    public String goods_code;
                    public String img;
                    public String unit;
                    public String shop_car_code;
                    public String shop_code;
                    public String actions_code;
                    public List<TagsBean> tags;
                    public List<TagsBean> discount_tags;
                    //(满减商品提示)
                    public List<TagsBean> coupon_tags;
                    //度假村商品是0，扶贫商品是1
                    public String is_fupin;
                    public String type;
                    public String title;
                    public String delivery;
                    public String freight_code;
                    public String freight_title;
                    /**
                     * Selection flag kept on the goods entry itself; it is false unless set.
                     */
                    public boolean isSelect;
                    public String sku_code;
                    public String freight_is_free;  //1、代表满额包邮 0、代表一件包邮
                    public float freight_free_price;
                    public int day_limit_nums;  //每天限购
                    public int is_purchased_nums;  //已买数量
                    public List<String> sku_key;
                    /**
                     * Reuses the Discount type nested in DetailData, so its shape follows that
                     * class.
                     */
                    public DetailData.DataBeanX.InfoBean.Discount discount;

                    public String stock_notify;
                    public int only_ziti;  // 是否为自提商品 0：否 1：是
                    public int qg_num;
                    public String is_open_sales;
                    public String freight_is_all_free; //是否显示指定数量包邮 0不显示 1显示
                    public String swap_man;  //大于这个值才显示购物车换购列表
                }
            }
        }
    }
}
