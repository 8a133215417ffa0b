/*
 * Robolectric tests drive the v3 live room and replay screens against the school server. The class
 * setup points the JVM's default trust store and HTTPS socket factory at the server's PKCS12
 * store. entry builds the launch intent through the live action; replay or live then start the
 * screen it resolves to, and mController keeps that screen so leave can tear it down after every
 * test. Live tests bind a Robolectric-built EventService into the app before the screen starts and
 * push teacher messages through the server's signal. Checks poll with until, which advances the
 * main looper's clock, and read view state, bitmap pixels, server.data and server.log.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.player.IjkVideoView;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.plugin.appview.ESLivePlayerAction;
import com.weldemex.v3.eslive.live.LiveActivity;
import com.weldemex.v3.eslive.live.mqtt.EventService;
import com.weldemex.v3.eslive.replay.ReplayActivity;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.security.KeyStore;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stub.school.SchoolServer;

/**
 * The v3 live class and replay against the school server stand-in: the live room on its broker (the
 * teacher's side is its signal()), replays over its HTTPS port, whose certificate this JVM is told to trust.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EsliveTest extends AppTest {
    /**
     * The screen under test, kept so leave can close it; a test that closes a screen itself either
     * sets this to null or replaces it by opening another.
     */
    private ActivityController<? extends Activity> mController;
    /**
     * Built by live on first use or by the broker test, then reused by every later live call in
     * the same test so the bound binder stays the same.
     */
    private ServiceController<EventService> mService;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", SchoolServer.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", SchoolServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the default trust store, which now comes from the
        // three properties above.
        trust.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // Setting the properties does not change a default SSL context that was already built;
        // installing this factory makes later HttpsURLConnection calls trust the server's
        // certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    @After
    public void leave() {
        // Null when a test opened no screen or closed it itself, so the screen is never destroyed
        // twice.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        if (mService != null) {
            mService.destroy();
        }
    }

    /** The screen a live task opens through the live action, and the activity that the action resolves to. */
    private Intent entry(String token, boolean replay, Class<? extends Activity> screen) {
        // A plain host activity, needed only so its shadow can report the intent the live action
        // starts.
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> liveInfo = new HashMap<>();
        liveInfo.put("httpUrl", server.url());
        liveInfo.put("token", token);
        liveInfo.put("replayState", String.valueOf(replay));
        // A token ending in qing selects the other room type: "replay-ticket-1-qing" is sent as
        // token "replay-ticket-1" with type QING.
        if (token.endsWith("qing")) {
            liveInfo.put("token", token.replace("-qing", ""));
            liveInfo.put("type", "QING");
        }
        new ESLivePlayerAction(course).startLive(liveInfo, "Physics live", false);
        // Fails the test here if the package manager resolves the intent to a different screen, or
        // to none.
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** Runs the screen, the players' clocks included, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // 100 ms of looper clock per check unless a caller needs finer steps.
        until(100, condition);
    }

    /** As until, in steps of the given milliseconds of the clock. */
    private static void until(long step, BooleanSupplier condition) {
        waitFor(() -> {
            // Advancing the clock before each check lets delayed posts and player timers due in
            // that span run, so a condition that depends on time can become true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            return condition.getAsBoolean();
        });
    }

    /** The colour at a point (fractions of the image) of an ImageView's bitmap. */
    private static int pixel(Activity screen, int imageId, float x, float y) {
        ImageView view = screen.findViewById(imageId);
        // Before a bitmap is set the colour reads as transparent, so a wait for a colour keeps
        // polling instead of throwing.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return Color.TRANSPARENT;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Fractions scale to pixels: on a 1000×500 bitmap, x 0.5 and y 0.2 read pixel (500, 100);
        // a fraction of 1 would be out of range, so callers stay below it.
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- replay

    private ReplayActivity replay(String token) {
        return replay(entry(token, true, ReplayActivity.class));
    }

    private ReplayActivity replay(Intent entry) {
        // setup runs create, start and resume before the wait for the loading bar to hide.
        mController = Robolectric.buildActivity(ReplayActivity.class, entry).setup();
        ReplayActivity replay = (ReplayActivity) mController.get();
        play(() -> replay.findViewById(R.id.replay_loading_pb).getVisibility() == View.GONE);
        return replay;
    }

    /** Runs the replay in small steps of its clock: the event looper's thread runs in real time. */
    private static void play(BooleanSupplier condition) {
        // 10 ms steps instead of until's 100 keep the looper clock close behind the real-time
        // thread between checks.
        until(10, condition);
    }

    private static List<String> segmentsPlayed() {
        // Keeps only fetched .mp3 segments and cuts the path after "/videos/" (8 characters): "GET
        // /v3/replays/replay-ticket-1/videos/s1/0-0.mp3" becomes "s1/0-0.mp3".
        return server.log.stream().filter(line -> line.endsWith(".mp3")).map(line -> line.substring(line.indexOf("/videos/") + 8))
                .collect(Collectors.toList());
    }

    @Test
    public void replayPlaysItsPlaylistsInOrderWithTheDrawingsInSync() {
        // the v3 replay row of course 3's chapter 直播 (task 61, replay-ticket-1 of eslive.json)
        loginAs(1);
        CourseProjectActivity course = CourseTest.course(3);
        AccountTest.tap(((RecyclerView) course.findViewById(com.alnotia.app.R.id.rv_header)).getChildAt(2));
        CourseTest.tapRow(course, 3);
        Intent entry = AccountTest.started(course);
        // The row must resolve to the replay screen, not the live one.
        assertEquals(ReplayActivity.class.getName(), course.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        ReplayActivity replay = replay(entry);
        assertEquals("Physics replay", text(replay, R.id.replay_title_tv));
        // The first stroke, near the top of the board, comes with the first segment.
        play(() -> pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.2f) == Color.RED);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.replay_blackboard_iv).getVisibility());
        // the stroke of the stream's second playlist waits for it, that of the second stream for that one
        assertNotEquals(Color.RED, pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.5f));
        // Only the first segment has been fetched, so the later strokes must still be missing.
        assertEquals(List.of("s1/0-0.mp3"), segmentsPlayed());
        play(() -> pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.5f) == Color.RED);
        assertEquals(List.of("s1/0-0.mp3", "s1/1-0.mp3"), segmentsPlayed());
        assertNotEquals(Color.RED, pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.8f));
        play(() -> pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.8f) == Color.RED);
        assertEquals(List.of("s1/0-0.mp3", "s1/1-0.mp3", "s2/0-0.mp3"), segmentsPlayed());
        // at the end it stops and goes back to the start
        play(() -> replay.findViewById(R.id.replay_controller_play_ib).getVisibility() == View.VISIBLE);
        // After the end the player rewinds, so the fourth fetch is the first segment again and the
        // clock reads zero of the seven seconds.
        play(() -> segmentsPlayed().size() == 4);
        assertEquals("s1/0-0.mp3", segmentsPlayed().get(3));
        assertEquals("00:00/00:07", text(replay, R.id.replay_controller_play_time_tv));
    }

    @Test
    public void replaySeeksAndOffersTheResumePointOnce() {
        ReplayActivity replay = replay("replay-ticket-1");
        assertEquals(View.GONE, replay.findViewById(R.id.replay_resume_hint_ll).getVisibility());
        // 0.65 of a replay shown as 00:07 lands past four seconds, displayed as 00:04.
        replay.getPresenter().seekReplay(0.65f);
        // Runs the UI updates the seek posted before the time label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:04/00:07", text(replay, R.id.replay_controller_play_time_tv));
        // The seek point lies in the second stream, so its segment must be fetched and loading
        // finished.
        play(() -> segmentsPlayed().contains("s2/0-0.mp3") && replay.findViewById(R.id.replay_loading_pb).getVisibility() == View.GONE);
        // the wall is redrawn as it stands at that time
        play(() -> pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.5f) == Color.RED);
        // The earlier stroke is redrawn too, not only the one at the seek point.
        assertEquals(Color.RED, pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.2f));
        // Closing the first screen lets the next one find the stored position; the next replay
        // call replaces mController.
        mController.pause().stop().destroy();

        ReplayActivity again = replay("replay-ticket-1");
        // The second opening of the same replay offers the resume point, at a time other than
        // zero.
        assertEquals(View.VISIBLE, again.findViewById(R.id.replay_resume_hint_ll).getVisibility());
        assertNotEquals("00:00", text(again, R.id.replay_resume_hint_time_tv));
        again.findViewById(R.id.replay_resume_hint_close).performClick();
        again.findViewById(R.id.replay_controller_pause_ib).performClick();
        again.findViewById(R.id.replay_controller_play_ib).performClick();
        // After the hint is closed, a pause and play must not bring it back.
        assertEquals(View.GONE, again.findViewById(R.id.replay_resume_hint_ll).getVisibility());
    }

    @Test
    public void qingReplayShowsTheVideoAlone() {
        // The qing variant of the same replay, built by entry from the token's suffix.
        ReplayActivity replay = replay("replay-ticket-1-qing");
        play(() -> pixel(replay, R.id.replay_blackboard_iv, 0.5f, 0.2f) == Color.RED);
        assertNotEquals(View.VISIBLE, replay.findViewById(R.id.replay_wall_lc).getVisibility());
        // The video takes the main frame because no wall is shown.
        assertEquals(R.id.replay_main_fl, ((View) replay.findViewById(R.id.replay_video_lc).getParent()).getId());
        assertEquals(View.GONE, replay.findViewById(R.id.replay_controller_video_curtain_cb).getVisibility());
    }

    // ---- live

    private LiveActivity live(String token) {
        return live(entry(token, false, LiveActivity.class));
    }

    private LiveActivity live(Intent entry) {
        Application app = RuntimeEnvironment.getApplication();
        // Reuses a service the test already created, so a binder it used earlier is the one the
        // screen gets.
        if (mService == null) {
            mService = Robolectric.buildService(EventService.class).create();
        }
        // Makes the app's bindService to EventService return this service's binder; it is set
        // before setup so the screen gets it while starting.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EventService.class), mService.get().onBind(new Intent()));
        mController = Robolectric.buildActivity(LiveActivity.class, entry).setup();
        return (LiveActivity) mController.get();
    }

    private LiveActivity enterLive() {
        LiveActivity live = live("eslive-ticket-1");
        IjkVideoView video = live.findViewById(R.id.video_view);
        // Entering counts only when the video plays and the server has logged the login's success.
        until(() -> video.isPlaying() && hasLog("login.success"));
        return live;
    }

    private static boolean hasLog(String type) {
        // Holds the server's monitor while the whole logs array is serialized; the closing quote
        // in the pattern keeps login.success from matching a longer type that starts with it.
        synchronized (server) {
            return server.data.getAsJsonObject("eslive").getAsJsonArray("logs").toString().contains("\"type\":\"" + type + "\"");
        }
    }

    private static JsonObject room() {
        // Room 2048, the same room teacher signals into.
        return server.data.getAsJsonObject("eslive").getAsJsonObject("rooms").getAsJsonObject("2048");
    }

    private void teacher(long syncTime, String op, String data) throws Exception {
        // parseString reads leniently, so the single-quoted JSON the tests write is accepted.
        server.eslive.signal("2048", syncTime, op, JsonParser.parseString(data).getAsJsonObject());
    }

    private static int items(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void liveConnectsLogsInAndSetsUpTheRoom() {
        LiveActivity live = enterLive();
        assertEquals("Physics live", text(live, R.id.tv_live_title));
        // Client 3 is the user of eslive-ticket-1 as the room records it.
        assertTrue(room().getAsJsonObject("clients").getAsJsonObject("3").get("online").getAsBoolean());
        until(() -> hasLog("client.info") && hasLog("time.sync_diff") && hasLog("login.request"));
        // the wall's history, the open courseware, the notices and questions of the room
        until(() -> pixel(live, R.id.bv_blackboard, 0.5f, 0.5f) == Color.RED && live.findViewById(R.id.resource_player).getBackground() != null);
        until(() -> items(live, R.id.hot_question_list_rv) == 1);
        assertEquals("Bring a ruler", text(live, R.id.tv_last_announcement));
        assertEquals(1, items(live, R.id.rv_message_list));
        assertEquals(View.VISIBLE, live.findViewById(R.id.cb_only_announcement_view).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_chat_input).getVisibility());
        assertEquals(R.id.fl_main_container, ((View) live.findViewById(R.id.container_doc_view).getParent()).getId());

        // Closed here so the test can watch the server mark the client offline; the null stops
        // leave from closing it again.
        mController.pause().stop().destroy();
        mController = null;
        until(() -> !room().getAsJsonObject("clients").getAsJsonObject("3").get("online").getAsBoolean());
    }

    @Test
    public void aBrokerOutOfReachFailsTheConnectAndTheRoomConnectsAfterIt() throws Exception {
        int closedPort;
        // A port bound and then freed, so nothing listens on it when connect runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Created before enterLive, so live reuses this same service after its failed connect.
        mService = Robolectric.buildService(EventService.class).create();
        EventService.EventServiceBinder binder = (EventService.EventServiceBinder) mService.get().onBind(new Intent());
        assertThrows(MqttException.class, () -> binder.connect("localhost", closedPort, "3"));
        // The same service must still connect to the room's broker afterwards.
        enterLive();
    }

    @Test
    public void aLiveTaskOfACourseEntersTheRoomWhereItsUserChats() {
        loginAs(1);
        // Turns task 6 into an eslive task so its row opens the live screen.
        server.find("tasks", 6).addProperty("live", "eslive");
        CourseProjectActivity course = CourseTest.course(3);
        CourseTest.tapRow(course, 3);
        LiveActivity live = live(AccountTest.started(course));
        until(() -> hasLog("login.success"));
        EditText input = live.findViewById(R.id.et_send_content);
        input.setText("Hello from lin");
        live.findViewById(R.id.btn_send).performClick();
        until(() -> room().getAsJsonArray("chats").size() == 1);
        // The chat carries the logged-in user's name, not one from a ticket.
        assertEquals("lin", room().getAsJsonArray("chats").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aRefusedLoginLeaves() {
        // The server refuses this ticket's login.
        LiveActivity live = live("eslive-ticket-2");
        until(live::isFinishing);
        assertEquals("不能进入该直播间", ShadowToast.getTextOfLatestToast());
        until(() -> hasLog("login.failed"));
    }

    @Test
    public void chatAndQuestionsGoThroughTheRoom() throws Exception {
        LiveActivity live = enterLive();
        // One message is there before anyone chats.
        until(() -> items(live, R.id.rv_message_list) == 1);
        EditText input = live.findViewById(R.id.et_send_content);
        input.setText("Hello all");
        live.findViewById(R.id.btn_send).performClick();
        until(() -> room().getAsJsonArray("chats").size() == 1);
        assertEquals("Hello all", room().getAsJsonArray("chats").get(0).getAsJsonObject().get("text").getAsString());
        teacher(0, "chat.send", "{'name':'Teacher Wang','role':'master','text':'Class begins'}");
        // Three: the first message, the student's own chat and the teacher's.
        until(() -> items(live, R.id.rv_message_list) == 3);

        input.setText("Why?");
        ((CheckBox) live.findViewById(R.id.cb_send_question)).setChecked(true);
        live.findViewById(R.id.btn_send).performClick();
        until(() -> items(live, R.id.my_question_list_rv) == 1);
        teacher(0, "question.reply", "{'no':'q2','content':'Why?','askerId':'3','askerName':'Xiao Ming','isHot':1,"
                + "'replyContent':'Because','replierName':'Teacher Wang'}");
        // The replied hot question joins the one already listed, then deleting q1 leaves one.
        until(() -> items(live, R.id.hot_question_list_rv) == 2);
        teacher(0, "question.deleted", "{'no':'q1','content':'','askerId':'5','askerName':'Li Lei','isHot':1}");
        until(() -> items(live, R.id.hot_question_list_rv) == 1);

        teacher(0, "room.addNotice", "{'content':'Homework: page 3','persistent':0,'time':2000}");
        // The notice count on the filter box rises to 2.
        until(() -> text(live, R.id.cb_only_announcement_view).endsWith("(2)"));
        ((CheckBox) live.findViewById(R.id.cb_only_announcement_view)).setChecked(true);
        // With the filter on, the list shows only the two notices.
        assertEquals(2, items(live, R.id.rv_message_list));

        teacher(0, "user.mute", "{'id':'3'}");
        until(() -> !input.isEnabled());
        teacher(0, "room.mute", "{}");
        until(() -> live.getString(R.string.chat_all_ban_hint).equals(input.getHint().toString()));
        teacher(0, "room.unmute", "{}");
        // Unmuting the room still leaves this student muted, so the hint switches back to the
        // student ban.
        until(() -> live.getString(R.string.chat_student_ban_hint).equals(input.getHint().toString()));
        teacher(0, "user.unmute", "{'id':'3'}");
        until(input::isEnabled);
        // Three signals in a row; the notice after them marks when all three have been handled,
        // assuming the room delivers them in order.
        teacher(0, "user.mute", "{'id':'3'}");
        teacher(0, "room.mute", "{}");
        teacher(0, "user.unmute", "{'id':'3'}");
        teacher(0, "room.addNotice", "{'content':'Quiet please','persistent':0,'time':3000}");
        until(() -> text(live, R.id.cb_only_announcement_view).endsWith("(3)"));
        // The room mute still holds after the user unmute, so input stays disabled.
        assertFalse(input.isEnabled());
    }

    @Test
    public void videoWallAndPlaylistFollowTheRoom() throws Exception {
        LiveActivity live = enterLive();
        until(() -> live.findViewById(R.id.resource_player).getBackground() != null);
        // a stroke of the stream's tenth minute waits for the stream; one of now is drawn
        teacher(600000, "wall.draw", "{'act':'bb','no':'bb','page':0,'shapeType':1,'color':4278190335,'thick':0.02,'points':[100,800,900,800],'time':3}");
        teacher(0, "wall.draw", "{'act':'bb','no':'bb','page':0,'shapeType':1,'color':4278190335,'thick':0.02,'points':[100,200,900,200],'time':2}");
        until(() -> pixel(live, R.id.bv_blackboard, 0.5f, 0.2f) == Color.RED);
        assertNotEquals(Color.RED, pixel(live, R.id.bv_blackboard, 0.5f, 0.8f));

        teacher(0, "room.changeScreen", "{'primary':'blackboard','secondary':'camera'}");
        until(() -> live.findViewById(R.id.bv_blackboard).getVisibility() == View.VISIBLE);
        // With the blackboard primary the courseware player is hidden, not gone.
        assertEquals(View.INVISIBLE, live.findViewById(R.id.resource_player).getVisibility());
        teacher(0, "room.changeScreen", "{'primary':'camera','secondary':'blackboard'}");
        until(() -> ((View) live.findViewById(R.id.container_video_view).getParent()).getId() == R.id.fl_main_container);

        teacher(0, "stream.updateStatus", "{'useFor':'camera','videoStatus':false,'audioStatus':true}");
        // Camera video off with audio on shows the audio-only label and the cover.
        until(() -> live.getString(R.string.audio_live).equals(text(live, R.id.tv_live_loading)));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_video_live_off_cover).getVisibility());

        // The ad playlist reuses the replay's second stream on the HTTPS port, so its segment
        // fetch shows up in server.log.
        String playlist = server.httpsUrl() + "/v3/replays/replay-ticket-1/videos/s2/0.m3u8";
        teacher(0, "player.setPlaylist", "{'mode':'repeat_one','items':[{'no':'ad1','type':'video','args':{'url':'" + playlist + "'}}]}");
        teacher(0, "room.changeScreen", "{'primary':'player','secondary':'camera'}");
        until(() -> live.findViewById(R.id.ad_player_view).getVisibility() == View.VISIBLE && server.log.contains("GET /v3/replays/replay-ticket-1/videos/s2/0-0.mp3"));
        // The courseware is in the main frame when the ad player shows.
        assertEquals(R.id.fl_main_container, ((View) live.findViewById(R.id.container_doc_view).getParent()).getId());

        teacher(0, "room.updateStatus", "{'status':'closed'}");
        // Closing the room shows the end label, stops the video and hides the ad player.
        until(() -> live.getString(R.string.live_end).equals(text(live, R.id.tv_live_loading)));
        assertFalse(((IjkVideoView) live.findViewById(R.id.video_view)).isPlaying());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.ad_player_view).getVisibility());
    }
}
