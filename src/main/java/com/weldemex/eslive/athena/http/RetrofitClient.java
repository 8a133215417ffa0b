/*
 * Builds a new Retrofit on each getInstance call, deriving its client from one shared OkHttpClient
 * plus an interceptor that sets the given headers before each request proceeds.
 */
package com.weldemex.eslive.athena.http;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the live API: rx Observables, Gson bodies, and the headers given here on every request.
 */
public class RetrofitClient {
    /**
     * One base client for every instance; newBuilder derives clients that share its connection
     * pool and dispatcher, so each call adds only its own interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Retrofit getInstance(String baseUrl, Map<String, String> headers) {
        // Copied at build time, so later changes to the caller's map never reach requests; a null
        // key makes the TreeMap copy throw here.
        final Map<String, String> requestHeaders = new TreeMap<>(headers);
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        // header() replaces a value of the same name already on the request
                        // instead of adding a second one.
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
