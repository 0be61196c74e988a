/*
 * Two-level footprint list in which each ListBeanX groups a date string with an array of
 * GoodsData.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.network.entity.GoodsData;

import java.util.Arrays;
import java.util.List;

public class FootprintList {
    private ListBeanX[] list;

    /**
     * Arrays.asList returns a fixed-size view backed by the array, so add and remove throw. A list
     * that was never set causes a NullPointerException here.
     */
    public List<ListBeanX> getList() {
        return Arrays.asList(list);
    }

    public void setList(ListBeanX[] list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Concatenating an array prints its type and hash, not its elements.
        return "FootprintList{" +
                "list=" + list +
                '}';
    }

    public static class ListBeanX {
        private String date;
        private GoodsData[] list;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Same as the outer getList: a fixed-size view backed by the array, and a
         * NullPointerException when the array is unset.
         */
        public List<GoodsData> getList() {
            return Arrays.asList(list);
        }

        public void setList(GoodsData[] list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "ListBeanX{" +
                    "date='" + date + '\'' +
                    ", list=" + list +
                    '}';
        }
    }
}
