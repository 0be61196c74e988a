/*
 * Each CityBean can hold a child list of the same type, so a tree of any depth is walked by
 * following child until it is null or empty.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;

/**
 * 省市区数据(assets/city.json)，child 为下一级
 */
public class CityBean {

    private String id;
    private String name;
    private List<CityBean> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getChild() {
        return child;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        return name;
    }
}
