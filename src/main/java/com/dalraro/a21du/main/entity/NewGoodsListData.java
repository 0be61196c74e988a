/*
 * Maps a shop's new goods, where data is itself a list of date groups and each group has its date
 * text and its own GoodsData list.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

/**
 * New goods of a shop, grouped by date.
 */
public class NewGoodsListData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private List<GoodsData> list;

        public String getDate() {
            return date;
        }

        public List<GoodsData> getList() {
            return list;
        }
    }
}
