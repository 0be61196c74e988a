// Stand-in for OkGo (the library is served by no registry here): holds the application and the
// OkHttp client that downloads go through, and makes GET requests. Written from the app's
// callers.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A GET request for url; T is the result type the caller expects (File for downloads). */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
