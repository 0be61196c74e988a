/*
 * Holds one ordered item's fields and can be passed between Android components as a Parcelable.
 * getInstance hands map parsing to StaticUtil.parseMap2Bean. The Parcel constructor and
 * writeToParcel move eight fields in one fixed order: seven strings, then is_hide_price.
 */
package com.dalraro.a21du.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;
import java.util.Map;

public class OrderGoods implements Parcelable {
    public String goods_title;
    public String nums;
    public String price;
    public String sku_key;
    public String goods_code;
    public String img;
    public String order_code;
    //是否隐藏价格
    public int is_hide_price;

    public String type;
    public List<DetailData.DataBeanX.InfoBean.FuWuBean> fuwu;

    public OrderGoods() {

    }

    /**
     * Passes the map straight to parseMap2Bean, with no null check of its own.
     */
    public static OrderGoods getInstance(Map<String, Object> map) {
        return StaticUtil.parseMap2Bean(map, OrderGoods.class);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field in one method needs the same change in the other, or values land in the wrong fields.
     */
    protected OrderGoods(Parcel in) {
        goods_title = in.readString();
        nums = in.readString();
        price = in.readString();
        sku_key = in.readString();
        goods_code = in.readString();
        img = in.readString();
        order_code = in.readString();
        is_hide_price = in.readInt();
    }

    @Override
    public String toString() {
        return "OrderGoods{" +
                "goods_title='" + goods_title + '\'' +
                ", nums='" + nums + '\'' +
                ", price='" + price + '\'' +
                ", sku_key='" + sku_key + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", img='" + img + '\'' +
                ", order_code='" + order_code + '\'' +
                '}';
    }

    /**
     * Required by Parcelable so the framework can rebuild OrderGoods objects and arrays from a
     * Parcel.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_title);
        dest.writeString(nums);
        dest.writeString(price);
        dest.writeString(sku_key);
        dest.writeString(goods_code);
        dest.writeString(img);
        dest.writeString(order_code);
        dest.writeInt(is_hide_price);
    }
}
