/*
 * Describes a comments response: code and message, then data with a good-rate string, a count and
 * a list of comment entries. Each entry carries author details, content, reply and image strings.
 */
package com.dalraro.a21du.main.entity;

import java.util.List;

public class GoodsCommentsResponse {

    public int code;
    public String message;
    public GoodsCommentsData data;

    public static class GoodsCommentsData {
        public String good_rate;
        public int count;
        public List<ListBean> list;

        public static class ListBean {
            public String created_at;
            public String mobile;
            public String realname;
            public String avatar;
            public String is_niming;
            /**
             * Level and the is_ flags are kept as raw strings, not numbers or booleans.
             */
            public String level;
            public String sku_key;
            public String content;
            public String reply;
            public String is_reply;
            public List<String> imgs;
        }
    }

}
