package com.weldemex.kuozhi.v3.view.webview.bridgeadapter.bridge;

import com.weldemex.kuozhi.clean.module.webview.bean.Request;
import com.weldemex.kuozhi.clean.module.webview.bean.Response;
import com.weldemex.kuozhi.clean.module.webview.biz.RequestHandler;
import com.weldemex.kuozhi.clean.plugin.jsPlugin.JsAnnotation;

import org.json.JSONArray;

import java.lang.reflect.Method;

/**
 * A plugin that web pages call by its name through the web view's bridge: a request names one of
 * its @JsAnnotation methods, which takes the request's arguments and a callback that answers the
 * page.
 */
public abstract class BaseBridgePlugin implements RequestHandler {

    public abstract String getName();

    @Override
    public void handler(Request request, Response response) {
        try {
            Method method = getClass().getMethod(request.method, JSONArray.class, BridgeCallback.class);
            if (!method.isAnnotationPresent(JsAnnotation.class)) {
                throw new NoSuchMethodException(request.method);
            }
            method.invoke(this, request.args, (BridgeCallback) response::send);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(getName() + " has no method " + request.method, e);
        }
    }
}
