/*
 * Maps one search page, with the results in data.list as GoodsData and code and message inherited
 * from BaseBean.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

/**
 * One page of goods search results.
 */
public class GoodsSerachData extends BaseBean {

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
