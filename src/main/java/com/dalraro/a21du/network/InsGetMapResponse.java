/*
 * Parses a server reply whose data is a single object into a map. When a template t was given to
 * the constructor, it also fills t from that map through JsonParsing.getT. Code and message come
 * from the outer reply. If both dataStr and iv are present, the inherited AES_cbc_decrypt yields
 * JSON that supplies code, status, message, is_alert and data; otherwise data is read directly
 * from the outer map. The outer status is applied last.
 */
package com.dalraro.a21du.network;

import android.text.TextUtils;
import android.util.Log;

import com.dalraro.a21du.utils.InsEncryptionUtil;
import com.dalraro.a21du.utils.JsonParsing;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONObject;

/**
 * @describe json解析器，解析json串<br>
 * <b>{ "code":"0", "message":"实现", "data": {"status":"1", "activity_id":"wwwwwwwwwww"} }</b><br>
 */
public class InsGetMapResponse<T> extends InsBaseResponse {
    private static final String TAG = "InsGetMapResponse";
    public HashMap<String, Object> data;
    /**
     * Holds the template passed in and is replaced by the result of getT. A null t skips object
     * mapping altogether.
     */
    public T t;

    public InsGetMapResponse(T t) {
        this.t = t;
    }

    @Override
    public String toString() {
        return "{data:" + data + ", message:\'" + message + "\', code:" + code + "}";
    }

    @Override
    public InsBaseResponse parse(String jsonStr) {
        String parseStr = InsEncryptionUtil.decodeUnicode(jsonStr);
        Log.d(TAG, "parse->jsonStr:" + parseStr);
        JsonParsing jsonParsing = new JsonParsing<>();
        HashMap map = jsonParsing.createHashMapFromJsonString(parseStr);
        //解析状态码
        if (map.containsKey("code")) {
            String code = (String) map.get("code");
            if (code != null) {
                // As in the array reply, a non-numeric code makes parseInt throw
                // NumberFormatException out of parse.
                this.code = Integer.parseInt(code);
            }
        }
        //解析信息
        if (map.containsKey("message")) {
            message = (String) map.get("message");
        }
        dataStr = (String) map.get("dataStr");
        iv = (String) map.get("iv");
        //解析主体内容
        if (TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(iv)) {//是否加密了
            if (map.containsKey("data")) {
                // Without a "data" key, data keeps its current value and t is left as the
                // template.
                data = (HashMap<String, Object>) map.get("data");
                if (t != null) {
                    try {
                        // Reflection exceptions from getT are only logged, so t then remains the
                        // original template.
                        t = (T) jsonParsing.getT(data, t);
                        Log.d(TAG, "parse->t:" + t);
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                parseStr = AES_cbc_decrypt(dataStr, iv);//解密
                JSONObject jsonObject = new JSONObject(parseStr);
                // This local shadows the dataStr field. optString gives "" when the key is absent,
                // and the nested object's text when it is present.
                String dataStr = jsonObject.optString("data");
                if (jsonObject.has("code")) {
                    this.code = jsonObject.optInt("code");
                }
                if (jsonObject.has("status")) {
                    this.status = jsonObject.optInt("status");
                }
                if (jsonObject.has("message")) {
                    this.message = jsonObject.getString("message");
                }
                if (jsonObject.has("is_alert")) {
                    this.is_alert = jsonObject.optInt("is_alert");
                }
                JsonParsing dataJsonParsing = new JsonParsing<>();
                // Only object-shaped text becomes a map. An array or scalar "data" leaves data
                // unchanged, and getT below still receives it.
                if (!TextUtils.isEmpty(dataStr) && dataStr.startsWith("{")) {
                    data = dataJsonParsing.createHashMapFromJsonString(dataStr);
                }
                if (t != null) {
                    try {
                        t = (T) dataJsonParsing.getT(data, t);
                        Log.d(TAG, "parse->t:" + t);
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any failure in decryption or parsing is logged, and fields assigned before it
                // are kept.
                e.printStackTrace();
            }
        }
        //解析状态码
        if (map.containsKey("status")) {
            String status = (String) map.get("status");
            if (status != null) {
                this.status = Integer.parseInt(status);
            }
        }
        return this;
    }

    /**
     * 当情求需要上传文件的时候，实现这个方法，提供一个List<MultipartBody.Part>  文件集合形式。
     *
     * @return List<MultipartBody.Part>
     */
    @Override
    protected List<MultipartBody.Part> getUploadFile() {
        return null;
    }
}
