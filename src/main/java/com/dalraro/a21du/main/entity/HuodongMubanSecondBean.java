/*
 * Models one section of a template page and reports which layout it needs through getItemType.
 * Each getItemType call also writes its result into typeTag. getTypeTag therefore shows the last
 * computed type, unless setTypeTag has replaced it since.
 */
package com.dalraro.a21du.main.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

public class HuodongMubanSecondBean implements MultiItemEntity {
    /**
     * Stays 0, which matches no constant, until getItemType or setTypeTag sets it.
     */
    private int typeTag;
    private String active_code;
    private String type_code;
    private String type_title;
    private String type_subtitle;
    private String img;
    private String type;
    private List<MainNewSegmentBean> type_recommendList;
    private List<GoodsData> goods;

    @Override
    public int getItemType() {
        // TextUtils.isEmpty is true for both null and "", so both become the "null" label, as does
        // a literal "null". Example: type "table" gives 3, and "list" gives 4.
        switch (TextUtils.isEmpty(type) ? "null" : type) {
            case "null":
                typeTag = TYPE_SINGLE_NO_TITLE;
                break;
            case "release":
                typeTag = TYPE_SINGLE;
                break;
            case "table":
                typeTag = TYPE_CARD;
                break;
            case "list":
                typeTag = TYPE_RECOMMEND;
                break;
            // Unknown strings such as "grid" fall back to the no-title layout instead of failing.
            default:
                typeTag = TYPE_SINGLE_NO_TITLE;
                break;
        }
        return typeTag;
    }

    /**
     * These four values must stay distinct, since getItemType returns them as layout keys. Value 4
     * equals MainNewSegmentBean.TYPE_RECOMMEND.
     */
    public static final int TYPE_SINGLE_NO_TITLE = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_CARD = 3;
    public static final int TYPE_RECOMMEND = 4;

    public int getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(int typeTag) {
        this.typeTag = typeTag;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getActive_code() {
        return active_code;
    }

    public void setActive_code(String active_code) {
        this.active_code = active_code;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType_subtitle() {
        return type_subtitle;
    }

    public void setType_subtitle(String type_subtitle) {
        this.type_subtitle = type_subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list, not a copy; it may be null if never set.
     */
    public List<GoodsData> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsData> goods) {
        this.goods = goods;
    }
}
