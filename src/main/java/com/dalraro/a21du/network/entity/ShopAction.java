/*
 * Maps the actions_code and title strings of a parsed map onto a shop action record.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class ShopAction {
    public String actions_code;
    public String title;

    /**
     * A null map gives null, and missing keys leave the matching field null rather than empty.
     */
    public static ShopAction getInstance(Map<String,Object> map){
        if(map==null)return null;
        ShopAction shopAction=new ShopAction();
        if(map.containsKey("actions_code")){
            shopAction.actions_code=(String)map.get("actions_code");
        }
        if(map.containsKey("title")){
            shopAction.title=(String)map.get("title");
        }
        return shopAction;
    }
}
