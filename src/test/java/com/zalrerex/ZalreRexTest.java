/*
 * Runs three separate checks of the ZalreRex player code against the test server.
 * ZalreRexLivePlayerAction picks the live or the replay screen by replayState and hands it the
 * url. ZalreRexP2P goes through init, getConverUrl, notifyPlaySuccess and release. UrlValidator
 * answers asynchronously with a JSON string. AppConfig.portalHost is static, so each test that
 * needs the portal sets it itself.
 */
package com.zalrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alnotia.app.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.clean.plugin.appview.ZalreRexLivePlayerAction;
import com.zalrerex.media.player.ZalreRexP2P;
import com.zalrerex.media.player.config.AppConfig;
import com.zalrerex.media.player.validate.UrlValidator;
import com.zalrerex.player.activity.LiveNativeActivity;
import com.zalrerex.player.activity.PlaybackNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ZalreRexTest extends AppTest {

    @Test
    public void liveTaskStartsTheLiveOrTheReplayScreenPlayingItsUrl() {
        AppConfig.portalHost = server.url();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        String url = server.url() + "/player/videos/lesson-1.mp4";
        bundle.putString("url", url);
        new ZalreRexLivePlayerAction(host).invoke(bundle);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // replay's intent.
        assertEquals(LiveNativeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The bundle keeps its url, and only replayState is added.
        bundle.putBoolean("replayState", true);
        new ZalreRexLivePlayerAction(host).invoke(bundle);
        Intent replay = shadowOf(host).getNextStartedActivity();
        assertEquals(PlaybackNativeActivity.class.getName(), replay.getComponent().getClassName());
        ActivityController<PlaybackNativeActivity> screen = Robolectric.buildActivity(PlaybackNativeActivity.class, replay).setup();
        // The VideoView is taken as the first child of the content frame, so the screen must make
        // it its whole content view.
        VideoView video = (VideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> url.equals(shadowOf(video).getVideoPath()));
        screen.destroy();
    }

    @Test
    public void p2pRunsATaskForTheUrlAndReportsThroughItsCallback() {
        ZalreRexP2P.init(RuntimeEnvironment.getApplication());
        assertTrue(ZalreRexP2P.isInited());
        String url = server.url() + "/player/videos/lesson-1.mp4";
        // getConverUrl hands the url back unchanged.
        assertEquals(url, ZalreRexP2P.getConverUrl(url));
        ZalreRexP2P.notifyPlaySuccess();
        ZalreRexP2P.release();

        assertFalse(ZalreRexP2P.isInited());
        // The cache folder under external storage must still exist after release.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "com.alnotia.app/p2p/cache").isDirectory());
        // A log entry with exactly this text under the tag ZalreRex must have been written before
        // release returned.
        assertTrue(ShadowLog.getLogsForTag("ZalreRex").stream().anyMatch(log -> log.msg.equals("YfCallBack:i=0,s=playing")));
    }

    @Test
    public void urlValidatorIsAnsweredByThePortalThatChecksItsSign() {
        AppConfig.portalHost = server.url();
        AtomicReference<String> answer = new AtomicReference<>();
        UrlValidator.validate(server.url() + "/player/videos/lesson-1.mp4", answer::set);
        waitFor(() -> answer.get() != null);

        // A missing code or data member makes get return null, and the chained calls then throw,
        // failing the test just as a wrong value would.
        JsonObject result = JsonParser.parseString(answer.get()).getAsJsonObject();
        assertEquals(0, result.get("code").getAsInt());
        assertTrue(result.getAsJsonObject("data").get("valid").getAsBoolean());
    }
}
