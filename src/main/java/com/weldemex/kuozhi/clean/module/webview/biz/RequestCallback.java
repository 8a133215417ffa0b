/*
 * Callback that turns a typed response into a value of the same type.
 */
package com.weldemex.kuozhi.clean.module.webview.biz;

import com.weldemex.kuozhi.clean.module.webview.bean.Response;

public interface RequestCallback<T> {
    public T onResponse(Response<T> response);
}
