// Stand-in for OkGo's GET request (the library is served by no registry here): the url that a
// download task fetches.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The OkHttp request for this url (throws IllegalArgumentException for a bad url). */
    public Request toOkHttpRequest() {
        return new Request.Builder().url(url).get().build();
    }
}
