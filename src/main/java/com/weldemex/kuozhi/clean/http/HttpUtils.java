/*
 * Builds one Retrofit API object per chain of calls. getInstance returns a fresh builder, so
 * headers and base URL never carry over from another request. The three base setters overwrite one
 * another, and the last call wins. createApi makes an OkHttp client whose interceptor copies every
 * collected header onto each outgoing request, then wraps it in Retrofit with Gson conversion and
 * RxJava call adapters.
 */
package com.weldemex.kuozhi.clean.http;

import android.text.TextUtils;

import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit API per call: base (school host by default), then headers, then createApi.
 */
public class HttpUtils {
    public static final String TOKEN_KEY = "X-Auth-Token";

    /**
     * A TreeMap applies headers in key order. Adding the same key again replaces its earlier
     * value.
     */
    private Map<String, String> mHeaderMaps = new TreeMap<>();
    private String mBaseUrl;

    public static HttpUtils getInstance() {
        return new HttpUtils();
    }

    public HttpUtils baseOnMapiV2() {
        mBaseUrl = WeldemexApp.app.host + "/mapi_v2/";
        return this;
    }

    public HttpUtils baseOnApi() {
        mBaseUrl = WeldemexApp.app.host + "/api/";
        return this;
    }

    public HttpUtils setUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * Sends the token under X-Auth-Token.
     */
    public HttpUtils addTokenHeader(String token) {
        return addTokenHeader(TOKEN_KEY, token);
    }

    /**
     * Null or empty values are skipped.
     */
    public HttpUtils addTokenHeader(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            mHeaderMaps.put(key, value);
        }
        return this;
    }

    public <T> T createApi(Class<T> tClass) {
        // With no base set, the school host plus "/" is used. Retrofit requires a base URL that
        // ends in "/", and every preset here ends with one. setUrl passes its value through as
        // given.
        String baseUrl = mBaseUrl != null ? mBaseUrl : WeldemexApp.app.host + "/";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : mHeaderMaps.entrySet()) {
                        // header replaces any header of the same name already on the request, so
                        // these values win.
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }
}
