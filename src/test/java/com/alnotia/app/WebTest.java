/*
 * Exercises the web view's JavaScript bridge by calling the activity's bridge method directly, as
 * the page's script would. A logged-in user opens WebViewActivity on a school URL through the core
 * engine. The test then checks that a known call answers through window.jsBridgeCallback with its
 * callback id, and that unknown plugins or methods evaluate nothing. Finally, a consult call must
 * both answer and open the IM chat with the named user.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.news.im.ImChatActivity;
import com.weldemex.kuozhi.clean.module.webview.WebViewActivity;
import com.weldemex.kuozhi.imserver.ui.MessageListFragment;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A school page in the web view calls the app through the bridge, as the page's script does
 * (jsBridge.call(plugin, method, argsJson, callbackId)).
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

    @Test
    public void aSchoolPageStartsTheAppAndOpensAConsultWithAUser() {
        loginAs(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity must load exactly this URL, built from the app's host and a route naming
        // user 2.
        String url = WeldemexApp.app.host + "/mobile/main#/userinfo/2";
        CoreEngine.create(host).runNormalPlugin("WebViewActivity", host, intent -> intent.putExtra("web_url", url));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The activity itself is registered as the "jsBridge" interface, so calls on it are the
        // same calls the page's script makes.
        WebViewActivity bridge = (WebViewActivity) shadowOf(web).getJavascriptInterface("jsBridge");

        bridge.call("App", "startup", "[]", "startup");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is script evaluated in the page: window.jsBridgeCallback with the call's
        // callback id and an empty string.
        assertEquals("window.jsBridgeCallback(\"startup\", \"\")", shadowOf(web).getLastEvaluatedJavascript());

        // neither an unknown plugin nor an unknown method answers
        bridge.call("Nothing", "startup", "[]", "1");
        bridge.call("App", "shutdown", "[]", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // The last evaluated script is still the startup answer, so neither call with ids "1" and
        // "2" evaluated anything.
        assertEquals("window.jsBridgeCallback(\"startup\", \"\")", shadowOf(web).getLastEvaluatedJavascript());

        // The argument JSON is an array whose first object carries the user id as a string; the
        // chat intent must carry it as the int extra from_id 2.
        bridge.call("AppView", "courseConsult", "[{\"userId\": \"2\"}]", "consult");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("window.jsBridgeCallback(\"consult\", \"\")", shadowOf(web).getLastEvaluatedJavascript());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("from_id", 0));
        ImChatActivity chatActivity = Robolectric.buildActivity(ImChatActivity.class, chat).setup().get();
        assertEquals("teacher_wu", ((TextView) chatActivity.findViewById(R.id.tv_title)).getText().toString());
        // the chat is the two users' conversation, joined on the IM server
        waitFor(() -> chatActivity.getSupportFragmentManager().findFragmentById(R.id.fl_chat) != null);
        assertEquals("conv-user-1-2", chatActivity.getSupportFragmentManager().findFragmentById(R.id.fl_chat)
                .getArguments().getString(MessageListFragment.CONV_NO));
    }
}
