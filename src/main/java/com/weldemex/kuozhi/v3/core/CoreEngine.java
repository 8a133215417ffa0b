/*
 * Maps a plugin name to an activity class name through PLUGINS and starts that activity with an
 * explicit Intent. Both run methods go through createIntent, so an unknown name only logs a
 * warning and starts nothing; the caller sees no error. runNormalPlugin lets a PluginRunCallback
 * fill the Intent before it starts, and runNormalPluginWithBundle copies a Bundle into the extras
 * instead.
 */
package com.weldemex.kuozhi.v3.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weldemex.kuozhi.clean.listener.PluginRunCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts screens by their plugin name. PLUGINS maps each name to the activity that serves it,
 * the app's own (com.alnotia.app) subclass where it has one; one line per screen.
 */
public class CoreEngine {
    private static final String TAG = "CoreEngine";
    /**
     * Filled once in the static block and only read afterwards; a new screen needs one put here.
     */
    private static final Map<String, String> PLUGINS = new HashMap<>();

    static {
        PLUGINS.put("SettingActivity", "com.alnotia.app.CustomSettingActivity");
        PLUGINS.put("PrivacyPolicyActivity", "com.alnotia.app.CustomPrivacyActivity");
        PLUGINS.put("LoginActivity", "com.alnotia.app.CustomLoginActivity");
        PLUGINS.put("ServiceAgreementActivity", "com.weldemex.kuozhi.clean.module.main.mine.setting.ServiceAgreementActivity");
        PLUGINS.put("QrSearchActivity", "com.weldemex.kuozhi.clean.module.qrcode.QrSearchActivity");
        PLUGINS.put("ClassroomActivity", "com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity");
        PLUGINS.put("WebViewActivity", "com.weldemex.kuozhi.clean.module.webview.WebViewActivity");
        PLUGINS.put("DiscussDetailActivity", "com.weldemex.kuozhi.clean.module.main.news.im.DiscussDetailActivity");
        PLUGINS.put("ImChatActivity", "com.weldemex.kuozhi.clean.module.main.news.im.ImChatActivity");
    }

    private final Context mContext;

    /**
     * Each create returns a new engine; nothing is cached between calls.
     */
    private CoreEngine(Context context) {
        mContext = context;
    }

    public static CoreEngine create(Context context) {
        return new CoreEngine(context);
    }

    public void runNormalPlugin(String pluginName, Context context, PluginRunCallback callback) {
        // A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires to
        // start an activity from outside one; an Activity gets 0.
        runNormalPlugin(pluginName, context, callback, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void runNormalPlugin(String pluginName, Context context, PluginRunCallback callback, int flags) {
        Intent intent = createIntent(pluginName);
        if (intent == null) {
            return;
        }
        // addFlags ORs the bits in, so 0 leaves the Intent unchanged.
        intent.addFlags(flags);
        if (callback != null) {
            // The callback runs before the start, so whatever it puts on the Intent goes with it.
            callback.setIntentDate(intent);
        }
        context.startActivity(intent);
    }

    public void runNormalPluginWithBundle(String pluginName, Activity activity, Bundle bundle) {
        Intent intent = createIntent(pluginName);
        if (intent == null) {
            return;
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Null for a name no screen serves (yet): nothing starts.
     */
    private Intent createIntent(String pluginName) {
        String activity = PLUGINS.get(pluginName);
        if (activity == null) {
            Log.w(TAG, "no screen for plugin " + pluginName);
            return null;
        }
        // The package comes from the context given to create, not from the context that starts the
        // activity.
        return new Intent().setClassName(mContext, activity);
    }
}
