/*
 * Models the after-sale negotiation history: data holds a list of ListBean records, each with a
 * title, a creation time and a nested ContentBean. Each record works out its own adapter row type
 * from its content, so no caller has to assign types after parsing.
 */
package com.dalraro.a21du.network.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 售后协商历史
 */
public class NegotiationHistoryBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements MultiItemEntity {
            private String title;
            private String created_at;
            private ContentBean content;

            /**
             * 1: a record that carries the request itself (content.type is set), shown with kind,
             * amount, reason and pictures. 2: any other record, shown with remarks only.
             */
            @Override
            public int getItemType() {
                // Trace: content null gives 2; content with type "" gives 2; content with type "1"
                // or "2" gives 1. The null checks come first, so a record with no content object
                // never throws here.
                if (content != null && content.type != null && !content.type.isEmpty()) {
                    return 1;
                }
                return 2;
            }

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public ContentBean getContent() {
                return content;
            }

            public static class ContentBean {
                private String avatar;
                //"1"退款 "2"退货退款
                private String type;
                private String price;
                private String reason;
                private String intro;
                /**
                 * May be null, so a type-1 record can still have no pictures to show.
                 */
                private List<String> imgs;

                public String getAvatar() {
                    return avatar;
                }

                public String getType() {
                    return type;
                }

                public String getPrice() {
                    return price;
                }

                public String getReason() {
                    return reason;
                }

                public String getIntro() {
                    return intro;
                }

                public List<String> getImgs() {
                    return imgs;
                }
            }
        }
    }
}
