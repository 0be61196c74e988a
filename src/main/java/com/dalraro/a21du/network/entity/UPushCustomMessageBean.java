/*
 * Holds the fields of a custom push message, each a private string behind a getter and setter: a
 * url type and url, goods, shop and order codes, an actions code and a page_home value. No parsing
 * happens here. Values are read and written only through the accessors, so every field stays null
 * until it is set.
 */
package com.dalraro.a21du.network.entity;

public class UPushCustomMessageBean {

    private String url_type;
    private String goods_code;
    private String url;
    private String shop_code;
    private String order_code;
    private String actions_code;
    private String page_home;

    public String getPage_home() {
        return page_home;
    }

    public void setPage_home(String page_home) {
        this.page_home = page_home;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getShop_code() {
        return shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActions_code() {
        return actions_code;
    }

    public void setActions_code(String actions_code) {
        this.actions_code = actions_code;
    }
}
