/*
 * Thread that posts an already encoded form body through HttpClient.post and passes the result to
 * the callback if one was given. Exceptions from the post or the callback are caught and logged
 * here, so they do not end the thread as uncaught errors.
 */
package com.zalrerex.media.player.http;

import com.zalrerex.sdk.log.ZalreRexLogger;

final class PostTask extends Thread {
    private String url;
    private String body;
    private HttpClient.HttpCallback callback;

    PostTask(String url, String body, HttpClient.HttpCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    final public void run() {
        try {
            String rs = HttpClient.post(url, body);
            if (callback != null) {
                callback.onResult(rs);
            }
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
