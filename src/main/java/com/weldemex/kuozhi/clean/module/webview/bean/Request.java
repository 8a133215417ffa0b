package com.weldemex.kuozhi.clean.module.webview.bean;

import org.json.JSONArray;

/**
 * A web page's call of the app: a plugin's method with its arguments.
 */
public class Request {
    public final String plugin;
    public final String method;
    public final JSONArray args;

    public Request(String plugin, String method, JSONArray args) {
        this.plugin = plugin;
        this.method = method;
        this.args = args;
    }
}
