/*
 * Parses a server JSON reply into a string array plus inherited code and message fields, filling
 * this object and returning it. parse checks the code first and runs Gson over the full body only
 * on success.
 */
package com.dalraro.a21du.network;

import android.util.Log;

import com.google.gson.Gson;
import com.dalraro.a21du.utils.InsEncryptionUtil;

import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：将服务器返回的结果转成数据类
 */
public class InsGetStringArrayResponse extends InsBaseResponse {
    public String[] data;

    public InsGetStringArrayResponse() {
        TAG = "InsGetStringArrayResponse";
    }

    @Override
    public InsBaseResponse parse(String s) {
        s = InsEncryptionUtil.decodeUnicode(s);
        Log.d(TAG, "parse->jsonStr:" + s);
        try {
            JSONObject jsonObj = new JSONObject(s);
            // optInt returns 0 when code is absent or not numeric, so a body without code takes
            // the success branch.
            if (jsonObj.optInt("code") == 0) {
                Gson gson = new Gson();
                InsGetStringArrayResponse obj = gson.fromJson(s, InsGetStringArrayResponse.class);
                this.data = obj.data;
                this.message = obj.message;
                this.code = jsonObj.optInt("code");
                Log.d(TAG, "instance:" + obj);
            } else {
                this.code = jsonObj.optInt("code");
                // optString gives an empty string when message is missing.
                this.message = jsonObj.optString("message");
                Log.d(TAG, "fail->code:" + this.code + ",msg:" + this.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    protected List<MultipartBody.Part> getUploadFile() {
        return null;
    }
}
