/*
 * Carries one SKU: id, image, price text, stock count and the attribute list. SkuSelectScrollView
 * reads the attributes and the stock to build and enable its chips. The three public
 * purchase-limit counters are plain ints that default to 0 until set.
 */
package com.dalraro.a21du.sku.bean;

import java.util.List;

/**
 * One SKU for the SKU selector, built from the goods detail.
 */
public class Sku {
    //sku_code
    private String id;
    private String img;
    private String originPrice;
    /**
     * The picker treats a SKU with zero or negative stock as unavailable.
     */
    private int stockQuantity;
    /**
     * May be null. The picker then skips this SKU when building groups and finds none of its
     * values.
     */
    private List<SkuAttribute> attributes;

    //抢购起订量
    public int qg_num;
    //每日限购数量
    public int day_limit_nums;
    //已购数量
    public int is_purchased_nums;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public List<SkuAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SkuAttribute> attributes) {
        this.attributes = attributes;
    }
}
