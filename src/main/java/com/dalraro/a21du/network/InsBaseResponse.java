package com.dalraro.a21du.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.dalraro.a21du.config.InsGlobalConstant;
import com.dalraro.a21du.network.interfaces.InsNetApiDefinitions;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Base of every reply: sends the request through the InsNetApiDefinitions Retrofit interface and
 * hands the body to the subclass's parse. A reply that succeeded() goes to onSuccess: a code of 0,
 * or any code for a GetJsonResponse that the manager reads whole (the manager or its caller tests
 * code itself and shows the message); any other goes to onFailure with this response and its
 * message. A request that gets no reply goes to onFailure with null. Callbacks
 * run on the main thread.
 */
public abstract class InsBaseResponse {
    /**
     * The backend, from the setting a21du.base_url (a system property); by default this machine.
     */
    public static final String BASE_URL = setting("a21du.base_url", "http://127.0.0.1:8090");
    /**
     * The web pages (bill, account, receipt, goods page), from the setting a21du.base_web_url.
     */
    public static final String BASE_WEB_URL = setting("a21du.base_web_url", BASE_URL + "/web");
    /**
     * The AES key of the {dataStr, iv} envelope, shared with the server: the setting a21du.aes_key.
     */
    private static final String AES_KEY = setting("a21du.aes_key", "a21du-local-key!");

    private static InsNetApiDefinitions apiDefinitions;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String TAG = "InsBaseResponse";
    public int code;
    public String message;
    public int status;
    public int is_alert;
    public String dataStr;
    public String iv;

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * Decrypts the data of a {dataStr, iv} reply: both Base64, AES/CBC/PKCS5Padding.
     */
    public static String AES_cbc_decrypt(String dataStr, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return new String(cipher.doFinal(Base64.decode(dataStr, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public abstract InsBaseResponse parse(String json);

    protected abstract List<MultipartBody.Part> getUploadFile();

    private static synchronized InsNetApiDefinitions apiDefinitions() {
        if (apiDefinitions == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            apiDefinitions = new Retrofit.Builder().baseUrl(BASE_URL + "/").client(client).build()
                    .create(InsNetApiDefinitions.class);
        }
        return apiDefinitions;
    }

    /** Whether the parsed reply goes to onSuccess: a code of 0. */
    protected boolean succeeded() {
        return code == 0;
    }

    public void sendRequest(String api, InsInternetConfig.RequestMethod method, Map<String, String> headerMap,
                            Map<String, Object> paramMap, final InsNetRequestCallback callback, boolean flag) {
        String url = BASE_URL + (api.startsWith("/") ? api : "/" + api);
        HashMap<String, String> headers = headerMap == null ? new HashMap<>() : new HashMap<>(headerMap);
        HashMap<String, Object> params = paramMap == null ? new HashMap<>() : new HashMap<>(paramMap);
        Log.d(TAG, "sendRequest->" + method + " " + url + " " + params);
        List<MultipartBody.Part> files = getUploadFile();
        Call<ResponseBody> call;
        if (files != null || method == InsInternetConfig.RequestMethod.UPLOAD) {
            call = apiDefinitions().uploadFile(headers, url, params, files);
        } else if (method == InsInternetConfig.RequestMethod.GET) {
            call = apiDefinitions().sendGetRequest(headers, url, params);
        } else if (method == InsInternetConfig.RequestMethod.DELETE) {
            call = apiDefinitions().sendDeleteRequest(headers, url, params);
        } else if (method == InsInternetConfig.RequestMethod.PATCH) {
            call = apiDefinitions().sendPatchRequest(headers, url, params);
        } else if (method == InsInternetConfig.RequestMethod.PUT) {
            call = apiDefinitions().sendPutRequest(headers, url, params);
        } else if (method == InsInternetConfig.RequestMethod.DOWNLOAD) {
            call = apiDefinitions().download(url);
        } else {
            call = apiDefinitions().sendPostRequest(headers, url, params);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = null;
                try (ResponseBody responseBody = response.body()) {
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "read reply", e);
                }
                if (body == null) {
                    fail(InsGlobalConstant.ErrorMsg.ERROR_MSG_RESPONSE_NULL);
                    return;
                }
                parse(body);
                mainHandler.post(() -> {
                    if (succeeded()) {
                        callback.onSuccess(InsBaseResponse.this);
                    } else {
                        callback.onFailure(InsBaseResponse.this, message);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "sendRequest->" + url, t);
                fail(InsGlobalConstant.ErrorMsg.ERROR_MSG_RESPONSE_NULL);
            }

            private void fail(String msg) {
                mainHandler.post(() -> callback.onFailure(null, msg));
            }
        });
    }
}
