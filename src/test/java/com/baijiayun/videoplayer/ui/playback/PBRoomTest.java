/*
 * Drives the replay of class 1001 under Robolectric and checks that the room's chat list, user
 * list, PPT page and drawing follow the video's clock. After a refused token, the right one makes
 * enterPBRoom start an activity, and that activity's intent builds PBRoomActivity. play() then
 * moves the main looper's clock a second at a time, and items() and showsRed() read the state
 * after each step. A seek back must restore the four-second state.
 */
package com.baijiayun.videoplayer.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.alnotia.app.AppTest;
import com.alnotia.app.R;
import com.alnotia.app.ThreadTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The playback room of the seed's class 1001 (stubs/server-data/bjy.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PBRoomTest extends AppTest {

    @Test
    public void roomReplaysTheClassAlongTheVideosTimeAndSeeks() {
        // Every media source reports a 60000 ms video and prepares with no delay, so playback can
        // start as soon as the room asks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a course member opens the replay
        ThreadTest.login(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> errors = new ArrayList<>();
        // errors::add collects every error the entry reports, but only the first is waited for and
        // checked.
        PBRoomUI.enterPBRoom(host, "1001", "wrong", "-1", errors::add);
        waitFor(() -> !errors.isEmpty());
        assertEquals("the token doesn't open the replay of class 1001", errors.get(0));

        PBRoomUI.enterPBRoom(host, "1001", "pb-1001", "-1", errors::add);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PBRoomActivity> controller = Robolectric.buildActivity(PBRoomActivity.class, intent).setup();
        PBRoomActivity room = controller.get();
        ViewGroup ppt = room.findViewById(R.id.pb_room_ppt);
        ViewPager pages = (ViewPager) ppt.getChildAt(0);
        waitFor(() -> pages.getAdapter().getCount() == 3);
        waitFor(() -> server.log.contains("GET /bjy/playback/1001/video.mp4"));

        play(4);
        waitFor(() -> items(room, R.id.pb_room_chat).equals("[Teacher Wu: Good morning]")
                && items(room, R.id.pb_room_users).equals("[老师, Lin]") && pages.getCurrentItem() == 1 && showsRed(ppt));

        // the rectangle's delete at 8, Lin's leaving at 12 and the next page at 10
        play(5);
        // The clock now stands at 9 seconds, past the delete but before the page change and the
        // leaving. The play(4) below takes it to 13, past both.
        waitFor(() -> items(room, R.id.pb_room_chat).equals("[Teacher Wu: Good morning, Lin: Hello!]") && !showsRed(ppt));
        play(4);
        waitFor(() -> items(room, R.id.pb_room_users).equals("[老师]") && pages.getCurrentItem() == 2);

        // a user seeks a moment later, once the last second's answers are in
        long settled = System.currentTimeMillis() + 300;
        // The wait is on wall-clock time, not the looper's paused clock, so work running off the
        // main looper gets real time to finish.
        waitFor(() -> System.currentTimeMillis() > settled);
        SeekBar seek = room.findViewById(R.id.pb_room_seek);
        seek.setProgress(4);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself, as a finished drag would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> items(room, R.id.pb_room_chat).equals("[Teacher Wu: Good morning]")
                && items(room, R.id.pb_room_users).equals("[老师, Lin]") && pages.getCurrentItem() == 1 && showsRed(ppt));
        controller.pause().stop().destroy();
    }

    /** Lets the video play for seconds. */
    private static void play(int seconds) {
        // Each pass advances the main looper's clock by one second and runs whatever falls due. It
        // then gives the inherited waitFor one round, whose condition holds at once.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> true);
        }
    }

    /**
     * Joins the adapter's items in order through List.toString, giving "[老师, Lin]" for two rows or
     * "[]" for none, so each item's toString must give the text the assertions expect.
     */
    private static String items(Activity room, int list) {
        ListView view = room.findViewById(list);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i));
        }
        return items.toString();
    }

    /** Whether the PPT shows the red of the rectangle the teacher drew. */
    private static boolean showsRed(View ppt) {
        // Runs pending main-looper work first, so the drawing reflects the latest state.
        ShadowLooper.idleMainLooper();
        // This draw yields pixels only because the class runs in native graphics mode. A view with
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(ppt.getWidth(), ppt.getHeight(), Bitmap.Config.ARGB_8888);
        ppt.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // Only an exact match of the opaque value counts, so blended edge pixels don't, and
            // the scan stops at the first hit.
            if (pixel == 0xFFE53935) {
                return true;
            }
        }
        return false;
    }
}
