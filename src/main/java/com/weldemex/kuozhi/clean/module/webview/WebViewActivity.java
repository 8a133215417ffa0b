/*
 * Web page with a JavaScript bridge. The page calls jsBridge.call, the call moves to the main
 * thread, its origin and plugin are checked, and the request goes to the handler registered under
 * the plugin name. The handler's reply is evaluated as window.jsBridgeCallback in the page, but
 * only if the page still has the starting origin. mOrigin is fixed in onCreate from the starting
 * URL, and each call and reply is checked against it.
 */
package com.weldemex.kuozhi.clean.module.webview;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.webview.bean.Request;
import com.weldemex.kuozhi.clean.module.webview.bean.Response;
import com.weldemex.kuozhi.clean.module.webview.biz.RequestHandler;
import com.weldemex.kuozhi.clean.plugin.appview.CourseConsultAction;
import com.weldemex.kuozhi.clean.plugin.jsPlugin.JsNativeAppPlugin;
import com.weldemex.kuozhi.v3.view.webview.bridgeadapter.bridge.BaseBridgePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A school page (extra web_url) with the app's bridge: the page calls
 * jsBridge.call(plugin, method, argsJson, callbackId), and the plugin's answer comes back to
 * window.jsBridgeCallback(callbackId, data). The plugins: the bridge plugins ("App") and the
 * native app views ("AppView", method = action, args[0] = its parameters).
 */
public class WebViewActivity extends ToolbarBaseActivity {
    public static final String WEB_URL = "web_url";
    private static final String TAG = "WebViewActivity";

    /**
     * Maps a plugin name to its handler. Bridge plugins register under their getName(), and the
     * native views register under "AppView".
     */
    private final Map<String, RequestHandler> mHandlers = new HashMap<>();
    private WebView mWebView;
    /**
     * Origin of the starting URL, computed in the same format as the checks in call so the two
     * strings can be compared.
     */
    private String mOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mWebView = findViewById(R.id.web_view);
        // JavaScript must be on for the page to reach the jsBridge object.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView, so navigation can move the
        // page to another origin. That is why each call checks the origin.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setToolbarTitle(title);
            }
        });
        // Exposes this activity's @JavascriptInterface methods to the page as window.jsBridge.
        mWebView.addJavascriptInterface(this, "jsBridge");
        register(new JsNativeAppPlugin());
        // Only courseConsult exists. Any other method throws IllegalArgumentException, which call
        // catches and logs, so no reply is sent. The reply to courseConsult is an empty string.
        mHandlers.put("AppView", (request, response) -> {
            Bundle params = bundle(request.args.optJSONObject(0));
            if ("courseConsult".equals(request.method)) {
                new CourseConsultAction(this).invoke(params);
            } else {
                throw new IllegalArgumentException("no app view " + request.method);
            }
            response.send("");
        });
        mOrigin = origin(getIntent().getStringExtra(WEB_URL));
        mWebView.loadUrl(getIntent().getStringExtra(WEB_URL));
    }

    private void register(BaseBridgePlugin plugin) {
        mHandlers.put(plugin.getName(), plugin);
    }

    /**
     * Called by the page, off the main thread; a call of no plugin, with unreadable arguments, or
     * from a page of another origin than web_url, is logged and gets no answer.
     */
    @JavascriptInterface
    public void call(String plugin, String method, String args, String callbackId) {
        // JavascriptInterface methods run on a WebView background thread, and the WebView and
        // handlers must be used on the main thread.
        runOnUiThread(() -> {
            RequestHandler handler = mHandlers.get(plugin);
            try {
                // The URL is read when the call is handled, so a page that has moved to another
                // origin cannot use the bridge.
                if (mWebView == null || mOrigin == null || !mOrigin.equals(origin(mWebView.getUrl()))) {
                    throw new IllegalArgumentException("call from another origin");
                }
                if (handler == null) {
                    throw new IllegalArgumentException("no plugin " + plugin);
                }
                // The args text is parsed here, and text that is not a JSON array throws
                // JSONException and is only logged.
                handler.handler(new Request(plugin, method, new JSONArray(args)), new Response<String>(response -> {
                    // The origin is checked again at reply time, because an asynchronous handler
                    // may answer after the page has navigated.
                    if (mWebView != null && mOrigin.equals(origin(mWebView.getUrl()))) {
                        // Quoting turns both values into JavaScript string literals. For example,
                        // callbackId cb1 and data ok become window.jsBridgeCallback("cb1", "ok").
                        mWebView.evaluateJavascript("window.jsBridgeCallback(" + JSONObject.quote(callbackId) + ", "
                                + JSONObject.quote(response.getData()) + ")", null);
                    }
                    return response.getData();
                }));
            } catch (JSONException | IllegalArgumentException e) {
                Log.w(TAG, "bridge call " + plugin + "." + method, e);
            }
        });
    }

    private static String origin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    /**
     * Every value is stored as a string using optString. A missing parameter object gives an empty
     * Bundle.
     */
    private static Bundle bundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, params.optString(key));
            }
        }
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes a late bridge call or reply fail the null check instead
        // of using a destroyed WebView.
        mWebView.destroy();
        mWebView = null;
    }
}
