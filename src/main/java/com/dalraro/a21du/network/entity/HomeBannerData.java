/*
 * Parses the home banner response. getInstance turns the map's list value into an array of
 * ListBean, building each entry from one element map with ListBean.getInstance. Only getList
 * exposes the parsed array, and it returns the very array this object holds, so a caller's changes
 * to it show up here. ListBean keeps five string fields behind getters and setters.
 */
package com.dalraro.a21du.network.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBannerData {
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    /**
     * Besides a null map, an empty map also returns null rather than an empty instance. A
     * non-empty map with no list key, or with a null list, gives an instance whose getList returns
     * null.
     */
    public static HomeBannerData getInstance(HashMap<String, Object> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        HomeBannerData instance = new HomeBannerData();
        if (map.containsKey("list")) {
            List list = (List) (map.get("list"));
            if (null != list) {
                instance.list = new ListBean[list.size()];
                // Each element must be a Map or the cast throws ClassCastException; a null element
                // leaves a null slot in the array.
                for (int i = 0; i < list.size(); i++) {
                    instance.list[i] = ListBean.getInstance((Map) list.get(i));
                }
            }
        }
        return instance;
    }

    @Override
    public String toString() {
        return "HomeBannerData{" +
                "list=" + Arrays.toString(list) +
                '}';
    }

    public static class ListBean {
        private String title;
        private String title_pic;
        private String url;
        private String slide_id;
        private String type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_pic() {

            return title_pic;
        }

        public void setTitle_pic(String title_pic) {
            this.title_pic = title_pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSlide_id() {
            return slide_id;
        }

        public void setSlide_id(String slide_id) {
            this.slide_id = slide_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns null for a null map; present keys are cast to String and absent ones stay null.
         */
        public static ListBean getInstance(Map map) {
            if (map == null) {
                return null;
            }
            ListBean instance = new ListBean();
            if (map.containsKey("title")) {
                instance.title = (String) map.get("title");
            }
            if (map.containsKey("title_pic")) {
                instance.title_pic = (String) map.get("title_pic");
            }
            if (map.containsKey("url")) {
                instance.url = (String) map.get("url");
            }
            if (map.containsKey("slide_id")) {
                instance.slide_id = (String) map.get("slide_id");
            }
            if (map.containsKey("type")) {
                instance.type = (String) map.get("type");
            }
            return instance;
        }

        @Override
        public String toString() {
            // Prints all five fields, with nulls shown as the text null.
            return "ListBean{" +
                    "title='" + title + '\'' +
                    ", title_pic='" + title_pic + '\'' +
                    ", url='" + url + '\'' +
                    ", slide_id='" + slide_id + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
