/*
 * Maps one shop's event reply. data.info holds the event's end time and intro, and data.goods
 * splits the goods into two lists of the shared GoodsData. Unlike the BaseBean replies it has no
 * code or message.
 */
package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

/**
 * Event goods of one shop: the event info and its package / optional goods groups.
 */
public class ActionsGoodsList {

    /**
     * Null when the reply had no data. info and goods can each be null as well, since nothing in
     * this class fills them.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;
        private GoodsBean goods;

        public InfoBean getInfo() {
            return info;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class InfoBean {
            private String end_at;
            private String intro;

            public String getEnd_at() {
                return end_at;
            }

            public String getIntro() {
                return intro;
            }
        }

        public static class GoodsBean {
            //套餐商品
            private List<GoodsData> taocan;
            //自选商品
            private List<GoodsData> zixuan;

            public List<GoodsData> getTaocan() {
                return taocan;
            }

            public List<GoodsData> getZixuan() {
                return zixuan;
            }
        }
    }
}
