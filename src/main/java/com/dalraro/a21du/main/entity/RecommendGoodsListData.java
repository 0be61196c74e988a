/*
 * Maps one page of a shop's recommended goods as data.list of GoodsData. It has no code or message
 * fields.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

/**
 * One page of a shop's recommended goods.
 */
public class RecommendGoodsListData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsData> list;

        public List<GoodsData> getList() {
            return list;
        }
    }
}
