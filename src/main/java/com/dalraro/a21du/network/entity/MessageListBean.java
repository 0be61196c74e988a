/*
 * Models the message list response: data holds a list of ListBean rows, and each row is one flat
 * record carrying order, shop, bill and feedback fields side by side with a nested Params block.
 * Rows implement MultiItemEntity from the adapter library, so the adapter picks a row layout from
 * getItemType. Parsed values stay private behind getters. The exceptions are created_at,
 * read_status, is_read and the row type, which have setters so the screen can rewrite them on a
 * row it already holds, and show_time, a public flag it can flip directly.
 */
package com.dalraro.a21du.network.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The item type is not in the response. The list screen sets it from the message category
         * with setMessageItemType before the rows reach the adapter.
         */
        public static class ListBean implements MultiItemEntity {
            private String message_id;
            private String title;
            private String intro;
            private String content;
            private String img;
            private String date;
            private String created_at;
            private String type_content;
            //账单类型
            private String bill_type;
            private String money;
            private String mobile;
            private String order_code;
            private String afs_code;
            private String shop_code;
            private String shop_title;
            private String shop_logo;
            //"0"为未读
            private String read_status;
            //"1"为已读
            private String is_read;
            //订单状态
            private String status;
            //是否售后 "0"为否
            private String sh_status;
            //售后状态
            private String aso_status;
            //配送方式
            private String delivery_method;
            private String actions;
            /**
             * Nested object that is null until filled, so check it before reading order_code,
             * shop_code or actions_code from it.
             */
            private Params params;
            private String feedback_id;
            private String reply_at;
            private String reply_content;
            //是否显示日期
            public boolean show_time;
            /**
             * Starts at 0 because Java zero-initialises int fields, so a row whose type was never
             * set reports type 0 to the adapter.
             */
            private int messageItemType;

            @Override
            public int getItemType() {
                return messageItemType;
            }

            /**
             * Overwrites any earlier value; calling it again re-types the row the next time the
             * adapter asks for getItemType.
             */
            public void setMessageItemType(int messageItemType) {
                this.messageItemType = messageItemType;
            }

            public String getMessage_id() {
                return message_id;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }

            public String getDate() {
                return date;
            }

            public String getCreated_at() {
                return created_at;
            }

            /**
             * Replaces the parsed created_at text in place; date is a separate field and is not
             * touched.
             */
            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getType_content() {
                return type_content;
            }

            public String getBill_type() {
                return bill_type;
            }

            public String getMoney() {
                return money;
            }

            public String getMobile() {
                return mobile;
            }

            public String getOrder_code() {
                return order_code;
            }

            public String getAfs_code() {
                return afs_code;
            }

            public String getShop_code() {
                return shop_code;
            }

            public String getShop_title() {
                return shop_title;
            }

            public String getShop_logo() {
                return shop_logo;
            }

            public String getRead_status() {
                return read_status;
            }

            /**
             * read_status and is_read are separate fields with opposite markers ("0" for unread
             * here, "1" for read in is_read). Updating one leaves the other unchanged, so code
             * that marks a message read locally must set whichever field the screen reads, or
             * both.
             */
            public void setRead_status(String read_status) {
                this.read_status = read_status;
            }

            public String getIs_read() {
                return is_read;
            }

            public void setIs_read(String is_read) {
                this.is_read = is_read;
            }

            public String getStatus() {
                return status;
            }

            public String getSh_status() {
                return sh_status;
            }

            public String getAso_status() {
                return aso_status;
            }

            public String getDelivery_method() {
                return delivery_method;
            }

            public String getActions() {
                return actions;
            }

            public Params getParams() {
                return params;
            }

            public String getFeedback_id() {
                return feedback_id;
            }

            public String getReply_at() {
                return reply_at;
            }

            public String getReply_content() {
                return reply_content;
            }

            /**
             * Holds its own order_code and shop_code next to actions_code; these are read
             * independently of the row's own order_code and shop_code fields.
             */
            public static class Params {
                private String order_code;
                private String shop_code;
                private String actions_code;

                public String getOrder_code() {
                    return order_code;
                }

                public String getShop_code() {
                    return shop_code;
                }

                public String getActions_code() {
                    return actions_code;
                }
            }
        }
    }
}
