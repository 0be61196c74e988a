/*
 * Response envelope with a numeric code, a message and a FootprintList payload.
 */
package com.dalraro.a21du.mine.bean;

public class Footprint {

    public int code;
    public String message;
    public FootprintList data;
}
