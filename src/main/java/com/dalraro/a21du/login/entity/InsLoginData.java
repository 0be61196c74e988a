/*
 * Holds login fields for an account. newInstance fills mobile and token from a map, copy
 * duplicates an instance field by field, and toString renders all three fields.
 */
package com.dalraro.a21du.login.entity;

import android.util.Log;

import java.util.HashMap;

public class InsLoginData {
    public String token;
    public String mobile;
    public String yzm;

    /**
     * Returns null for a null or empty map. A missing key leaves its field null, and a non-String
     * value under either key fails the cast.
     */
    public static InsLoginData newInstance(HashMap temporary) {
        if (temporary == null || temporary.size() == 0) {
            return null;
        }
        InsLoginData insLoginData = new InsLoginData();
        if (temporary.containsKey("account")) {
            Log.d("InsLoginData", "getTemporaryUser->account:" + temporary.get("account"));
            insLoginData.mobile = (String) temporary.get("account");
        }
        if (temporary.containsKey("token")) {
            Log.d("InsLoginData", "getTemporaryUser->token received");
            insLoginData.token = (String) temporary.get("token");
        }
        return insLoginData;
    }

    /**
     * from must be non-null; fields that are null in the source stay null in the copy.
     */
    public static InsLoginData copy(InsLoginData from) {
        InsLoginData to = new InsLoginData();
        if (from.mobile != null) {
            to.mobile = from.mobile;
        }
        if (from.token != null) {
            to.token = from.token;
        }
        if (from.yzm != null) {
            to.yzm = from.yzm;
        }
        return to;
    }

    @Override
    public String toString() {
        return "{" + "account:" + "'" + mobile + "'" +
                ", token:" + "'" + token + "'" +
                ", yzm:" + yzm +
                '}';
    }
}
