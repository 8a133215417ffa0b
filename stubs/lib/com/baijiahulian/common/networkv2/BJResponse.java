/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Response;

public class BJResponse {
    private final Response mResponse;

    BJResponse(Response response) {
        mResponse = response;
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public String message() {
        return mResponse.message();
    }

    public int code() {
        return mResponse.code();
    }
}
