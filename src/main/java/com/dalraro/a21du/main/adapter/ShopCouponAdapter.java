package com.dalraro.a21du.main.adapter;

/**
 * Shop coupon strip on the shop page; the same rows as {@link DetailCouponAdapter}.
 */
public class ShopCouponAdapter extends DetailCouponAdapter {
}
