/*
 * Describes a grouped goods response: BaseBean fields plus data, which holds a list of titled
 * groups, each with its own goods list.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

public class FenleiGoodsDataBean extends BaseBean {
    public Data data;

    public class Data {
        public List<GoodsDataListBean> list;

        public class GoodsDataListBean {
            public String title;
            public List<GoodsData> goods_list;
        }
    }
}
