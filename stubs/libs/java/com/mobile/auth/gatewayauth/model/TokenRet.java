// Stand-in for the one-key number login SDK's result model: the carrier sign-in service is not
// reachable from these machines and the SDK is served by no registry here. JSON keys read:
// code, token.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private String code;
    private String token;

    /** Parses the JSON a TokenResultListener receives; null when it is not JSON. */
    public static TokenRet fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            TokenRet ret = new TokenRet();
            ret.code = object.has("code") ? object.getString("code") : null;
            ret.token = object.has("token") ? object.getString("token") : null;
            return ret;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
