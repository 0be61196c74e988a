/*
 * Holds a list of GoodsData and a nested GoodsList under data.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

public class GoodsList extends BaseBean{
    public List<GoodsData> list;

    public GoodsList data;
}
