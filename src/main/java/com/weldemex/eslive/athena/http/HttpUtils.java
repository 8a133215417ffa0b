/*
 * Keeps one lazily created, shared holder of a base URL and request headers, and its setters
 * return that same instance so calls can be chained. createApi passes the current base URL and
 * header map to RetrofitClient to build a service, so both must be set before it is called.
 */
package com.weldemex.eslive.athena.http;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class HttpUtils {
    public static final String MAPI_V2_TOKEN_KEY = "token";
    public static final String X_AUTH_TOKEN_KEY = "X-Auth-Token";
    public static final String AUTH_TOKEN_KEY = "Auth-Token";

    private static HttpUtils mInstance;
    /**
     * Sorted by key, and adding a key that is already present replaces its value.
     */
    private Map<String, String> mHeaderMaps = new TreeMap<>();
    private String mBaseUrl = "";


    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public HttpUtils baseOnLiveApi(String url) {
        // For example, a url of "base" becomes "base/v1/".
        this.mBaseUrl = url + "/v1/";
        return this;
    }

    public HttpUtils baseOnLiveApi(String url, String version) {
        // Version "2" gives "base/v2/".
        this.mBaseUrl = url + "/v" + version + "/";
        return this;
    }

    public HttpUtils setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public <T> T createApi(Class<T> tClass) {
        return RetrofitClient.getInstance(mBaseUrl, mHeaderMaps).create(tClass);
    }

    public HttpUtils addHeader(String key, String value) {
        // A null or empty value is skipped, so any earlier value for that key stays.
        if (!TextUtils.isEmpty(value)) {
            mHeaderMaps.put(key, value);
        }
        return this;
    }


}
