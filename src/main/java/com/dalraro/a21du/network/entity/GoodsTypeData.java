/*
 * Holds the goods category response, where data wraps a single list of GoodsType entries reached
 * through getData().getList().
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 商品分类列表
 */
public class GoodsTypeData extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GoodsType> list;

        public List<GoodsType> getList() {
            return list;
        }
    }
}
