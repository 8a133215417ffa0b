/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class BJNetRequestManager {
    private final BJNetworkClient mClient;

    public BJNetRequestManager(BJNetworkClient client) {
        mClient = client;
    }

    public BJNetCall newGetCall(String url) {
        return new BJNetCall(new Request.Builder().url(url).get());
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new BJNetCall(new Request.Builder().url(url).headers(Headers.of(headers)).post(body.body));
    }

    /** Cancels the calls started with this tag. */
    public void cancelCalls(Object tag) {
        for (Call call : mClient.okHttpClient.dispatcher().queuedCalls()) {
            cancel(call, tag);
        }
        for (Call call : mClient.okHttpClient.dispatcher().runningCalls()) {
            cancel(call, tag);
        }
    }

    private static void cancel(Call call, Object tag) {
        if (tag != null && tag.equals(call.request().tag())) {
            call.cancel();
        }
    }

    public class BJNetCall {
        private final Request.Builder mRequest;

        BJNetCall(Request.Builder request) {
            mRequest = request;
        }

        /** Sends the request in the background; the callback is called there. */
        public void executeAsync(Object tag, BJNetCallback callback) {
            mClient.okHttpClient.newCall(mRequest.tag(tag).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(new HttpException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response closed = response) {
                        callback.onResponse(new BJResponse(closed));
                    }
                }
            });
        }
    }
}
