/*
 * Feeds BaijiayunPlayerAction two kinds of bundle. With replayState true it opens the replay of a
 * class by classId and token. Without it, it opens a live room described by roomId, userName,
 * userType, sign and privateDomainPrefix. A known class starts PBRoomActivity, an unknown one
 * gives a toast, and the live path ends in a toast too.
 */
package com.weldemex.kuozhi.clean.plugin.appview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.alnotia.app.AppTest;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaijiayunPlayerActionTest extends AppTest {

    @Test
    public void replayOpensThePlaybackRoomAndLiveAnswersWithTheLiveRoomsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle replay = new Bundle();
        replay.putBoolean("replayState", true);
        replay.putString("classId", "1001");
        replay.putString("token", "pb-1001");
        new BaijiayunPlayerAction(activity).invoke(replay);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PBRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same bundle is reused, so replayState and token stay and only the class changes.
        replay.putString("classId", "404");
        new BaijiayunPlayerAction(activity).invoke(replay);
        waitFor(() -> "no replay of class 404".equals(ShadowToast.getTextOfLatestToast()));

        Bundle live = new Bundle();
        live.putString("roomId", "42");
        live.putString("userName", "Lin");
        live.putString("userType", "0");
        live.putString("sign", "s1");
        live.putString("privateDomainPrefix", "school");
        new BaijiayunPlayerAction(activity).invoke(live);
        // customEnvironmentPrefix is static, so "school" stays set on LiveSDK after this test.
        assertEquals("school", LiveSDK.customEnvironmentPrefix);
        // userType "0" shows up as Student in the toast.
        assertEquals("Live room 42 (Student Lin) runs on school, which this build does not include", ShadowToast.getTextOfLatestToast());
    }
}
