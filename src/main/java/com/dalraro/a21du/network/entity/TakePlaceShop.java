/*
 * Plain holder of ten string fields for a shop, with latitude and longitude kept as text.
 */
package com.dalraro.a21du.network.entity;

public class TakePlaceShop {

    public String title;
    public String mobile;
    public String address;
    public String latitude;
    public String longitude;
    public String img;
    public String s_code;
    public String start_time;
    public String end_time;
    public String type;
}
