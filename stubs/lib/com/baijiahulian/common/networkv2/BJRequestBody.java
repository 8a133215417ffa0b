/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BJRequestBody {
    final RequestBody body;

    private BJRequestBody(RequestBody body) {
        this.body = body;
    }

    public static BJRequestBody createWithJson(String json) {
        return new BJRequestBody(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json));
    }
}
