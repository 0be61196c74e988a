package com.dalraro.a21du.sku.bean;

/**
 * One attribute of a SKU: the spec name (key) and the chosen value.
 */
public class SkuAttribute {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
