/*
 * Contract for code that reads an incoming request and fills in the matching response object.
 */
package com.weldemex.kuozhi.clean.module.webview.biz;

import com.weldemex.kuozhi.clean.module.webview.bean.Request;
import com.weldemex.kuozhi.clean.module.webview.bean.Response;

public interface RequestHandler {
    public void handler(Request request, Response response);
}
