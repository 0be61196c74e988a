/*
 * Holds one parsed response. data carries the feedback content, its creation time, its images, a
 * mobile number and the reply text, all read through getters only.
 */
package com.dalraro.a21du.message.entity;

import com.dalraro.a21du.BaseBean;

import java.util.ArrayList;

/**
 * A feedback entry and the reply to it.
 */
public class FeedBackReplyDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;
        private String created_at;
        private ArrayList<String> img;
        private String mobile;
        /**
         * Nothing in this class supplies a default, so an absent reply reads as null.
         */
        private String reply_content;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public String getMobile() {
            return mobile;
        }

        public String getReply_content() {
            return reply_content;
        }
    }
}
