package com.dalraro.a21du.main.entity;

/**
 * 刷新优惠券
 */

public class RefreshCouponEvent {
}
