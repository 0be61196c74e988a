/*
 * Mirrors the order-info response as nested static classes reached through getData().getList().
 * Nothing here computes a value, so each getter returns what parsing stored: null for an absent
 * String or object, 0 for an absent int or double. Inside ListBean the simple name BaseBean means
 * the nested order header, not the superclass com.dalraro.a21du.BaseBean, and the shop part of a
 * goods group is the separate BaseBeanX. Only a few members can change after parsing:
 * FeeBean.real_price, the BaseBeanX invoice fields, StoreListBean.tihuo_timequantum and the public
 * fields of GoodsBean and WeiwenBean.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;

import java.util.List;

/**
 * Detail of one order as returned by the order-info endpoint: data.list holds the order header
 * (base), the delivery address (express), the tracking entries (express_info), the goods grouped
 * by shop (goods), the after-sale state (after_sales), the fees (fee) and the coupons shown on the
 * confirmation screen (show_coupon_list).
 */
public class OrderDetailsBean extends com.dalraro.a21du.BaseBean {

    /**
     * A null here means the body had no data, and each step of getData().getList().getBase() can
     * be null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Wrapper between the response and ListBean that holds nothing else.
     */
    public static class DataBean {
        /**
         * Despite its name, this is a single object holding every part of the order, not a list.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Typed as the nested header class below, which shadows the superclass of the same
             * simple name.
             */
            private BaseBean base;
            /**
             * express and express_info are independent objects, and either can be null without the
             * other.
             */
            private ExpressBean express;
            private ExpressInfoBean express_info;
            /**
             * One GoodsBean per shop, in response order, so an order spanning several shops has
             * several entries.
             */
            private List<GoodsBean> goods;
            /**
             * after_sales may be present while its status_text is null, so test status_text and
             * not just this object.
             */
            private AfterSalesBean after_sales;
            private FeeBean fee;
            /**
             * Coupons for display. Their prices are Strings, while FeeBean.coupon is a double.
             */
            private List<ShowCouponBean> show_coupon_list;

            /**
             * Getters return the live nested objects, so changes made through their setters are
             * seen by every holder of this ListBean.
             */
            public BaseBean getBase() {
                return base;
            }

            public ExpressBean getExpress() {
                return express;
            }

            public ExpressInfoBean getExpress_info() {
                return express_info;
            }

            /**
             * Returns the list itself, so adding or removing entries changes this order detail.
             */
            public List<GoodsBean> getGoods() {
                return goods;
            }

            public AfterSalesBean getAfter_sales() {
                return after_sales;
            }

            public FeeBean getFee() {
                return fee;
            }

            public List<ShowCouponBean> getShow_coupon_list() {
                return show_coupon_list;
            }

            /**
             * Order header. Status codes and flags are strings, except the int flags express_type,
             * express_count, is_express and is_receipt.
             */
            public static class BaseBean {
                private String order_code;
                private String afs_code;
                /**
                 * status and sh_status are separate String codes. Compare them with equals,
                 * because == tests object identity.
                 */
                private String status;
                private String sh_status;
                private String is_qyg;
                private String qyg_status;
                private String qyg_receipt;
                /**
                 * is_receipt is an int, but is_qyg, qyg_status and qyg_receipt are Strings, so
                 * each flag needs its own comparison: == for this one, equals for the String ones.
                 */
                private int is_receipt;
                private String is_ziti;
                private String is_xuni;
                /**
                 * express_type, express_count and is_express are 0 when absent, which reads the
                 * same as an explicit 0.
                 */
                private int express_type;
                private int express_count;
                private int is_express;
                private String supplier_express;
                private String uname;
                private String umobile;
                private String shop_mobile;
                private String meiqia_appkey;
                /**
                 * Times arrive as Strings in whatever format the server sends; parse them before
                 * comparing.
                 */
                private String created_at;
                private String pay_at;
                private String pay_end_at;
                private String pay_type_text;
                private String deliver_at;
                private String receiver_at;
                private String end_receiver_at;
                private String cancel_at;
                /**
                 * The header has no setters for these; only the BaseBeanX copies can be changed.
                 */
                private String invoice_code;
                private String invoice_title;
                private String is_invoice;
                /**
                 * null when the key is absent, so iterate only after a null check.
                 */
                private List<WeiwenBean> weiwen_info;

                public String getOrder_code() {
                    return order_code;
                }

                public String getAfs_code() {
                    return afs_code;
                }

                public String getStatus() {
                    return status;
                }

