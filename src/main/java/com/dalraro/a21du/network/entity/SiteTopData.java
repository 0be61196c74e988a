/*
 * Assembles the top-of-page data from a parsed map. Banner and menu entries become
 * HomeBannerData.ListBean arrays, the activity list becomes a GoodsActivityList, and a recommended
 * shop code is copied as a string.
 */
package com.dalraro.a21du.network.entity;

import java.util.List;
import java.util.Map;

public class SiteTopData {
    public HomeBannerData.ListBean[] banner;
    public HomeBannerData.ListBean[] menu;
    public GoodsActivityList list;

    public String recommend_actions_shop_code;

    public static SiteTopData getInstance(Map<String,Object> map){
        if(map==null)return null;
        SiteTopData siteTopData=new SiteTopData();
        if(map.containsKey("recommend_actions_shop_code")){
            siteTopData.recommend_actions_shop_code=(String)map.get("recommend_actions_shop_code");
        }
        if(map.containsKey("banner")){
            // Banner and menu are read the same way. A null or missing list leaves its array null;
            // otherwise each element map is converted at the same index.
            List<Map<String,Object>> banner_list=(List<Map<String, Object>>) map.get("banner");
            if(banner_list!=null){
                siteTopData.banner=new HomeBannerData.ListBean[banner_list.size()];
                for (int i=0;i<banner_list.size();i++){
                    siteTopData.banner[i]=HomeBannerData.ListBean.getInstance(banner_list.get(i));
                }
            }
        }
        if(map.containsKey("menu")){
            List<Map<String,Object>> menu_list=(List<Map<String, Object>>) map.get("menu");
            if(menu_list!=null){
                siteTopData.menu=new HomeBannerData.ListBean[menu_list.size()];
                for (int i=0;i<menu_list.size();i++){
                    siteTopData.menu[i]=HomeBannerData.ListBean.getInstance(menu_list.get(i));
                }
            }
        }
        if(map.containsKey("list")){
            // The whole map is passed here, not its "list" value, so GoodsActivityList.getInstance
            // reads the "list" key from this same map.
            siteTopData.list=GoodsActivityList.getInstance(map);
        }
        return siteTopData;
    }
}
