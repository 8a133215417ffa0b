/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
