/*
 * Declares a Retrofit service whose every method takes the complete endpoint through @Url, so one
 * interface serves any path. Callers pass headers and parameters as maps and receive the raw
 * ResponseBody, which they must parse themselves.
 */
package com.dalraro.a21du.network.interfaces;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface InsNetApiDefinitions {


    /**
     * Form-encoded POST: the parameters go into the request body as fields.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendPostRequest(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String api,
            @FieldMap HashMap<String, Object> parameters);

    /**
     * GET with the parameters appended as a query string.
     */
    @GET
    Call<ResponseBody> sendGetRequest(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String api,
            @QueryMap HashMap<String, Object> parameters);

    /**
     * DELETE with the parameters sent in the query string, not in a body.
     */
    @DELETE
    Call<ResponseBody> sendDeleteRequest(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String api,
            @QueryMap HashMap<String, Object> parameters);


    /**
     * PATCH here also sends its parameters as query parameters, not in a request body.
     */
    @PATCH
    Call<ResponseBody> sendPatchRequest(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String api,
            @QueryMap HashMap<String, Object> parameters);

    /**
     * Plain GET with no headers or parameters, returning the body unparsed.
     */
    @GET
    Call<ResponseBody> download(
            @Url String api);

    // Retrofit put 请求
    @PUT
    Call<ResponseBody> sendPutRequest(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String api,
            @QueryMap HashMap<String, Object> parameters);

    //multipart upload
    @Multipart
    @POST
    Call<ResponseBody> uploadFile(
            @HeaderMap HashMap<String, String> headersMap,
            @Url String string,
            @QueryMap HashMap<String, Object> params,
            @Part List<MultipartBody.Part> file);


}
