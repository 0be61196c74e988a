/*
 * Describes one goods card, reused by responses such as the discount-zone list, or built from a
 * key-value map through getInstance. Fields are public, so callers may read or change them
 * directly. Getters exist for only some of them: coupon_tags, type_title, advert_code, type, url
 * and display_order are reachable only as fields.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.main.entity.MainNewSegmentBean;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;
import java.util.Map;

/**
 * 商品卡片数据，Gson 解析或由 map 解析
 */
public class GoodsData {
    //商品编码
    public String goods_code;
    //商品标题
    public String goods_title;
    //商品图片
    public String img;
    //价格
    public String price;
    //销量
    public String sales;
    //浏览量
    public String reads;
    //单位
    public String unit;
    //标签
    public List<TagsBean> tags;
    //优惠券标签
    public List<TagsBean> coupon_tags;
    //是否是扶贫商品 "1"为是
    public String is_fupin;
    //购买量浏览量是否开放
    public String is_open_sales;
    //是否隐藏价格 1为隐藏
    public int is_hide_price;
    //分类名称
    public String type_title;
    //标题(分类页中用作分组名)
    public String title;
    //广告
    public String advert_code;
    public String type;
    /**
     * The element type comes from MainNewSegmentBean, so a change there changes what this list
     * holds.
     */
    public List<MainNewSegmentBean.url> url;
    public String display_order;
    //活动模板中的标题
    public String table_title;
    public String table_subtitle;
    //折扣
    public DetailData.DataBeanX.InfoBean.Discount discount;

    /**
     * Fields are filled from the map by StaticUtil.parseMap2Bean.
     */
    public static GoodsData getInstance(Map<String, Object> map) {
        // Hands all mapping to StaticUtil.parseMap2Bean with GoodsData.class as the target type;
        // how a null map or missing keys turn out is decided by that helper.
        return StaticUtil.parseMap2Bean(map, GoodsData.class);
    }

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

    public String getSales() {
        return sales;
    }

    public String getReads() {
        return reads;
    }

    public String getUnit() {
        return unit;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getIs_fupin() {
        return is_fupin;
    }

    public String getIs_open_sales() {
        return is_open_sales;
    }

    /**
     * An int, unlike the string flags, so an unset value reads 0, which is not the hiding value 1.
     */
    public int getIs_hide_price() {
        return is_hide_price;
    }

    public String getTitle() {
        return title;
    }

    public String getTable_title() {
        return table_title;
    }

    public String getTable_subtitle() {
        return table_subtitle;
    }

    public DetailData.DataBeanX.InfoBean.Discount getDiscount() {
        return discount;
    }
}
