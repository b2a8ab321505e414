/*
 * Retrofit service declarations that take full URLs through @Url: a streamed GET download returned
 * as an Observable, and a PUT upload with caller-supplied headers returned as a Flowable.
 */
package com.zalrezo.ddy.net.helper;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);


    @PUT
    Flowable<ResponseBody> uploadFile(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> header);
}