                public String getSh_status() {
                    return sh_status;
                }

                public String getIs_qyg() {
                    return is_qyg;
                }

                public String getQyg_status() {
                    return qyg_status;
                }

                public String getQyg_receipt() {
                    return qyg_receipt;
                }

                public int getIs_receipt() {
                    return is_receipt;
                }

                public String getIs_ziti() {
                    return is_ziti;
                }

                public String getIs_xuni() {
                    return is_xuni;
                }

                public int getExpress_type() {
                    return express_type;
                }

                public int getExpress_count() {
                    return express_count;
                }

                public int getIs_express() {
                    return is_express;
                }

                public String getSupplier_express() {
                    return supplier_express;
                }

                public String getUname() {
                    return uname;
                }

                public String getUmobile() {
                    return umobile;
                }

                public String getShop_mobile() {
                    return shop_mobile;
                }

                public String getMeiqia_appkey() {
                    return meiqia_appkey;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public String getPay_at() {
                    return pay_at;
                }

                /**
                 * Seconds left to pay, as a string.
                 */
                public String getPay_end_at() {
                    // Parse before use: Long.parseLong throws NumberFormatException on null or on
                    // non-digit text.
                    return pay_end_at;
                }

                public String getPay_type_text() {
                    return pay_type_text;
                }

                public String getDeliver_at() {
                    return deliver_at;
                }

                public String getReceiver_at() {
                    return receiver_at;
                }

                public String getEnd_receiver_at() {
                    return end_receiver_at;
                }

                public String getCancel_at() {
                    return cancel_at;
                }

                public String getInvoice_code() {
                    return invoice_code;
                }

                public String getInvoice_title() {
                    return invoice_title;
                }

                public String getIs_invoice() {
                    return is_invoice;
                }

                public List<WeiwenBean> getWeiwen_info() {
                    return weiwen_info;
                }
            }

            /**
             * Delivery address of the order.
             */
            public static class ExpressBean {
                private String address_code;
                private String receiver;
                private String mobile;
                /**
                 * Each region arrives as a pair of fields, a raw value and a _text counterpart
                 * (province/province_text, city/city_text, area/area_text).
                 */
                private String province;
                private String province_text;
                private String city;
                private String city_text;
                private String area;
                private String area_text;
                private String address;
                /**
                 * The address's own status, separate from the order status in BaseBean.
                 */
                private String status;

                public String getAddress_code() {
                    return address_code;
                }

                public String getReceiver() {
                    return receiver;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getProvince() {
                    return province;
                }

                public String getProvince_text() {
                    return province_text;
                }

                public String getCity() {
                    return city;
                }

                public String getCity_text() {
                    return city_text;
                }

                public String getArea() {
                    return area;
                }

                public String getArea_text() {
                    return area_text;
                }

                public String getAddress() {
                    return address;
                }

                public String getStatus() {
                    return status;
                }
            }

            /**
             * Tracking entries of the order.
             */
            public static class ExpressInfoBean {
                /**
                 * Tracking entries in response order; this class does not sort them by time.
                 */
                private List<ContentBean> content;

                public List<ContentBean> getContent() {
                    return content;
                }

                public static class ContentBean {
                    /**
                     * Both are Strings as received, and time is not parsed here.
                     */
                    private String context;
                    private String time;

                    public String getContext() {
                        return context;
                    }

                    public String getTime() {
                        return time;
                    }
                }
            }

            /**
             * After-sale state of the order; status_text is null when there is none.
             */
            public static class AfterSalesBean {
                private String status_text;

                public String getStatus_text() {
                    return status_text;
                }
            }

            /**
             * Fees of the order. all_fee and real_price are strings, the other amounts numbers.
             */
            public static class FeeBean {
                /**
                 * all_fee and real_price need parsing for arithmetic. The doubles can be summed
                 * directly: freight 8.0 plus weiwen_fee 2.5 gives 10.5, though binary doubles can
                 * leave tiny remainders.
                 */
                private String all_fee;
                private double freight;
                /**
                 * A double. The ShowCouponBean prices are separate Strings that this class never
                 * adds into it.
                 */
                private double coupon;
                private double wendu;
                private double fanka;
                private double weiwen_fee;
                private String real_price;

                public String getAll_fee() {
                    return all_fee;
                }

                public double getFreight() {
                    return freight;
                }

                public double getCoupon() {
                    return coupon;
                }

                public double getWendu() {
                    return wendu;
                }

                public double getFanka() {
                    return fanka;
                }

