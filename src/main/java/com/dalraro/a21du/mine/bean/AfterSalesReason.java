/*
 * Deprecated holder for an after-sale reason's id and label.
 */
package com.dalraro.a21du.mine.bean;

// 填写售后-售后原因
@Deprecated
public class AfterSalesReason {
    public String id;
    public String type;
}
