/*
 * Runnable that performs a blocking HttpClient.get on whichever thread runs it. It then passes the
 * result, which may be null, to the callback if one was given.
 */
package com.zalrerex.media.player.http;

final class GetTask implements Runnable {
    private String url;
    private HttpClient.HttpCallback callback;

    GetTask(String url, HttpClient.HttpCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    final public void run() {
        String rs = HttpClient.get(url);
        if (callback != null) {
            callback.onResult(rs);
        }
    }
}
