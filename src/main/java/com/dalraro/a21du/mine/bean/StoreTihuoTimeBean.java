package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Pickup times of a store: one Data per day, each with its hours and their minute range.
 */
public class StoreTihuoTimeBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private List<Sub> sub;

        public String getName() {
            return name;
        }

        public List<Sub> getSub() {
            return sub;
        }
    }

    public static class Sub {
        private int name;
        private int min_minute;
        private int max_minute;

        public int getName() {
            return name;
        }

        public int getMin_minute() {
            return min_minute;
        }

        public int getMax_minute() {
            return max_minute;
        }
    }
}
