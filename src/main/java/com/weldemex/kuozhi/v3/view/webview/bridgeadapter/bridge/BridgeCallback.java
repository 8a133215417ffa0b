package com.weldemex.kuozhi.v3.view.webview.bridgeadapter.bridge;

/**
 * Answers the web page's call.
 */
public interface BridgeCallback {
    void success(String result);
}
