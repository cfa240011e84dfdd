/*
 * Retrofit interface whose methods all take their path from the @Url argument, resolved against
 * the base URL Retrofit was built with, so one method per HTTP shape serves every endpoint. All
 * return the raw ResponseBody for the caller to parse.
 */
package com.talvilia.dsp.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface OkServiceCenter {
    @POST
    Call<ResponseBody> reqPost(@Url String url, @Body RequestBody body);

    @GET
    Call<ResponseBody> reqGet(@Url String url);

    @GET
    Call<ResponseBody> reqGet(@Url String url, @QueryMap Map<String, Object> params);

    @PUT
    Call<ResponseBody> reqPut(@Url String url, @Body RequestBody body);

    @DELETE
    Call<ResponseBody> reqDelete(@Url String url);

    @Multipart
    @POST
    Call<ResponseBody> reqPost(@Url String url, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Call<ResponseBody> reqPost(@Url String url, @Part("data") RequestBody requestBody, @Part MultipartBody.Part file);

    @HTTP(method = "GET", hasBody = true)
    Call<ResponseBody> reqGet(@Url String url, @Body RequestBody requestBody);
}
