/*
 * Runs the live player screen, launched through its live action, against the test server's live
 * API and MQTT path, with MqttService binding answered by a service built here. Each test enters
 * room 1024 through liveIntent() and enter(), sends teacher signals through server.live.signal,
 * and steps the main looper with until() until the screen reflects the signal. until() advances
 * the player's clock in half-second steps. The fields hold the service and the current screen
 * controller so that leave() can tear both down. The remaining helpers read room JSON, view text
 * and bitmap pixels.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.player.IjkVideoView;
import com.weldemex.eslive.athena.service.MqttService;
import com.weldemex.eslive.athena.ui.AthenaLivePlayerActivity;
import com.weldemex.kuozhi.clean.plugin.appview.AthenaLivePlayerAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The live classroom against the school server stand-in's live API and its MQTT broker: the teacher's
 * side is the stand-in's signal(); the room's stream is live, so signals wait for the player's sync time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends AppTest {
    /**
     * Created before every test and destroyed after it. Its binder is what the screen receives
     * when it binds to MqttService.
     */
    private ServiceController<MqttService> mService;
    /**
     * Stays null until a test builds the screen. leave() tears it down only when it is set, so a
     * test that destroys the screen itself must reset it to null.
     */
    private ActivityController<AthenaLivePlayerActivity> mController;
    private AthenaLivePlayerActivity mLive;

    @Before
    public void offerMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(MqttService.class).create();
        // onBind(null) is called once here, so every bind to this component name during the test
        // gets this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mService.get().onBind(null));
    }

    @After
    public void leave() {
        // The screen is torn down first, while the service it is bound to still exists.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mService.destroy();
    }

    /** The live screen as a live task opens it, through the live action. */
    private Intent liveIntent() {
        return liveIntent("1024");
    }

    /**
     * Starts the live action from a bare host activity with the ticket fields the action reads,
     * and returns the intent it launched instead of running it. The roomNo put here decides which
     * room the screen joins, for example "4096" in aTicketEntersTheRoomThatItNames.
     */
    private Intent liveIntent(String roomNo) {
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> liveInfo = new HashMap<>();
        // httpUrl points at the test server, so the screen's API calls land there and appear in
        // server.log.
        liveInfo.put("httpUrl", server.url());
        liveInfo.put("roomNo", roomNo);
        liveInfo.put("token", "athena-ticket-1");
        liveInfo.put("role", "student");
        liveInfo.put("nickname", "Xiao Ming");
        new AthenaLivePlayerAction(course).startLive(liveInfo, "Physics live", false);
        return shadowOf(course).getNextStartedActivity();
    }

    private AthenaLivePlayerActivity enter() {
        // Entry counts as ready only when the IM container fragment is attached and the video is
        // playing. The signal tests rely on both.
        mController = Robolectric.buildActivity(AthenaLivePlayerActivity.class, liveIntent()).setup();
        mLive = mController.get();
        IjkVideoView video = mLive.findViewById(R.id.video_view);
        waitFor(() -> mLive.getSupportFragmentManager().findFragmentByTag("im_container") != null && video.isPlaying());
        return mLive;
    }

    private void teacher(String op, String data) throws Exception {
        // Signals always come from client 1 in room 1024. JsonParser.parseString parses leniently,
        // so it accepts the single-quoted JSON the tests write.
        server.live.signal("1024", 1, op, JsonParser.parseString(data).getAsJsonObject());
    }

    /** Runs the screen, the player's clock included, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Each round idles the main looper for 500 ms of its clock before checking, so handling
        // that waits on the player's sync time gets to run. A change due 2 s later is seen after
        // about four rounds.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private String text(int id) {
        // Valid only for ids of TextViews; any other view type fails the cast.
        return ((TextView) mLive.findViewById(id)).getText().toString();
    }

    @Test
    public void liveActionEntersTheRoom() {
        // The launched intent must resolve to the player screen through the manifest.
        Intent intent = liveIntent();
        assertEquals(AthenaLivePlayerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        enter();
        assertEquals("Physics live", text(R.id.tv_live_title));
        assertEquals("rtmp://localhost:1935/live/room1024", mLive.mCurrentLiveUrl);
        // The student is expected as the third member of room 1024, at index 2, after the two
        // members already in the room.
        assertEquals("Xiao Ming", room().getAsJsonArray("members").get(2).getAsJsonObject().get("clientName").getAsString());
        waitFor(() -> mLive.mResourcePlayer.getBackground() != null);
        // The courseware's first page image is expected once the resource player has a background.
        assertTrue(mLive.mCurrentImageUrl.endsWith("/cloud_resources/ppt-1/pages/0.png"));
        assertTrue(server.log.contains("GET /v1/lives/1024/blackboard"));

        // on a mobile network the screen asks before playing on; leaving ends it
        shadowOf(mLive.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is sent explicitly, because changing the shadow's network
        // info alone does not notify the screen.
        mLive.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> mLive.getSupportFragmentManager().findFragmentByTag("ESAlertDialog") != null);
        ((DialogFragment) mLive.getSupportFragmentManager().findFragmentByTag("ESAlertDialog")).getView()
                .findViewById(com.weldemex.kuozhi.R.id.tv_dialog_cancel).performClick();
        // Cancelling the mobile-network dialog closes the screen.
        waitFor(mLive::isFinishing);
    }

    @Test
    public void aTicketEntersTheRoomThatItNames() {
        // Room 4096 is a copy of room 1024, so any request for 1024 in the log would mean the
        // screen joined a room other than the one in the ticket.
        JsonObject rooms = server.data.getAsJsonObject("live").getAsJsonObject("rooms");
        rooms.add("4096", room().deepCopy());
        mController = Robolectric.buildActivity(AthenaLivePlayerActivity.class, liveIntent("4096")).setup();
        waitFor(() -> server.log.contains("GET /v1/lives/4096/members"));
        assertFalse(server.log.toString().contains("/v1/lives/1024/"));
    }

    @Test
    public void chatGoesThroughTheBrokerAndMutesFollowTheRoom() throws Exception {
        enter();
        EditText input = mLive.findViewById(R.id.et_send_content);
        RecyclerView messages = mLive.findViewById(R.id.rv_message_list);
        input.setText("Hello all");
        mLive.findViewById(R.id.btn_send).performClick();
        // Both the adapter count and the laid-out child count are awaited, so the message's row
        // view exists before its text is read.
        until(() -> messages.getAdapter().getItemCount() == 1 && messages.getChildCount() == 1);
        // Rows render as name, a colon and the text, so Xiao Ming sending Hello all gives "Xiao
        // Ming:Hello all".
        assertEquals("Xiao Ming:Hello all", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        teacher("chat.send", "{'clientName':'Teacher Wang','name':'Teacher Wang','role':'teacher','text':'Class begins'}");
        until(() -> messages.getChildCount() == 2);
        assertEquals("主讲", ((TextView) messages.getChildAt(1).findViewById(R.id.tv_role)).getText().toString());
        // The input was emptied by the earlier send, so sending again is expected to show only the
        // empty-content toast.
        mLive.findViewById(R.id.btn_send).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        // Client 3 is this student. A personal mute disables the input, shows the ban hint and
        // swaps the send button for the unsend icon.
        teacher("user.mute", "{'clientId':'3','mute':1}");
        until(() -> !input.isEnabled());
        assertEquals(mLive.getString(R.string.chat_student_ban_hint), input.getHint().toString());
        assertEquals(View.VISIBLE, mLive.findViewById(R.id.iv_unsend).getVisibility());
        assertEquals(View.GONE, mLive.findViewById(R.id.btn_send).getVisibility());
        // A room mute on top switches the hint to the all-ban text. Lifting it returns the
        // personal hint because the student is still muted, and only the personal unmute enables
        // the input again.
        teacher("room.mute", "{'mute':1}");
        until(() -> mLive.getString(R.string.chat_all_ban_hint).equals(input.getHint().toString()));
        teacher("room.mute", "{'mute':0}");
        until(() -> mLive.getString(R.string.chat_student_ban_hint).equals(input.getHint().toString()));
        teacher("user.mute", "{'clientId':'3','mute':0}");
        until(input::isEnabled);
        assertEquals(View.VISIBLE, mLive.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void drawingPaintsWhiteboardAndCourseware() throws Exception {
        enter();
        ImageView blackboard = mLive.findViewById(R.id.bv_blackboard);
        // Points are fractions of the board, so a line from x 0.1 to 0.9 at y 0.5 crosses the
        // centre pixel the test samples, which is expected to turn red.
        teacher("bb.draw", "{'shapeType':1,'color':4278190335,'thick':0.02,'points':[{'x':0.1,'y':0.5},{'x':0.9,'y':0.5}]}");
        until(() -> blackboard.getDrawable() != null && pixel(blackboard, 0.5f, 0.5f) == Color.RED);
        teacher("bb.roll", "{'pos':1}");
        // Rolling to position 1 moves the board left, so its x becomes negative.
        until(() -> blackboard.getX() < 0);
        teacher("bb.clear", "{}");
        // After clearing, the centre shows the board's background colour again.
        until(() -> pixel(blackboard, 0.5f, 0.5f) == mLive.getColor(R.color.blackboard_color));

        waitFor(() -> mLive.mResourcePlayer.getBackground() != null);
        teacher("cw.draw", "{'shapeType':2,'color':4278190335,'thick':0.02,'page':0,'points':[{'x':0.2,'y':0.2},{'x':0.8,'y':0.8}]}");
        // The sample point (0.2, 0.5) lies on the left edge of the box spanned by (0.2, 0.2) and
        // (0.8, 0.8), not on their diagonal.
        until(() -> pixel(mLive.mResourcePlayer, 0.2f, 0.5f) == Color.RED);
        // The server stores one path for ppt-1 after the draw.
        assertEquals(1, room().getAsJsonObject("paths").getAsJsonArray("ppt-1").size());
        teacher("cw.clear", "{'page':0}");
        until(() -> pixel(mLive.mResourcePlayer, 0.2f, 0.5f) == Color.TRANSPARENT);
        // Rolling to page 1 is expected to change both the page image URL and
        // mCurrentCoursewarePage.
        teacher("cw.roll", "{'page':1,'pageTopPos':0,'pageBottomPos':1}");
        until(() -> mLive.mCurrentImageUrl.endsWith("/ppt-1/pages/1.png"));
        assertEquals(1, mLive.mCurrentCoursewarePage);
        teacher("cw.open", "{'mediaId':'ppt-2'}");
        until(() -> mLive.mCurrentImageUrl.endsWith("/ppt-2/pages/0.png"));
    }

    @Test
    public void layoutAndStreamsFollowTheRoom() throws Exception {
        enter();
        // mainView 0 brings the blackboard forward and hides the courseware. mainView 2 shows the
        // desktop loading view.
        teacher("room.changeLayout", "{'mainView':0}");
        until(() -> mLive.findViewById(R.id.bv_blackboard).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, mLive.mResourcePlayer.getVisibility());
        teacher("room.changeLayout", "{'mainView':2}");
        until(() -> mLive.findViewById(R.id.ll_desktop_loading).getVisibility() == View.VISIBLE);

        teacher("room.updateStream", "{'useFor':'main-video','playUrl':'rtmp://localhost:1935/live/','playStream':'room1024',"
                + "'audioStatus':true,'videoStatus':false,'isComplete':false}");
        // Audio on with video off shows the audio-live text and icon and keeps the video-off cover
        // up.
        until(() -> mLive.getString(R.string.audio_live).equals(text(R.id.tv_live_loading)));
        assertEquals(mLive.getString(R.string.icon_audio_live), text(R.id.es_iv_video_live));
        assertEquals(View.VISIBLE, mLive.mVideoLiveOffCover.getVisibility());
        // camera and microphone off while the class goes on
        teacher("room.updateStream", "{'useFor':'main-video','playUrl':'rtmp://localhost:1935/live/','playStream':'room1024',"
                + "'audioStatus':false,'videoStatus':false,'isComplete':false}");
        until(() -> mLive.getString(R.string.icon_stream_off).equals(text(R.id.es_iv_video_live)));
        assertEquals(View.VISIBLE, mLive.mVideoLiveOffCover.getVisibility());
        teacher("room.updateStream", "{'useFor':'desktop-video','playUrl':'rtmp://localhost:1935/live/','playStream':'desktop1024',"
                + "'audioStatus':false,'videoStatus':true,'isComplete':false}");
        until(() -> "rtmp://localhost:1935/live/desktop1024".equals(mLive.mCurrentLiveUrl));
        assertEquals(R.id.fl_main_container, ((View) mLive.findViewById(R.id.container_video_view).getParent()).getId());
        assertEquals(View.INVISIBLE, mLive.findViewById(R.id.container_doc_view).getVisibility());
    }

    @Test
    public void teacherLeavesComesBackAndHandsOver() throws Exception {
        enter();
        IjkVideoView video = mLive.findViewById(R.id.video_view);
        teacher("user.offline", "{'clientId':'1'}");
        // Status 4 follows the teacher going offline, with the video stopped and its cover shown.
        until(() -> mLive.getLiveStatus() == 4);
        assertEquals(mLive.getString(R.string.live_teacher_leave), text(R.id.tv_live_loading));
        assertEquals(View.VISIBLE, mLive.mVideoLiveOffCover.getVisibility());
        assertFalse(video.isPlaying());
        teacher("user.online", "{'clientId':'1'}");
        until(() -> mLive.getLiveStatus() == 1);
        // After user.su gives client 2 the teacher role, status 5 shows the elevate text.
        teacher("user.su", "{'clientId':'2','role':'teacher'}");
        until(() -> mLive.getLiveStatus() == 5);
        assertEquals(mLive.getString(R.string.live_load_elevate), text(R.id.tv_live_loading));
        // the assistant is the teacher now: when they leave, the teacher has left
        teacher("user.offline", "{'clientId':'2'}");
        until(() -> mLive.getLiveStatus() == 4);
    }

    @Test
    public void classStatusFollowsTheRoom() throws Exception {
        enter();
        // Each pair holds a class status and its expected loading text, checked in this order.
        // Status 3 is checked separately because it also hides the video.
        int[][] statusTexts = {{0, R.string.live_no_start}, {2, R.string.live_no_pause}, {1, R.string.live_buffering}};
        for (int[] statusText : statusTexts) {
            teacher("room.update", "{'classStatus':" + statusText[0] + "}");
            until(() -> mLive.getLiveStatus() == statusText[0]);
            assertEquals(mLive.getString(statusText[1]), text(R.id.tv_live_loading));
        }
        teacher("room.update", "{'classStatus':3}");
        until(() -> mLive.getLiveStatus() == 3);
        assertEquals(mLive.getString(R.string.live_end), text(R.id.tv_live_loading));
        assertEquals(View.GONE, mLive.findViewById(R.id.video_view).getVisibility());
        // once the class has ended, the room's signals are dropped; chat still comes
        teacher("room.update", "{'classStatus':1}");
        teacher("chat.send", "{'clientName':'Teacher Wang','role':'teacher','text':'Bye'}");
        RecyclerView messages = mLive.findViewById(R.id.rv_message_list);
        until(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(3, mLive.getLiveStatus());
    }

    @Test
    public void reconnectingKeepsOneDeliveryPerMessage() throws Exception {
        enter();
        // connectComplete(true) is called directly, as on a reconnect. The chat and mute sent
        // afterwards must each be delivered once: one chat row, and the mute applied.
        mLive.connectComplete(true);
        waitFor(() -> "服务器重连成功".equals(ShadowToast.getTextOfLatestToast()));
        teacher("chat.send", "{'clientName':'Teacher Wang','role':'teacher','text':'Back again'}");
        teacher("room.mute", "{'mute':1}");
        EditText input = mLive.findViewById(R.id.et_send_content);
        until(() -> !input.isEnabled());
        assertEquals(1, ((RecyclerView) mLive.findViewById(R.id.rv_message_list)).getAdapter().getItemCount());
    }

    @Test
    public void earlyOrMalformedMessagesAndLeavingWhileConnectingAreSafe() {
        mController = Robolectric.buildActivity(AthenaLivePlayerActivity.class, liveIntent()).setup();
        mLive = mController.get();
        // Waits only for the service binding, so the messages below arrive before the IM container
        // fragment exists.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(mLive.getSupportFragmentManager().findFragmentByTag("im_container"));
        // Payloads are pipe-separated with JSON last. They cover a non-signal string, a JSON array
        // where an object is expected, and well-formed mute, chat and clear signals sent before
        // the screen is ready.
        mLive.receiveImMessage("chat", "not a signal");
        mLive.receiveImMessage("signal", "1|0|user.mute|1|[]");
        mLive.receiveImMessage("signal", "1|0|user.mute|1|{'clientId':'3','mute':1}");
        mLive.receiveImMessage("signal", "1|0|room.mute|1|{'mute':1}");
        mLive.receiveImMessage("chat", "1|0|chat.send|1|{'clientName':'Teacher Wang','text':'Hi'}");
        mLive.receiveImMessage("signal", "1|0|cw.clear|1|{'page':0}");
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is torn down while still connecting, and the controller is nulled so that
        // leave() does not destroy it a second time.
        mController.pause().stop().destroy();
        mController = null;
    }

    private JsonObject room() {
        // Gson's getAsJsonObject returns the object held in server.data, so each call reflects
        // room 1024 as it is at that moment.
        return server.data.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject("1024");
    }

    /** The colour shown at a point (fractions of the image) of an ImageView's bitmap. */
    private static int pixel(ImageView view, float x, float y) {
        // Requires a BitmapDrawable. The fractions are scaled by the bitmap size and truncated, so
        // a 400 by 300 bitmap at (0.5, 0.5) reads pixel (200, 150). Fractions must stay below 1.0
        // to land inside the bitmap.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }
}
