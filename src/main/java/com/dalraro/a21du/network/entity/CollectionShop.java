/*
 * Shop entry in a followed-shop list; isFollow starts out true.
 */
package com.dalraro.a21du.network.entity;

public class CollectionShop {

    public String shop_code;
    public String logo;
    public String title;
    public String intro;
    //是否已经关注了店铺
    public boolean isFollow = true;

}
