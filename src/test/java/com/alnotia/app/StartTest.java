/*
 * Follows the app's start: the launcher obtains and saves an API token, starts the splash, and the
 * splash's last page opens the main screen. A second test shows that a saved login keeps its token
 * across a restart. Each test first marks the policy as agreed, so no dialog stops the launcher.
 * The EventBus checks cover the subscriber index and a sticky event posted before the main screen
 * exists.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherSavesTokenShowsSplashAndOpensMainScreen() {
        new SettingServiceImpl().setAgreeShowPolicyValue(true);
        KuozhiActivity start = Robolectric.buildActivity(KuozhiActivity.class).setup().get();
        waitFor(() -> !ApiTokenUtils.getApiToken(start).isEmpty());
        // The app's token equals the first token the server issued.
        assertEquals(server.data.getAsJsonArray("tokens").get(0).getAsString(), WeldemexApp.app.token);

        Intent splashIntent = shadowOf(start).getNextStartedActivity();
        // Resolving through the package manager checks that the intent maps to the splash activity
        // declared in the manifest.
        ResolveInfo splash = start.getPackageManager().resolveActivity(splashIntent, 0);
        assertEquals(CustomSplashActivity.class.getName(), splash.activityInfo.name);
        CustomSplashActivity splashActivity = Robolectric.buildActivity(CustomSplashActivity.class, splashIntent).setup().get();
        ViewPager pager = splashActivity.findViewById(com.weldemex.kuozhi.R.id.splash_viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages; the last child is taken as its view.
        pager.setCurrentItem(2, false);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(DefaultPageActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());

        // the app's bus finds its subscribers through the index: a sticky event reaches the main screen
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));
        // Relies on EventBus's toString reporting indexCount, where 1 means one subscriber index
        // is registered. The sticky event is posted before the main screen exists and is gone once
        // it has been built from the splash's intent.
        EventBus.getDefault().postSticky(new MessageEvent<>(32));
        Robolectric.buildActivity(DefaultPageActivity.class, main).setup();
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));
    }

    @Test
    public void restartKeepsTheLoggedInUsersToken() {
        new SettingServiceImpl().setAgreeShowPolicyValue(true);
        UserResult login = new UserResult();
        // loginAs(1) returns user 1's token, saved as the stored login before the launcher runs.
        login.token = loginAs(1);
        login.user = new User();
        ApiTokenUtils.saveUserInfo(WeldemexApp.app, login);
        Robolectric.buildActivity(KuozhiActivity.class).setup();
        // The launcher still reaches the server for tokens; after that and an idle, the app's
        // token must still be the saved user's.
        waitFor(() -> server.data.has("tokens"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.token, WeldemexApp.app.token);
    }
}
