/*
 * Carries an is_alert int and a Data holding ListBean items; each item is a url with an
 * is_selected flag, the only field here that also has a setter.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * Avatars to choose from, in data.list.
 */
public class XuanzeTouxiangBean extends BaseBean {

    private int is_alert;
    private Data data;

    public int getIs_alert() {
        return is_alert;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String url;
            private boolean is_selected;

            public String getUrl() {
                return url;
            }

            public boolean isIs_selected() {
                return is_selected;
            }

            /**
             * Changes only this item; nothing here clears the flag on the other items, so keeping
             * a single selection is up to the caller.
             */
            public void setIs_selected(boolean is_selected) {
                this.is_selected = is_selected;
            }
        }
    }
}
