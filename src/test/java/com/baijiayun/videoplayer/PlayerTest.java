/*
 * Tests the video player layer on Robolectric's MediaPlayer shadow, whose MediaInfo fixes a
 * duration and schedules info or error events at offsets. The tests check the event codes
 * IjkPlayer reports for a local file, the uuid it appends to http sources, and its error codes.
 * They also cover InternalTimerCounter's ticks between two proxied events, when
 * BreakPointMemoryHelper saves positions, and the beacons PlayerStatisticsHelper sends to the
 * inherited server during a play. Time only moves when the main looper is idled for a duration.
 */
package com.baijiayun.videoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alnotia.app.AppTest;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.InternalTimerCounter;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.ijk.IjkPlayer;
import com.baijiayun.videoplayer.statistics.PlayerStatisticsHelper;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {

    /**
     * The shadow's provider is static, so every data source gets this same MediaInfo until the
     * next call replaces it.
     */
    private static void media(ShadowMediaPlayer.MediaInfo media) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
    }

    @Test
    public void localFilePlaysAsGivenWithInfoEventsMapped() throws Exception {
        // A 3000 ms track with preparation delay 0, with info events scheduled at 500, 600 and 700
        // ms.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        media.scheduleInfoAtOffset(500, 701, 0);
        media.scheduleInfoAtOffset(600, 702, 0);
        media.scheduleInfoAtOffset(700, 10001, 90);
        media(media);
        File file = File.createTempFile("lesson", ".mp4");
        IjkPlayer player = new IjkPlayer();
        List<Integer> events = new ArrayList<>();
        player.setOnPlayerEventListener((code, bundle) -> events.add(code));

        player.setDataSource(new VideoDataSourceHelper(file.getPath()));
        player.start();
        waitFor(() -> player.getPlayerState() == PlayerStatus.STATE_STARTED);
        assertEquals(file.getPath(), player.getDataSource());
        // Four seconds of looper time runs past every scheduled event and the 3000 ms end before
        // destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        player.destroy();

        // Robolectric's MediaPlayer runs each timed info event once per start path it shadows: twice
        assertEquals(Arrays.asList(-99008, -99001, -99018, -99004, -99010, -99011, -99020, -99016, -99009),
                events.stream().distinct().collect(Collectors.toList()));
        // After destroy the player no longer holds a MediaPlayer.
        assertNull(player.getMediaPlayer());
    }

    @Test
    public void httpSourceGetsUuidAndHttpAndPlayerErrorsAreMapped() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // The error is scheduled 1000 ms into playback of the first source.
        media.scheduleErrorAtOffset(1000, 1, -1004);
        media(media);
        IjkPlayer player = new IjkPlayer();
        List<String> errors = new ArrayList<>();
        // For code -88019 the entry records the bundle's int_arg1, for any other code its
        // string_data, each as code then detail.
        player.setOnErrorEventListener((code, bundle) -> errors.add(code + " "
                + (code == -88019 ? bundle.getInt("int_arg1") : bundle.getString("string_data"))));

        player.setDataSource(new VideoDataSourceHelper(server.url() + "/player/videos/lesson-1.mp4"));
        player.start();
        waitFor(() -> player.getPlayerState() == PlayerStatus.STATE_STARTED);
        // An http source gets uuid= and 32 word characters appended as its query.
        assertTrue(player.getDataSource().matches(".*/lesson-1\\.mp4\\?uuid=\\w{32}"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayerStatus.STATE_ERROR, player.getPlayerState());

        // The source already has ?hd=1, so the uuid is joined with &; the three errors are the
        // scheduled one, the 404 from the server under -88019, then another framework error.
        player.setDataSource(new VideoDataSourceHelper(server.url() + "/player/videos/missing.mp4?hd=1"));
        waitFor(() -> errors.size() == 3);
        assertTrue(player.getDataSource().contains("?hd=1&uuid="));
        assertEquals(Arrays.asList("-88011 framework err:1", "-88019 404", "-88011 framework err:1"), errors);
        // The server's log line holds the path without the query, so the appended uuid does not
        // show.
        assertTrue(server.log.contains("GET /player/videos/missing.mp4"));
        player.destroy();
    }

    @Test
    public void timerCounterTicksFromStartUntilPause() {
        // Ticks count from the first proxied event; the three seconds idled after the second must
        // add none, so only the 2500 ms between them count, for three ticks.
        InternalTimerCounter counter = new InternalTimerCounter(1000);
        AtomicInteger ticks = new AtomicInteger();
        counter.setCounterListener(ticks::incrementAndGet);

        counter.proxyPlayEvent(-99004, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        counter.proxyPlayEvent(-99005, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(3, ticks.get());
    }

    @Test
    public void breakPointIsSavedOnFiveSecondMarksOrWhenImmediate() {
        // For video 7, 12 is not saved and reads back 0, 15 is saved, and 17 is not, so the
        // restored value is 15; updateImmediately stores 3 for video 8 whatever the mark.
        BreakPointMemoryHelper helper = new BreakPointMemoryHelper(RuntimeEnvironment.getApplication());
        helper.onCounter(7, 12, 100);
        assertEquals(0, helper.getPlayedPositionByVideoId(7));
        helper.onCounter(7, 15, 100);
        helper.onCounter(7, 17, 100);
        helper.updateImmediately(8, 3, 50);

        // A fresh helper on the same application must see the saved positions, so they outlive the
        // first instance.
        BreakPointMemoryHelper restored = new BreakPointMemoryHelper(RuntimeEnvironment.getApplication());
        assertEquals(15, restored.getPlayedPositionByVideoId(7));
        assertEquals(3, restored.getPlayedPositionByVideoId(8));
    }

    @Test
    public void statisticsBeaconsOfAPlayReachTheStandIn() {
        // Pointing the static statistics host at the inherited server makes beacons land in the
        // player beacons array of its data.
        BJYPlayerSDK.STATISTICS_HOST = server.url();
        media(new ShadowMediaPlayer.MediaInfo(60000, 0));
        String url = server.url() + "/player/videos/lesson-1.mp4";
        IjkPlayer player = new IjkPlayer();
        PlayerStatisticsHelper statistics = new PlayerStatisticsHelper(RuntimeEnvironment.getApplication());
        VideoItem video = new VideoItem();
        video.videoInfo = new VideoItem.VideoInfo();
        video.videoId = 7;
        statistics.setInternalPlayer(player);
        statistics.setUserInfo("Li Lei", "42");
        // The video has id 7 and High definition, and every beacon must report resolution high.
        statistics.onVideoInit(url, video, VideoDefinition.High, "cdn", 4096);
        // Player events are forwarded to the statistics helper so that they produce beacons.
        player.setOnPlayerEventListener(statistics::onPlayEvent);

        player.setDataSource(new VideoDataSourceHelper(url));
        player.start();
        waitFor(() -> player.getPlayerState() == PlayerStatus.STATE_STARTED);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.pause();
        JsonArray beacons = server.data.getAsJsonObject("player").getAsJsonArray("beacons");
        // One start, two seconds of play and a pause must give exactly three beacons, compared
        // below as a set so their order does not matter.
        waitFor(() -> beacons.size() == 3);
        // The uuid is the data source text after uuid= (five characters on), and every beacon must
        // carry that same value.
        String uuid = player.getDataSource().substring(player.getDataSource().indexOf("uuid=") + 5);
        statistics.release();
        player.destroy();

        HashSet<String> events = new HashSet<>();
        for (JsonElement beacon : beacons) {
            events.add(beacon.getAsJsonObject().get("event").getAsString());
            assertEquals(uuid, beacon.getAsJsonObject().get("uuid").getAsString());
            assertEquals("Li Lei", beacon.getAsJsonObject().get("user_name").getAsString());
            assertEquals("high", beacon.getAsJsonObject().get("resolution").getAsString());
        }
        assertEquals(new HashSet<>(Arrays.asList("play", "firstplaywait", "pause")), events);
    }
}
