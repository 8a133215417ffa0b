package com.alnotia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.robolectric.Robolectric;

/**
 * Base of the account screens' tests: typing, taps, the screens started, and what the school
 * server stand-in keeps (users, SMS codes, mails).
 */
public abstract class AccountTest extends AppTest {

    /** The school's server at that version, as the start loads it. */
    protected static void loadSchool(String version) {
        server.data.getAsJsonObject("school").addProperty("version", version);
        AppSchoolUtils.loadDefaultSchool(WeldemexApp.app);
        waitFor(() -> version.equals(AppSchoolUtils.getSchoolVersion()));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The next screen the activity starts, once it does. */
    protected static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last code or mail sent to that address. */
    protected static JsonObject sent(String box, String to) {
        JsonObject last = null;
        for (JsonElement message : server.data.getAsJsonArray(box)) {
            if (message.getAsJsonObject().get("to").getAsString().equals(to)) {
                last = message.getAsJsonObject();
            }
        }
        return last;
    }

    protected static JsonObject user(String key, String value) {
        JsonArray users = server.data.getAsJsonArray("users");
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
