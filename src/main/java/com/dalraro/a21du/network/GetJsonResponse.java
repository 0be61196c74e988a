package com.dalraro.a21du.network;

import android.text.TextUtils;
import android.util.Log;

import com.dalraro.a21du.utils.InsEncryptionUtil;

import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole reply as JSON text in jsonData (decrypted first when it comes as {dataStr, iv}),
 * for the managers that parse it with Gson themselves.
 */
public class GetJsonResponse extends InsBaseResponse {
    public String jsonData;
    /**
     * Whether a reply of any code goes to onSuccess (the manager or its caller tests code and shows
     * the message); false for a manager that hands on only the data to callers that don't.
     */
    private final boolean whole;

    public GetJsonResponse() {
        this(true);
    }

    public GetJsonResponse(boolean whole) {
        TAG = "GetJsonResponse";
        this.whole = whole;
    }

    @Override
    protected boolean succeeded() {
        return whole || super.succeeded();
    }

    @Override
    public InsBaseResponse parse(String jsonStr) {
        jsonStr = InsEncryptionUtil.decodeUnicode(jsonStr);
        Log.d(TAG, "parse->jsonStr:" + jsonStr);
        jsonData = jsonStr;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            dataStr = jsonObject.optString("dataStr");
            iv = jsonObject.optString("iv");
            if (!TextUtils.isEmpty(dataStr) && !TextUtils.isEmpty(iv)) {//是否加密了
                try {
                    jsonData = AES_cbc_decrypt(dataStr, iv);//解密
                    jsonObject = new JSONObject(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    code = -1;
                    return this;
                }
            }
            code = jsonObject.optInt("code");
            message = jsonObject.optString("message");
            status = jsonObject.optInt("status");
            is_alert = jsonObject.optInt("is_alert");
        } catch (JSONException e) {
            e.printStackTrace();
            code = -1;
        }
        return this;
    }

    @Override
    protected List<MultipartBody.Part> getUploadFile() {
        return null;
    }
}
