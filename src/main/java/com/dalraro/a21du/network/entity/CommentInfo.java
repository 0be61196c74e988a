/*
 * getInstance reads no keys, so any non-null map gives an empty CommentInfo and a null map gives
 * null.
 */
package com.dalraro.a21du.network.entity;

import java.util.Map;

public class CommentInfo {

    public static CommentInfo getInstance(Map map) {
        if (map == null) {
            return null;
        }
        CommentInfo instance = new CommentInfo();

        return instance;
    }

}
