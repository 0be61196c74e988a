/*
 * Parses a reply whose data is plain text, and can supply one file as a multipart part for an
 * upload request. parse reads code, dataStr and iv from the JSON. Without encryption, a zero code
 * lets Gson fill a fresh instance whose data, message and is_alert are copied over, while a
 * non-zero code keeps only code and message. With encryption, the decrypted JSON supplies code,
 * status, message, is_alert and data. setFilePath must be called before getUploadFile returns any
 * part.
 */
package com.dalraro.a21du.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalraro.a21du.utils.InsEncryptionUtil;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InsGetStringResponse extends InsBaseResponse {
    public String data;
    /**
     * Path of the single file to upload; it is null until setFilePath is called.
     */
    private String filePath;

    public InsGetStringResponse() {
        // Sets the inherited TAG used in the log calls below.
        TAG = "InsGetStringResponse";
    }

    @Override
    protected List<MultipartBody.Part> getUploadFile() {
        List<MultipartBody.Part> parts;

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The builder above is discarded on this path, and null is returned, meaning no upload
        // parts.
        if (filePath == null || filePath.length() == 0) {
            Log.d(TAG, "To upload an empty file path, set the path and try again.");
            return null;
        }
        File tempFile = new File(filePath);
        // The file is not checked for existence here. The body refers to the file rather than its
        // bytes read now.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        // Uses the form field "file" and the file's own name as the filename.
        builder.addFormDataPart("file", tempFile.getName(), body);

        // The list holds exactly the one part added above.
        parts = builder.build().parts();

        return parts;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public InsBaseResponse parse(String jsonStr) {
        jsonStr = InsEncryptionUtil.decodeUnicode(jsonStr);
        Log.d(TAG, "parse->jsonStr:" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 when code is absent or not a number, so a reply without a code takes
            // the success path below.
            int code = jsonObject.optInt("code");
            // optString gives "" for a missing key, which TextUtils.isEmpty treats as empty.
            dataStr = jsonObject.optString("dataStr");
            iv = jsonObject.optString("iv");
            if (TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(iv)) {//是否加密了
                if (code == 0) {
                    // Gson reads the whole reply again into a separate object. Only data, message
                    // and is_alert are copied from it, and code comes from optInt above.
                    InsGetStringResponse instance = new Gson().fromJson(jsonStr, InsGetStringResponse.class);
                    this.data = instance.data;
                    this.message = instance.message;
                    this.code = code;
                    this.is_alert = instance.is_alert;
                    Log.d(TAG, "instance:" + instance);
                } else {
                    this.code = jsonObject.optInt("code");
                    // Message becomes "" when the key is absent.
                    this.message = jsonObject.optString("message");
                    Log.d(TAG, "fail->code:" + this.code + ",message:" + this.message);
                }
            } else {
                try {
                    String decryptedStr = AES_cbc_decrypt(dataStr, iv);//解密
                    JSONObject dataObject = new JSONObject(decryptedStr);
                    if (dataObject.has("code")) {
                        this.code = dataObject.optInt("code");
                    }
                    if (dataObject.has("status")) {
                        this.status = dataObject.optInt("status");
                    }
                    if (dataObject.has("message")) {
                        this.message = dataObject.getString("message");
                    }
                    if (dataObject.has("is_alert")) {
                        this.is_alert = dataObject.optInt("is_alert");
                    }
                    // Gives "" when "data" is missing, or the text form when it is an object or
                    // array.
                    data = dataObject.optString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // only the outer status overrides, so a decrypted status is kept when the outer one is absent
            if (jsonObject.has("status")) {
                this.status = jsonObject.optInt("status");
            }
        } catch (JSONException e) {
            // Invalid outer JSON leaves every field as it was, and the object is still returned.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return "InsGetStringResponse{" +
                "data='" + data + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
