/*
 * Parses a server JSON reply into a string-to-string map plus inherited code and message,
 * following the same check-code-then-Gson path as the array variant. On a non-zero code only code
 * and message are set, and data stays as it was.
 */
package com.dalraro.a21du.network;

import android.util.Log;

import com.google.gson.Gson;
import com.dalraro.a21du.utils.InsEncryptionUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InsGetStringMapResponse extends InsBaseResponse {
    /**
     * Log calls in this class use this constant, which hides the inherited TAG field.
     */
    private static final String TAG = "InsGetStringMapResponse";
    public HashMap<String, String> data;

    @Override
    public String toString() {
        // Used by the success log; for example data {a=b}, message ok and code 0 print as
        // {data:{a=b}, message:'ok', code:0}.
        return "{" +
                "data:" + data +
                ", message:'" + message + '\'' +
                ", code:" + code +
                '}';
    }

    @Override
    public InsBaseResponse parse(String s) {
        s = InsEncryptionUtil.decodeUnicode(s);
        Log.d(TAG, "parse->jsonStr:" + s);
        try {
            JSONObject jsonObj = new JSONObject(s);
            if (jsonObj.optInt("code") == 0) {
                Gson gson = new Gson();
                InsGetStringMapResponse obj = gson.fromJson(s, InsGetStringMapResponse.class);
                this.data = obj.data;
                this.message = obj.message;
                this.code = jsonObj.optInt("code");
                Log.d(TAG, "instance:" + obj);
            } else {
                this.code = jsonObj.optInt("code");
                this.message = jsonObj.optString("message");
                Log.d(TAG, "fail->code:" + code + ",message:" + message);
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
