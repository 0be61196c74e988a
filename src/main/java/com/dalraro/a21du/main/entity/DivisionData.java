package com.dalraro.a21du.main.entity;

/**
 * Item type of the deprecated DivisionAdapter, which binds nothing.
 */
public class DivisionData {

    public static class DataBean {

        public static class ListBean {
        }
    }
}
