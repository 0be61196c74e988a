/*
 * Holds the discount-zone goods response: data wraps one list of GoodsData cards, read through
 * getData().getList().
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 折扣专区商品列表
 */
public class DiscountGoodsData extends BaseBean {

    /**
     * Java leaves this null until the response fills it, so check it before calling getList().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<GoodsData> list;

        public List<GoodsData> getList() {
            return list;
        }
    }
}
