/*
 * Checks the settings reached from the main screen: the settings menu and the screens its rows
 * open, the message reminder below and from API 26, the school's privacy and terms pages, the
 * feedback form, and the player config kept by SettingServiceImpl. Screens are built with
 * Robolectric, and clicks are checked through the intent each one starts, read from the activity's
 * shadow, rather than by running the started screen. Where a screen loads data in the background,
 * the test polls with waitFor before it asserts.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.PlayerConfig;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.main.mine.setting.MsgReminderActivity;
import com.weldemex.kuozhi.clean.module.main.mine.setting.ProtocolActivity;
import com.weldemex.kuozhi.clean.module.main.mine.setting.ServiceAgreementActivity;
import com.weldemex.kuozhi.clean.module.main.mine.setting.SuggestionActivity;
import com.weldemex.kuozhi.clean.utils.AppConfigUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // Creates, starts and resumes the screen with no intent and returns the instance.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Clicks the view and returns the screen that it starts. */
    private static Intent click(Activity activity, int id) {
        tap(activity.findViewById(id));
        // The intent is popped from the shadow's queue, so each click must be read before the next
        // one, and the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A click, then the main looper runs: the bindings take one click a frame. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenOpensSettingsWhoseRowsOpenTheirScreensWithoutScan() {
        // The settings screen is then built from this exact intent so any extras it carries reach
        // it.
        Intent settings = click(open(DefaultPageActivity.class), R.id.tv_setting);
        assertEquals(CustomSettingActivity.class.getName(), settings.getComponent().getClassName());
        CustomSettingActivity activity = Robolectric.buildActivity(CustomSettingActivity.class, settings).setup().get();
        // The scan row is hidden on this settings screen.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_scan).getVisibility());
        assertEquals(MsgReminderActivity.class.getName(), click(activity, R.id.rl_msg_reminder).getComponent().getClassName());
        assertEquals(ProtocolActivity.class.getName(), click(activity, R.id.rl_protocol).getComponent().getClassName());
        assertEquals(SuggestionActivity.class.getName(), click(activity, R.id.rl_suggestion).getComponent().getClassName());
        // performClick runs the listener synchronously, so isFinishing is true without idling the
        // looper.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageReminderTogglesPersistBeforeApi26() {
        int sdk = Build.VERSION.SDK_INT;
        // Overwrites the static SDK_INT so the screen takes its pre-26 path; the finally block
        // restores the real level for the code that runs after this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // Sound starts off so the first tap turns it on; vibrate is expected to be on by
            // default.
            AppConfigUtils.setMsgSound(0);
            MsgReminderActivity activity = open(MsgReminderActivity.class);
            CheckBox sound = activity.findViewById(R.id.cb_msg_sound);
            CheckBox vibrate = activity.findViewById(R.id.cb_msg_vibrate);
            assertEquals(View.VISIBLE, sound.getVisibility());
            assertFalse(sound.isChecked());
            assertTrue(vibrate.isChecked());
            tap(sound);
            tap(vibrate);
            // Each tap writes its flag at once: sound becomes 1 and vibrate 0.
            assertEquals(1, AppConfigUtils.getMsgSound());
            assertEquals(0, AppConfigUtils.getMsgVibrate());
            // A fresh screen reads the stored flags back, showing they were persisted and not only
            // held by the views.
            activity = open(MsgReminderActivity.class);
            assertTrue(((CheckBox) activity.findViewById(R.id.cb_msg_sound)).isChecked());
            assertFalse(((CheckBox) activity.findViewById(R.id.cb_msg_vibrate)).isChecked());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void messageReminderOpensTheChannelSettingsFromApi26() {
        // Runs at the runner's default API level, which must be 26 or newer: the checkboxes are
        // hidden and the vibrate row opens the system settings of the IM channel for this package.
        MsgReminderActivity activity = open(MsgReminderActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.cb_msg_sound).getVisibility());
        Intent channel = click(activity, R.id.rl_vibrate);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals(Const.CHANNEL_IM_ID, channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(activity.getPackageName(), channel.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void protocolMenuOpensTheSchoolsPages() {
        // the user terms row shows once the school's settings say it has them
        assertEquals(View.GONE, open(ProtocolActivity.class).findViewById(R.id.rl_service_agreement).getVisibility());
        // Before any school is loaded the terms row is hidden; loading the default school writes
        // its settings in the background, and only a screen opened after USER_PROTOCOL_SETTING
        // reads true shows the row.
        AppSchoolUtils.loadDefaultSchool(WeldemexApp.app);
        waitFor(() -> SharedPreferencesUtils.getInstance(WeldemexApp.app).open(AppSchoolUtils.SCHOOL_SETTING)
                .getBoolean(AppSchoolUtils.USER_PROTOCOL_SETTING, false));
        ProtocolActivity protocol = open(ProtocolActivity.class);
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.rl_service_agreement).getVisibility());

        Intent privacy = click(protocol, R.id.rl_privacy_policy);
        assertEquals(CustomPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(CustomPrivacyActivity.class, privacy).setup().get().findViewById(R.id.web_view);
        // Only the URL the WebView last loaded, the privacy policy path on the app's host, is
        // checked, not the page content.
        assertEquals(WeldemexApp.app.host + "/mapi_v2/School/getPrivacyPolicy", shadowOf(page).getLastLoadedUrl());

        // The now visible terms row opens ServiceAgreementActivity, which loads the getUserterms
        // path on the same host.
        Intent terms = click(protocol, R.id.rl_service_agreement);
        assertEquals(ServiceAgreementActivity.class.getName(), terms.getComponent().getClassName());
        page = Robolectric.buildActivity(ServiceAgreementActivity.class, terms).setup().get().findViewById(R.id.web_view);
        assertEquals(WeldemexApp.app.host + "/mapi_v2/School/getUserterms", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void suggestionReachesTheSchool() {
        // A known token is set so the stored feedback can be matched to it.
        WeldemexApp.app.token = "token-1";
        SuggestionActivity activity = open(SuggestionActivity.class);
        tap(activity.findViewById(R.id.suggestion_submit));
        // An empty submission shows the suggestion_info_empty toast.
        assertEquals(activity.getString(R.string.suggestion_info_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.suggestion_info_edt)).setText("视频无法播放");
        ((EditText) activity.findViewById(R.id.suggestion_contact_edt)).setText("13800000000");
        // Choosing suggestion_type_advice makes the stored type advice.
        activity.findViewById(R.id.suggestion_type_advice).performClick();
        // This click is not idled by hand; waitFor keeps polling until the screen finishes, after
        // which the first feedback record is expected to exist.
        activity.findViewById(R.id.suggestion_submit).performClick();
        JsonArray feedback = server.data.getAsJsonArray("feedback");
        waitFor(activity::isFinishing);
        JsonObject stored = feedback.get(0).getAsJsonObject();
        assertEquals("视频无法播放", stored.get("content").getAsString());
        assertEquals("advice", stored.get("type").getAsString());
        assertEquals("13800000000", stored.get("contact").getAsString());
        assertEquals("token-1", stored.get("token").getAsString());
    }

    @Test
    public void playerConfigHasDefaultsAndModeChangesKeepTheSpeed() {
        SettingServiceImpl settings = new SettingServiceImpl();
        PlayerConfig config = settings.getPlayerConfig();
        // On this fresh app state the config has mode 1 and multiple 1.0.
        assertEquals(1, config.getMode());
        assertEquals(1.0f, config.getMultiple(), 0);
        settings.setPlayerMultiple(1.5f);
        // Switching to recycle mode after a speed change gives mode 2 and keeps the multiple at
        // 1.5, so each setter changes only its own field.
        settings.setPlayerRecycle();
        assertEquals(2, settings.getPlayerConfig().getMode());
        assertEquals(1.5f, settings.getPlayerConfig().getMultiple(), 0);
    }
}
