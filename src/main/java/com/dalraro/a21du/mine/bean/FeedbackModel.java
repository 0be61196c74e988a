/*
 * Returns an empty FeedbackModel for any non-null map, null otherwise; map entries are never read.
 */
package com.dalraro.a21du.mine.bean;

import java.util.Map;

public class FeedbackModel {

    public static FeedbackModel getInstance(Map<String, Object> data) {
        FeedbackModel feedbackModel = null;
        if (data != null) {
            feedbackModel = new FeedbackModel();
        }

        return feedbackModel;
    }
}
