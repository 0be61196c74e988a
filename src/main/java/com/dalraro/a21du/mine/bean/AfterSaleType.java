/*
 * Deprecated holder for an after-sale type's id and label.
 */
package com.dalraro.a21du.mine.bean;

// 填写售后-售后类型
@Deprecated
public class AfterSaleType {
    public String id;
    public String type;
}