                public double getWeiwen_fee() {
                    return weiwen_fee;
                }

                public String getReal_price() {
                    return real_price;
                }

                /**
                 * The only setter in FeeBean, so real_price is the one fee a screen can overwrite
                 * after parsing; the other amounts keep their parsed values.
                 */
                public void setReal_price(String real_price) {
                    this.real_price = real_price;
                }
            }

            /**
             * A coupon applied to the order.
             */
            public static class ShowCouponBean {
                private String title;
                /**
                 * A String, unlike the double FeeBean.coupon, so parse it before adding.
                 */
                private String price;

                public String getTitle() {
                    return title;
                }

                public String getPrice() {
                    return price;
                }
            }

            /**
             * One line of the weiwen deduction; WeiwenDetailDialog reads the fields directly.
             */
            public static class WeiwenBean {
                /**
                 * Public and without accessors, so renaming either field breaks every direct
                 * reader.
                 */
                public String title;
                public String price;
            }

            /**
             * The goods of one shop: the shop part (base) and its items (goods_list).
             */
            public static class GoodsBean {
                /**
                 * Typed BaseBeanX, which is a different class from the order header BaseBean.
                 */
                private BaseBeanX base;
                /**
                 * Parsed items. orderCommitBeans, by contrast, is never parsed and stays null
                 * until a screen assigns it.
                 */
                private List<GoodsListBean> goods_list;

                /**
                 * Not part of the response: the order confirmation screens fill it with one entry
                 * per item of this shop.
                 */
                public List<OrderCommitBean> orderCommitBeans;

                public BaseBeanX getBase() {
                    return base;
                }

                public List<GoodsListBean> getGoods_list() {
                    return goods_list;
                }

                /**
                 * Shop part of a goods group: delivery method, pickup stores, message and
                 * subtotal. The invoice fields are copied in from the order header by the
                 * enterprise-purchase detail screen.
                 */
                public static class BaseBeanX {
                    private String shop_code;
                    private String title;
                    private String intro;
                    /**
                     * A String, so parse it before arithmetic.
                     */
                    private String xiaoji;
                    private String freight_intro;
                    private String arrival_text;
                    /**
                     * A separate copy from BaseBean.is_ziti, and this class keeps no link between
                     * the two.
                     */
                    private String is_ziti;
                    private String tihuo_time;
                    /**
                     * Find its label by comparing it with each DeliveryMethodListBean.key through
                     * equals. delivery_method_text is a separate field, and nothing here keeps it
                     * in step.
                     */
                    private String delivery_method;
                    private String delivery_method_text;
                    /**
                     * The choices for this shop; null when absent, so check before listing them.
                     */
                    private List<DeliveryMethodListBean> delivery_method_list;
                    /**
                     * A separate object, so match it against store_list by s_code; nothing here
                     * makes it the same instance as a list element.
                     */
                    private StoreListBean default_store;
                    /**
                     * May be empty or null, and both cases need handling.
                     */
                    private List<StoreListBean> store_list;
                    /**
                     * Start as parsed (null when absent) and are changed only through the setters
                     * below.
                     */
                    private String invoice_code;
                    private String invoice_title;
                    private String is_invoice;

