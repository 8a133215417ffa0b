package com.baijiayun.videoplayer.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> errors = new ArrayList<>();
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

        play(4);
        waitFor(() -> items(room, R.id.pb_room_chat).equals("[Teacher Wu: Good morning]"));
        assertEquals("[老师, Lin]", items(room, R.id.pb_room_users));
        assertEquals(1, pages.getCurrentItem());
        assertTrue(showsRed(ppt));

        play(5);
        waitFor(() -> items(room, R.id.pb_room_chat).equals("[Teacher Wu: Good morning, Lin: Hello!]"));
        assertFalse(showsRed(ppt));
        play(4);
        waitFor(() -> items(room, R.id.pb_room_users).equals("[老师]"));
        assertEquals(2, pages.getCurrentItem());

        SeekBar seek = room.findViewById(R.id.pb_room_seek);
        seek.setProgress(4);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> items(room, R.id.pb_room_users).equals("[老师, Lin]") && pages.getCurrentItem() == 1);
        waitFor(() -> showsRed(ppt));
        assertEquals("[Teacher Wu: Good morning]", items(room, R.id.pb_room_chat));
        controller.pause().stop().destroy();
    }

    /** Lets the video's clock run for seconds. */
    private static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> true);
        }
    }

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
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(ppt.getWidth(), ppt.getHeight(), Bitmap.Config.ARGB_8888);
        ppt.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == 0xFFE53935) {
                return true;
            }
        }
        return false;
    }
}
