/*
 * Adapts a ValidateCallback to HttpClient's callback type, passing the raw result string on
 * unchanged. It does nothing when no callback was given.
 */
package com.zalrerex.media.player.validate;

import com.zalrerex.media.player.http.HttpClient;

final class ValidateCallbackWrapper implements HttpClient.HttpCallback {
    private UrlValidator.ValidateCallback callback;

    ValidateCallbackWrapper(UrlValidator.ValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    final public void onResult(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
