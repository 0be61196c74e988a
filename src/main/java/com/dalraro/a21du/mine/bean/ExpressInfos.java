/*
 * Has only getters, so every value stays as parsed. A key missing from the response leaves null,
 * or 0 for the int type.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Packages of one order: one Data per package, with its goods.
 */
public class ExpressInfos extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String expree_nu;
        private String context;
        private String status;
        /**
         * An int, while Goods.type is a String, so test this one with == and that one with equals.
         */
        private int type;
        /**
         * A count carried as a String, to be parsed before any arithmetic.
         */
        private String goods_nums;
        private List<Goods> goods_list;

        public String getExpree_nu() {
            return expree_nu;
        }

        public String getContext() {
            return context;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getGoods_nums() {
            return goods_nums;
        }

        public List<Goods> getGoods_list() {
            return goods_list;
        }
    }

    public static class Goods {
        private String img;
        private String type;

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }
    }
}
