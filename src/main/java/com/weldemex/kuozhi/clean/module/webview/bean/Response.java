package com.weldemex.kuozhi.clean.module.webview.bean;

import com.weldemex.kuozhi.clean.module.webview.biz.RequestCallback;

/**
 * The app's answer to a page's call: sent, its callback hands it on to the page.
 */
public class Response<T> {
    private final RequestCallback<T> mCallback;
    private T mData;

    public Response(RequestCallback<T> callback) {
        mCallback = callback;
    }

    public T getData() {
        return mData;
    }

    public void send(T data) {
        mData = data;
        mCallback.onResponse(this);
    }
}
