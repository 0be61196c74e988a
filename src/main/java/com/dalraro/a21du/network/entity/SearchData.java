/*
 * Models the search page's keyword response: data wraps one ListBean object, not a list, whose
 * history and recommend lists each hold keyword entries. It does not extend BaseBean, so it
 * carries none of that class's fields.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;

/**
 * 搜索页：推荐关键词与历史关键词
 */
public class SearchData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            //历史搜索
            private List<HistoryBean> history;
            //推荐搜索
            private List<RecommendBean> recommend;

            public List<HistoryBean> getHistory() {
                return history;
            }

            public List<RecommendBean> getRecommend() {
                return recommend;
            }

            public static class HistoryBean {
                private String keywords;

                public String getKeywords() {
                    return keywords;
                }
            }

            /**
             * Same shape as HistoryBean but a separate type, so the two lists cannot be swapped
             * without conversion.
             */
            public static class RecommendBean {
                private String keywords;

                public String getKeywords() {
                    return keywords;
                }
            }
        }
    }
}
