/*
 * Models a group of goods that share one man value, with each good holding its price, stock, flag
 * strings, tags and nested guige option lists. man and list are reached through getters and
 * setters, while the nested classes expose public fields. Most values are strings; sales,
 * in_shop_car and is_ed are ints.
 */
package com.dalraro.a21du.shopping_cart.entity;

import com.dalraro.a21du.main.entity.TagsBean;

import java.util.List;

public class SwapActiveBean {

    private String man;
    /**
     * The element type is the nested class named list, so the accessors write SwapActiveBean.list
     * to keep it apart from java.util.List.
     */
    private List<list> list;

    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public List<SwapActiveBean.list> getList() {
        return list;
    }

    public void setList(List<SwapActiveBean.list> list) {
        this.list = list;
    }

    public static class list{


        /**
         * goods_code : goods0000195
         * goods_title : 新加商品1
         * price : 1.10
         * source_price : 10.0
         * stock : 920
         * sales : 80
         * is_hot : 1
         * is_new : 1
         * is_ziti : 1
         * is_weiwen : 1
         * is_fupin : 1
         * delivery : 免运费
         * swap_man_code : swap_man0000006
         * freight_code : freight0000001
         * reads : 10673
         * tags : []
         */

        public String goods_code;
        public String goods_title;
        public String price;
        public String source_price;
        public List<TagsBean> coupon_tags;
        public String stock;
        public String freight_code;
        public String is_hot;
        public String is_new;
        public String is_ziti;
        public String is_weiwen;
        public String is_fupin;
        public String delivery;
        public String swap_man_code;
        public String reads;
        /**
         * sales is an int while stock and reads are strings, so any code comparing them must parse
         * the strings first.
         */
        public int sales;
        public String unit;
        public List<Guige> guige;
        public List<TagsBean> tags;
        public String shop_code;
        public String img;
        public String man;
        public String sku_code;
        public String sku_key;
        public String nums;//购物车数量
        public String freight_title;//物流
        public String created_at;
        public int in_shop_car;

        public static class Guige {
            /**
             * name : 默认规格
             * key : 1,2
             * data : [{"value":"20218","is_ed":1},{"value":"20217","is_ed":0}]
             * custom : true
             * levelTxt : 一级分类
             */

            public String name;
            /**
             * In the sample key is one comma-separated string, such as 1,2, rather than a list.
             */
            public String key;
            public String custom;
            public String levelTxt;
            /**
             * Each Data entry is one option value of this guige; in the sample is_ed is 1 for one
             * value and 0 for the other.
             */
            public List<Data> data;

            public static class Data {
                /**
                 * value : 20218
                 * is_ed : 1
                 */

                public String value;
                public int is_ed;
                public String display_order;

            }
        }
    }

}
