/*
 * Pairs an OrderBase with an array of OrderGoods and implements Parcelable so it can travel in an
 * Android Parcel.
 */
package com.dalraro.a21du.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalraro.a21du.network.entity.OrderGoods;

import java.util.Arrays;

public class OrderModel implements Parcelable {
    public static final String KEY_NUM = "orderNumKey";
    public static final String KEY_TYPE = "orderTypeKey";

    public OrderBase base;
    public OrderGoods[] goods_list;

    public OrderModel() {
    }


    /**
     * Only goods_list crosses the parcel, so an instance rebuilt here has base null; the read must
     * stay in step with writeToParcel, which writes that one typed array.
     */
    protected OrderModel(Parcel in) {
        goods_list = in.createTypedArray(OrderGoods.CREATOR);
    }

    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    @Override
    public String toString() {
        return "OrderModel{" +
                "base=" + base +
                ", goods_list=" + Arrays.toString(goods_list) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes goods_list as a typed array; the constructor reads it back with
        // OrderGoods.CREATOR, and the two must change together.
        dest.writeTypedArray(goods_list, flags);
    }


}
