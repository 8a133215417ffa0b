/*
 * Bridge plugin named "App" by getName. Its one annotated method, startup, ignores its arguments,
 * logs the call and reports success to the callback with an empty string.
 */
package com.weldemex.kuozhi.clean.plugin.jsPlugin;

import android.util.Log;

import com.weldemex.kuozhi.v3.view.webview.bridgeadapter.bridge.BaseBridgePlugin;
import com.weldemex.kuozhi.v3.view.webview.bridgeadapter.bridge.BridgeCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class JsNativeAppPlugin extends BaseBridgePlugin {
    @Override
    public String getName() {
        return "App";
    }

    @JsAnnotation
    public void startup(JSONArray args, final BridgeCallback cb) throws JSONException  {
        Log.d("JsNativeAppPlugin", "startup");
        cb.success("");
    }
}
