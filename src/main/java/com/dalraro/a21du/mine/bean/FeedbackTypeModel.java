package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.utils.StaticUtil;

import java.util.Map;

/**
 * One feedback type: its id and its label.
 */
public class FeedbackTypeModel {

    public String id;
    public String feedback_type;

    /**
     * Fields are filled from the map by StaticUtil.parseMap2Bean. A null map gives null.
     */
    public static FeedbackTypeModel getInstance(Map<String, Object> map) {
        return StaticUtil.parseMap2Bean(map, FeedbackTypeModel.class);
    }
}
