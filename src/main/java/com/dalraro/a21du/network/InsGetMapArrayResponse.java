/*
 * Turns a server reply string into a code, message, status and a list of maps. The list comes
 * either straight from the plain reply or from an encrypted payload. parse decodes the string,
 * builds a map with JsonParsing and reads code and message from it. When both dataStr and iv are
 * present, it decrypts them with the inherited AES_cbc_decrypt, reads code, status, message,
 * is_alert and the array from the decrypted JSON, and converts the array with
 * transJsonArray2ListMap and transJson2Map. The outer status is read last.
 */
package com.dalraro.a21du.network;

import android.text.TextUtils;
import android.util.Log;

import com.dalraro.a21du.utils.InsEncryptionUtil;
import com.dalraro.a21du.utils.JsonParsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe json解析器，解析json串<br>
 * <b>{ "code":"0", "message":"实现", "data":[ {"status":"1", "activity_id":"wwwwwwwwwww"}, ... ]}</b><br>
 */
public class InsGetMapArrayResponse<T> extends InsBaseResponse {
    private static final String TAG = "InsGetMapArrayResponse";
    /**
     * Stays null on a fresh instance when the plain reply has neither "data" nor "info", or when
     * decryption fails before the list is built.
     */
    public List<HashMap> data;

    @Override
    public String toString() {
        // The code is printed under the label "status".
        return "{data:" + data + ", msg:\'" + message + "\', status:" + code + "}";
    }

    @Override
    public InsBaseResponse parse(String jsonStr) {
        String parseStr = InsEncryptionUtil.decodeUnicode(jsonStr);
        Log.d(TAG, "parse->jsonStr:" + parseStr);
        JsonParsing jsonParsing = new JsonParsing<>();
        HashMap map = jsonParsing.createHashMapFromJsonString(parseStr);
        //解析状态码
        if (map.containsKey("code")) {
            // The cast expects the map to hold code as a String. A non-numeric value makes
            // parseInt throw NumberFormatException, and this step is outside any try, so the
            // exception leaves parse.
            String code = (String) map.get("code");
            if (code != null) {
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
                // "data" wins over "info" when both keys exist. The cast expects JsonParsing to
                // give a List for a JSON array.
                data = (List<HashMap>) map.get("data");
            } else if (map.containsKey("info")) {
                data = (List<HashMap>) map.get("info");
            }
        } else {
            try {
                // Any failure here, in decryption or in the JSON parse, jumps to the catch below.
                // Fields already set stay set, and later ones keep their old values.
                parseStr = AES_cbc_decrypt(dataStr, iv);//解密
                JSONObject jsonObject = new JSONObject(parseStr);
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
                JSONArray jsonArray = null;
                if (jsonObject.has("data")) {
                    // optJSONArray gives null when the value is not an array, and
                    // transJsonArray2ListMap then returns an empty list, so data ends up empty
                    // rather than null.
                    jsonArray = jsonObject.optJSONArray("data");
                } else if (jsonObject.has("info")) {
                    jsonArray = jsonObject.optJSONArray("info");
                }
                data = transJsonArray2ListMap(jsonArray);
            } catch (Exception e) {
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
     * 将一个JSONArray 转成 一个List<HashMap> 集合
     *
     * @param jsonArray 指定JsOnArray
     * @return List<HashMap>
     */
    public static List<HashMap> transJsonArray2ListMap(JSONArray jsonArray) {
        // A new list is returned every time, and it is empty for a null or empty array.
        List<HashMap> list = new ArrayList<HashMap>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A non-object element throws JSONException, which is logged, and the element
                    // is skipped. So [{"a":1}, 5] yields a one-element list.
                    JSONObject mJsonObject = jsonArray.getJSONObject(i);
                    list.add(transJson2Map(mJsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 将json 转成 map 对象
     *
     * @param jsonObject 指定JSONObject
     * @return HashMap<String, Object>
     */
    public static HashMap transJson2Map(JSONObject jsonObject) {
        // The copy is shallow: nested objects and arrays stay as JSONObject and JSONArray values.
        // Key order follows HashMap, not the JSON text.
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        Iterator<String> keyIter = jsonObject.keys();
        String key;
        Object value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            value = jsonObject.opt(key);
            valueMap.put(key, value);
        }
        return valueMap;
    }

    /**
     * 当情求需要上传文件的时候，实现这个方法，提供一个List<MultipartBody.Part>  文件集合形式。
     *
     * @return List<MultipartBody.Part>
     */
    @Override
    protected List<MultipartBody.Part> getUploadFile() {
        // Null means this response adds no file parts.
        return null;
    }
}