                    public String getShop_code() {
                        return shop_code;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getIntro() {
                        return intro;
                    }

                    public String getXiaoji() {
                        return xiaoji;
                    }

                    public String getFreight_intro() {
                        return freight_intro;
                    }

                    public String getArrival_text() {
                        return arrival_text;
                    }

                    public String getIs_ziti() {
                        return is_ziti;
                    }

                    public String getTihuo_time() {
                        return tihuo_time;
                    }

                    public String getDelivery_method() {
                        return delivery_method;
                    }

                    public String getDelivery_method_text() {
                        return delivery_method_text;
                    }

                    public List<DeliveryMethodListBean> getDelivery_method_list() {
                        return delivery_method_list;
                    }

                    public StoreListBean getDefault_store() {
                        return default_store;
                    }

                    public List<StoreListBean> getStore_list() {
                        return store_list;
                    }

                    public String getInvoice_code() {
                        return invoice_code;
                    }

                    public void setInvoice_code(String invoice_code) {
                        this.invoice_code = invoice_code;
                    }

                    public String getInvoice_title() {
                        return invoice_title;
                    }

                    public void setInvoice_title(String invoice_title) {
                        this.invoice_title = invoice_title;
                    }

                    public String getIs_invoice() {
                        return is_invoice;
                    }

                    public void setIs_invoice(String is_invoice) {
                        this.is_invoice = is_invoice;
                    }

                    /**
                     * A delivery method: key is its code (as in delivery_method), value its label.
                     */
                    public static class DeliveryMethodListBean {
                        private String key;
                        private String value;

                        public String getKey() {
                            return key;
                        }

                        public String getValue() {
                            return value;
                        }
                    }

                    /**
                     * A pickup store. tihuo_timequantum caches the pickup times loaded for it.
                     */
                    public static class StoreListBean {
                        private String s_code;
                        private String title;
                        private String city;
                        /**
                         * Coordinates are Strings. Double.parseDouble throws NullPointerException
                         * on null and NumberFormatException on other non-numeric text.
                         */
                        private String latitude;
                        private String longitude;
                        private String open_week;
                        /**
                         * Opening hours come as separate String fields, a whole-day pair and am/pm
                         * pairs; this class does not check their format or order.
                         */
                        private String start_time;
                        private String end_time;
                        private String last_time;
                        private String am_start_time;
                        private String am_end_time;
                        private String pm_start_time;
                        private String pm_end_time;
                        /**
                         * An int flag that is 0 when absent.
                         */
                        private int store_notify;
                        /**
                         * beihuo_type and zhiding_tihuo_time are kept as Strings without
                         * interpretation in this class.
                         */
                        private String beihuo_type;
                        private String zhiding_tihuo_time;
                        /**
                         * Null until parsed or set. setTihuo_timequantum replaces the whole list,
                         * so the cache holds one load at a time.
                         */
                        private List<StoreTihuoTimeBean.Data> tihuo_timequantum;

                        public String getS_code() {
                            return s_code;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public String getCity() {
                            return city;
                        }

                        public String getLatitude() {
                            return latitude;
                        }

                        public String getLongitude() {
                            return longitude;
                        }

                        public String getOpen_week() {
                            return open_week;
                        }

                        public String getStart_time() {
                            return start_time;
                        }

                        public String getEnd_time() {
                            return end_time;
                        }

                        public String getLast_time() {
                            return last_time;
                        }

                        public String getAm_start_time() {
                            return am_start_time;
                        }

                        public String getAm_end_time() {
                            return am_end_time;
                        }

                        public String getPm_start_time() {
                            return pm_start_time;
                        }

                        public String getPm_end_time() {
                            return pm_end_time;
                        }

                        public int getStore_notify() {
                            return store_notify;
                        }

                        public String getBeihuo_type() {
                            return beihuo_type;
                        }

                        public String getZhiding_tihuo_time() {
                            return zhiding_tihuo_time;
                        }

                        /**
                         * Returns the cached list itself, not a copy.
                         */
                        public List<StoreTihuoTimeBean.Data> getTihuo_timequantum() {
                            return tihuo_timequantum;
                        }

                        public void setTihuo_timequantum(List<StoreTihuoTimeBean.Data> tihuo_timequantum) {
                            this.tihuo_timequantum = tihuo_timequantum;
                        }
                    }
                }

                /**
                 * One item of the shop: a sub-order with its goods.
                 */
                public static class GoodsListBean {
                    /**
                     * The item's own order_code; this class does not tie it to
                     * BaseBean.order_code.
                     */
                    private String order_code;
                    private String goods_code;
                    private String goods_title;
                    private String img;
                    private String sku_key;
                    /**
                     * price and nums are Strings, so a line total needs both parsed: price "12.50"
                     * and nums "3" give 37.5.
                     */
                    private String price;
                    private String nums;
                    private String type;
                    /**
                     * int flags that are 0 when absent; compare them with ==.
                     */
                    private int is_hide_price;
                    private int is_weiwen;

                    public String getOrder_code() {
                        return order_code;
                    }

                    public String getGoods_code() {
                        return goods_code;
                    }

                    public String getGoods_title() {
                        return goods_title;
                    }

                    /**
                     * Comma-separated image paths.
                     */
                    public String getImg() {
                        // Split on ',' to get the paths: "a.jpg,b.jpg" gives two, a value with no
                        // comma gives one, and null must be checked before splitting.
                        return img;
                    }

                    public String getSku_key() {
                        return sku_key;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getNums() {
                        return nums;
                    }

                    public String getType() {
                        return type;
                    }

                    public int getIs_hide_price() {
                        return is_hide_price;
                    }

                    public int getIs_weiwen() {
                        return is_weiwen;
                    }
                }
            }
        }
    }
}
