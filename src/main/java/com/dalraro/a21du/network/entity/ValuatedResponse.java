/*
 * Turns already-parsed string maps into a model of item reviews: a pair of counts plus a list of
 * per-item review records. The constructor reads fixed keys from one count map and from each item
 * map, then passes the values by position into the ListBean constructor. That constructor stores
 * every value unchanged, except that an empty review text is replaced with a fixed placeholder
 * message. ListBean is Parcelable so single records can be passed between Android components, and
 * its Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.dalraro.a21du.network.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds both the summary counts and the record list; neither is touched after construction except
 * through the public fields.
 */
public class ValuatedResponse {


    public CountBean count;
    /**
     * Starts as an empty list, but the constructor always replaces it with a freshly built one.
     */
    public List<ListBean> list = new ArrayList<>();

    /**
     * Both arguments must be non-null: a null count map fails at the first get and a null list
     * fails in the loop. An empty list yields an empty record list, and any key absent from a map
     * simply yields a null field.
     */
    public ValuatedResponse(HashMap<String, String> countMap, ArrayList<HashMap<String, String>> listBeanMapList) {

        // The counts are kept as the raw strings from the map and never parsed, so a missing key
        // leaves the count null rather than zero.
        count = new CountBean(countMap.get("unValuate"), countMap.get("valuated"));

        List<ValuatedResponse.ListBean> listBeans = new ArrayList<>();

        for (HashMap<String, String> listMap :
                listBeanMapList) {
            // Arguments are positional and must follow the ListBean constructor's parameter order
            // exactly; swapping two keys here would silently store values in the wrong fields.
            listBeans.add(new ListBean(
                    listMap.get("goods_title"),
                    listMap.get("goods_code"),
                    listMap.get("img"),
                    listMap.get("is_valuated"),
                    listMap.get("content"),
                    listMap.get("title"),
                    listMap.get("id"),
                    listMap.get("shop_code"),
                    listMap.get("level"),
                    listMap.get("realname"),
                    listMap.get("avatar"),
                    listMap.get("mobile"),
                    listMap.get("is_niming"),
                    listMap.get("imgs"),
                    listMap.get("reply"),
                    listMap.get("is_reply"),
                    listMap.get("valuated_at"),
                    listMap.get("reply_at"),
                    listMap.get("price"),
                    listMap.get("sku_key"),
                    listMap.get("nums"),
                    listMap.get("type")

            ));
        }
        this.list = listBeans;
    }

    /**
     * Plain holder for the two count strings, with no validation or conversion.
     */
    public static class CountBean {
        public String unValuate;
        public String valuated;

        public CountBean(String unValuate, String valuated) {
            this.unValuate = unValuate;
            this.valuated = valuated;
        }

    }

    /**
     * One review record. Every field is the raw string from the source map, including flags,
     * prices, quantities and timestamps.
     */
    public static class ListBean implements Parcelable {
        public String goods_title;
        public String goods_code;
        public String img;
        public String is_valuated;
        public String content;
        public String title;
        public String id;
        public String shop_code;
        public String level;
        public String realname;
        public String avatar;
        public String mobile;
        public String is_niming;
        public String imgs;
        public String reply;
        public String is_reply;
        public String valuated_at;
        public String reply_at;
        public String price;
        public String sku_key;
        public String nums;
        public String type;

        public ListBean(String goods_title, String goods_code, String img, String is_valuated, String content, String title, String id, String shop_code, String level, String realname, String avatar, String mobile, String is_niming, String imgs, String reply, String is_reply, String valuated_at, String reply_at, String price, String sku_key, String nums, String type) {
            this.goods_title = goods_title;
            this.goods_code = goods_code;
            this.img = img;
            this.is_valuated = is_valuated;
            this.content = content;
            // TextUtils.isEmpty is true for both null and "", so either becomes the placeholder. A
            // whitespace-only review such as " " is kept as is.
            if(TextUtils.isEmpty(content)) {
                this.content = "此用户没有填写评价";
            }
            this.title = title;
            this.id = id;
            this.shop_code = shop_code;
            this.level = level;
            this.realname = realname;
            this.avatar = avatar;
            this.mobile = mobile;
            this.is_niming = is_niming;
            this.imgs = imgs;
            this.reply = reply;
            this.is_reply = is_reply;
            this.valuated_at = valuated_at;
            this.reply_at = reply_at;
            this.price = price;
            this.sku_key = sku_key;
            this.nums = nums;
            this.type = type;
        }

        /**
         * Leaves every field null and skips the placeholder substitution, so content can be null
         * on instances built this way.
         */
        public ListBean() {
        }

        /**
         * Reads the 22 strings in the same order writeToParcel writes them. The placeholder is not
         * reapplied here, so content comes back exactly as it was written.
         */
        protected ListBean(Parcel in) {
            goods_title = in.readString();
            goods_code = in.readString();
            img = in.readString();
            is_valuated = in.readString();
            content = in.readString();
            title = in.readString();
            id = in.readString();
            shop_code = in.readString();
            level = in.readString();
            realname = in.readString();
            avatar = in.readString();
            mobile = in.readString();
            is_niming = in.readString();
            imgs = in.readString();
            reply = in.readString();
            is_reply = in.readString();
            valuated_at = in.readString();
            reply_at = in.readString();
            price = in.readString();
            sku_key = in.readString();
            nums = in.readString();
            type = in.readString();
        }

        /**
         * Field order must match the Parcel constructor; adding a field means adding it at the
         * same position in both methods, or every later field shifts by one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(goods_title);
            dest.writeString(goods_code);
            dest.writeString(img);
            dest.writeString(is_valuated);
            dest.writeString(content);
            dest.writeString(title);
            dest.writeString(id);
            dest.writeString(shop_code);
            dest.writeString(level);
            dest.writeString(realname);
            dest.writeString(avatar);
            dest.writeString(mobile);
            dest.writeString(is_niming);
            dest.writeString(imgs);
            dest.writeString(reply);
            dest.writeString(is_reply);
            dest.writeString(valuated_at);
            dest.writeString(reply_at);
            dest.writeString(price);
            dest.writeString(sku_key);
            dest.writeString(nums);
            dest.writeString(type);
        }

        /**
         * Zero signals that the parcel holds no file descriptors, since every field is a plain
         * string.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android locates this static CREATOR field by name to rebuild ListBean instances and
         * arrays from a Parcel.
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
    }
}
