/*
 * Carries a shop code and its new follow state as an int flag.
 */
package com.dalraro.a21du.main.entity;

/**
 * 关注店铺改变
 */

public class ShopFollowEvent {
    public String shop_code;
    public int is_follow;

}
