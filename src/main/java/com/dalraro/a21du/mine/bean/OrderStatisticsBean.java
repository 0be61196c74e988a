/*
 * Holds a reply with its own string code and message and a Data object with four counts, so
 * callers read every value as text and parse it before using it as a number.
 */
package com.dalraro.a21du.mine.bean;

/**
 * Order counts per state. The code and the counts are read as strings.
 */
public class OrderStatisticsBean {

    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * A count missing from the reply stays null, not 0, so parsing any of these needs a null guard
     * first.
     */
    public static class Data {
        private String unDone;
        private String unDelivery;
        private String done;
        private String shouhou;

        public String getUnDone() {
            return unDone;
        }

        public String getUnDelivery() {
            return unDelivery;
        }

        public String getDone() {
            return done;
        }

        public String getShouhou() {
            return shouhou;
        }
    }
}
