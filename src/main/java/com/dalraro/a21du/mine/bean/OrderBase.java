/*
 * Holds one order's summary as public string and int fields, plus string status codes for two
 * kinds of order, the general set and the QYG set. getInstance fills an instance from a response
 * map and copies only the keys it checks. Every other field, including is_express, sh_status,
 * umobile, uname and the QYG fields, keeps its default until an accessor or a direct field write
 * sets it. toString prints a subset of the fields.
 */
package com.dalraro.a21du.mine.bean;

import java.util.Map;

public class OrderBase {

    /**
     * General status codes are strings, so they compare directly with the String status field;
     * this set defines no code for "5".
     */
    public static final String PAY_STATUS_ALL = "-1";
    public static final String PAY_STATUS_TO_BE_PAID = "0";
    public static final String PAY_STATUS_TO_BE_DELIVERED = "1";
    public static final String PAY_STATUS_DELIVERED = "2";
    public static final String PAY_STATUS_TO_BE_EVALUATED = "3";
    public static final String PAY_STATUS_TO_BE_YIPINGJIA = "4";
    public static final String PAY_STATUS_CANCLE_ORDER = "6";
    public static final String PAY_STATUS_CLOSE_ORDER = "7";

    /**
     * QYG codes reuse the digits 0 to 4 with their own meanings, so "3" or "4" means something
     * different here than in the general set; decide which set applies before comparing.
     */
    public static final String QYG_PAY_STATUS_TO_BE_PAID = "0";
    public static final String QYG_PAY_STATUS_TO_BE_DELIVERED = "1";
    public static final String QYG_PAY_STATUS_DELIVERED = "2";
    public static final String QYG_PAY_STATUS_COMPLETE = "3";
    public static final String QYG_PAY_STATUS_CANCEL = "4";

    public String shop_code;
    public String afs_code;
    public String shop_title;
    public String order_code;
    public String price;
    public String status;
    public String is_evaluate;
    public String is_ziti;
    public String delivery_method;
    public String sh_status;
    /**
     * Unlike the string fields these are primitive ints, so express_type stays 0 when getInstance
     * finds no express_type key; getInstance never fills is_express.
     */
    public int express_type;
    public int is_express;
    public String supplier_express;

    public String umobile;
    public String uname;
    public String is_qyg;
    public String qyg_receipt;
    public String qyg_status; //QYG  订单  0未付款  1 待发货 2 已发货 3 完成交易  4 已取消

    /**
     * This field is private, unlike the others, so it is reachable only through its accessors, and
     * getInstance does not touch it.
     */
    private String is_xuni;

    public String getUmobile() {
        return umobile;
    }

    public void setUmobile(String umobile) {
        this.umobile = umobile;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getExpress_type() {
        return express_type;
    }

    public void setExpress_type(int express_type) {
        this.express_type = express_type;
    }

    public String getSupplier_express() {
        return supplier_express;
    }

    public void setSupplier_express(String supplier_express) {
        this.supplier_express = supplier_express;
    }

    public String getIs_qyg() {
        return is_qyg;
    }

    public void setIs_qyg(String is_qyg) {
        this.is_qyg = is_qyg;
    }

    public String getQyg_receipt() {
        return qyg_receipt;
    }

    public void setQyg_receipt(String qyg_receipt) {
        this.qyg_receipt = qyg_receipt;
    }

    public String getQyg_status() {
        return qyg_status;
    }

    public void setQyg_status(String qyg_status) {
        this.qyg_status = qyg_status;
    }

    public String getIs_xuni() {
        return is_xuni;
    }

    public void setIs_xuni(String is_xuni) {
        this.is_xuni = is_xuni;
    }

    /**
     * Returns null for a null map; otherwise returns a new instance filled one key at a time. A
     * key that is present with a null value still assigns null, and a present value of another
     * type fails the String cast with ClassCastException.
     */
    public static OrderBase getInstance(Map map) {
        OrderBase base = null;
        if (map != null) {
            base = new OrderBase();
            if (map.containsKey("shop_code")) base.shop_code = (String) map.get("shop_code");

            if (map.containsKey("shop_title")) base.shop_title = (String) map.get("shop_title");

            if (map.containsKey("order_code")) base.order_code = (String) map.get("order_code");

            if (map.containsKey("afs_code")) base.afs_code = (String) map.get("afs_code");

            if (map.containsKey("price")) base.price = (String) map.get("price");

            if (map.containsKey("status")) base.status = (String) map.get("status");

            if (map.containsKey("is_evaluate")) base.is_evaluate = (String) map.get("is_evaluate");

            if (map.containsKey("is_ziti")) base.is_ziti = (String) map.get("is_ziti");

            if (map.containsKey("delivery_method")) {
                base.delivery_method = (String) map.get("delivery_method");
            }
            if (map.containsKey("express_type")) {
                // The value must be a boxed Integer: a Long or Double in the map fails the cast,
                // and a null value throws when it is unboxed into the int field.
                base.express_type = (Integer) map.get("express_type");
            }
            if (map.containsKey("supplier_express")) {
                base.supplier_express = (String) map.get("supplier_express");
            }

        }
        return base;
    }

    @Override
    public String toString() {
        return "OrderBase{" +
                "shop_code='" + shop_code + '\'' +
                ", shop_title='" + shop_title + '\'' +
                ", order_code='" + order_code + '\'' +
                ", price='" + price + '\'' +
                ", status='" + status + '\'' +
                ", is_evaluate='" + is_evaluate + '\'' +
                '}';
    }
}
