/*
 * Builds the response from plain string maps. The constructor turns a count map into a CountBean
 * and turns each item map into a ListBean, replacing the initial empty list. CountBean holds the
 * two counts as strings. ListBean holds ten item strings and implements Parcelable so items can be
 * passed between Android components.
 */
package com.dalraro.a21du.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnValuateResponse {
    public CountBean count;
    /**
     * Starts empty, but the only constructor replaces it with a fresh list.
     */
    public List<ListBean> list = new ArrayList<>();

    /**
     * Neither argument is checked, so a null countMap or listBeanMapList throws
     * NullPointerException. The counts come from the "unValuate" and "valuated" keys. Missing keys
     * give null fields, and an empty item list gives an empty list rather than null.
     */
    public UnValuateResponse(HashMap<String, String> countMap, ArrayList<HashMap<String, String>> listBeanMapList) {
        this.count = new CountBean(countMap.get("unValuate"), countMap.get("valuated"));
        List<ListBean> listBeanList = new ArrayList<>();
        for (HashMap<String, String> listBeanMap : listBeanMapList) {
            String goods_title = listBeanMap.get("goods_title");
            String goods_code = listBeanMap.get("goods_code");
            String price = listBeanMap.get("price");
            String img = listBeanMap.get("img");
            String sku_key = listBeanMap.get("sku_key");
            String nums = listBeanMap.get("nums");
            String title = listBeanMap.get("title");
            String shop_code = listBeanMap.get("shop_code");
            String id = listBeanMap.get("id");
            String type = listBeanMap.get("type");
            // Values are passed by position to the ten-argument constructor, so this order must
            // match its parameter order; two swapped strings would still compile.
            listBeanList.add(new ListBean(goods_title, goods_code, price, img, sku_key, nums, title, shop_code, id, type));
        }
        this.list = listBeanList;
    }

    public static class CountBean {
        public String unValuate;
        public String valuated;

        public CountBean(String unValuate, String valuated) {
            this.unValuate = unValuate;
            this.valuated = valuated;
        }
    }

    public static class ListBean implements Parcelable {
        public String goods_title;
        public String goods_code;
        public String price;
        public String img;
        public String sku_key;
        public String nums;
        public String title;
        public String shop_code;
        public String id;
        public String type;

        public ListBean(String goods_title, String goods_code, String price, String img, String sku_key, String nums, String title, String shop_code, String id, String type) {
            this.goods_title = goods_title;
            this.goods_code = goods_code;
            this.price = price;
            this.img = img;
            this.sku_key = sku_key;
            this.nums = nums;
            this.title = title;
            this.shop_code = shop_code;
            this.id = id;
            this.type = type;
        }

        /**
         * Reads in the same order writeToParcel writes; any change to one must be mirrored in the
         * other.
         */
        protected ListBean(Parcel in) {
            goods_title = in.readString();
            goods_code = in.readString();
            price = in.readString();
            img = in.readString();
            sku_key = in.readString();
            nums = in.readString();
            title = in.readString();
            shop_code = in.readString();
            id = in.readString();
            type = in.readString();
        }

        /**
         * Parcelable creator used to rebuild ListBean objects and arrays from a Parcel.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all ten fields, nulls included, since Parcel.writeString accepts null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(goods_title);
            dest.writeString(goods_code);
            dest.writeString(price);
            dest.writeString(img);
            dest.writeString(sku_key);
            dest.writeString(nums);
            dest.writeString(title);
            dest.writeString(shop_code);
            dest.writeString(id);
            dest.writeString(type);
        }
    }

}
