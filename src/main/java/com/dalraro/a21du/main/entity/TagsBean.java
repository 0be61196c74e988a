package com.dalraro.a21du.main.entity;

/**
 * A tag chip: text, border color and text color ("#RRGGBB").
 */
public class TagsBean {
    public String title;
    public String color;
    public String font_color;

    public TagsBean() {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
