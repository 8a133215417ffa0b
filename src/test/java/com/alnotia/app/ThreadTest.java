/*
 * Drives the app's question-thread screens under Robolectric against the server data, asserting on
 * rendered rows, the intents screens start, toasts, and the server's log and stored data. Static
 * helpers sign a user in, open the list or detail screen and wait for its rows, and read a row's
 * view after forcing a layout. Other helpers filter the server's posts and files by thread and
 * feed gestures, a device picture, a picked item or a recording back to the screen that asked.
 * Tests share `server.data` and the saved login as static state, so a helper such as `login` or
 * `reply` changes what later steps of the same test see. Server data is edited before a screen
 * opens whenever that screen reads it on load.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.biz.service.push.PushServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.main.news.notification.course.CourseNotificationActivity;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailPostAdapter;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailReplayAdapter;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadPostMultiTextActivity;
import com.weldemex.kuozhi.clean.module.thread.imageview.ThreadImageViewActivity;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListActivity;
import com.weldemex.kuozhi.clean.module.thread.mine.MyThreadFragment;
import com.weldemex.kuozhi.clean.module.thread.post.ThreadPostActivity;
import com.weldemex.kuozhi.clean.plugin.selector.SelectorActivity;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.view.photo.ViewPagerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import utils.GsonUtils;
import utils.Utils;

/**
 * Question threads against the school server stand-in's thread.json: course 1 (teacher: user 2)
 * has six questions, newest first: 6 a "web" one, 5 audio and a picture, 4 two pictures (asked by
 * user 1), 3 a video asked at second 65 of task 1, 2 audio, 1 text (asked by user 1, answered by
 * users 2 and 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest extends AccountTest {

    /**
     * Every MediaPlayer source reports a 3000 ms duration and no preparation delay. Audio
     * attachments can then be prepared and started without real media behind their URLs.
     */
    @Before
    public void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Builds a `UserResult` from the token `loginAs` returns and the user JSON for that id, parsed
     * through Gson, and saves it as the app's signed-in user. The detail mode a list row opens
     * with follows whoever was saved last (see `guestReadsUserAndTeacherReply`), so tests call
     * this before tapping or opening screens.
     */
    public static User login(int id) {
        UserResult login = new UserResult();
        login.token = loginAs(id);
        login.user = GsonUtils.parseJson(user("id", String.valueOf(id)).toString(), User.class);
        ApiTokenUtils.saveUserInfo(WeldemexApp.app, login);
        return login.user;
    }

    /**
     * Returns only once the list for course 1 shows at least one row, so callers can read rows
     * without racing the first load.
     */
    static ThreadListActivity list() {
        ThreadListActivity list = open(ThreadListActivity.class, new Intent().putExtra(ThreadListActivity.COURSE_ID, 1));
        waitFor(() -> rows(list, R.id.rv_thread_list) > 0);
        return list;
    }

    static int rows(Activity activity, int listId) {
        // a list gets its adapter once its first answer has come
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        // A list that has no adapter yet counts as 0 rows, so a wait can start before the first
        // answer arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // `scrollToPosition` only requests a scroll. Idling the main looper runs posted work, and
        // the measure and layout at a fixed 1080x1920 give the list a size to bind holders in.
        // Without them, `findViewHolderForAdapterPosition` returns null for an unbound position,
        // and the `.itemView` access then throws a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Works for any TextView, EditText included. Callers also pass a view together with its own
     * id, since `findViewById` on a view returns that view when the id matches.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for two things: the author header must be filled, and the post list must hold one row
     * for the question plus one per server post of that thread. For thread 1 with its two posts,
     * that is 3 rows.
     */
    static ThreadDetailActivity detail(int threadId, String mode) {
        ThreadDetailActivity detail = open(ThreadDetailActivity.class, new Intent()
                .putExtra(ThreadDetailActivity.COURSE_ID, 1).putExtra(ThreadDetailActivity.THREAD_ID, threadId)
                .putExtra(ThreadDetailActivity.MODE, mode));
        waitFor(() -> !text(detail.findViewById(R.id.tv_thread_author), R.id.tv_thread_author).isEmpty()
                && rows(detail, R.id.rv_thread_post_list) == 1 + posts(threadId).size());
        return detail;
    }

    /**
     * Scans the whole `threadPosts` array and keeps matches in array order. Tests index into the
     * result expecting freshly uploaded posts at the end, so `get(3)` is the fourth post of that
     * thread.
     */
    static List<JsonObject> posts(int threadId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : server.data.getAsJsonArray("threadPosts")) {
            if (post.getAsJsonObject().get("threadId").getAsInt() == threadId) {
                posts.add(post.getAsJsonObject());
            }
        }
        return posts;
    }

    static JsonObject file(JsonObject item) {
        // Reads only the first file id and treats ids as 1-based positions in `threadFiles`, so id
        // 3 reads element 2. An item whose `fileIds` is empty makes `get(0)` throw.
        int id = item.getAsJsonArray("fileIds").get(0).getAsInt();
        return server.data.getAsJsonArray("threadFiles").get(id - 1).getAsJsonObject();
    }

    /** A pull down (refresh) or up (more) on the refresh view. */
    static void pull(XRefreshView view, boolean down) {
        // Both events carry down time, event time and x of 0, and only y differs. A pull goes from
        // 500 to 900 for down and from 500 to 100 for up, 400 px either way. The DOWN goes through
        // the intercept path and the UP straight to `onTouchEvent`.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, down ? 900 : 100, 0));
    }

    static void touch(View view, int action) {
        // Uses the current uptime for both times and a point at (10,10) inside the view.
        // `dispatchTouchEvent` hands the event to any OnTouchListener first, which is what a
        // hold-to-speak button reacts to for DOWN and UP.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** The device's media store with one picture (a PNG in the cache). */
    static void devicePicture() throws IOException {
        File picture = new File(WeldemexApp.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The 40x30 ARGB bitmap is written as a real PNG, so the file has a nonzero length for
            // the provider's size column. PNG ignores the quality argument of 100.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the `media` authority, so queries for media store URIs
        // reach `MediaStoreProvider`. `picture` may be set afterwards because `query` reads the
        // static field only when it runs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.picture = picture;
        // Grants READ_MEDIA_IMAGES so that a check for that permission passes inside the picker.
        shadowOf(WeldemexApp.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Answers every query with a cursor over the caller's own column names, and adds a row only
     * for image URIs. The row holds path, name and length in that order, so it only fits callers
     * asking for exactly three columns in that order. MatrixCursor.addRow throws when the row
     * length differs from the column count.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Matching is a substring test on the whole URI string, so any URI containing `images`
            // gets the picture row. Every other URI gets an empty cursor.
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[]{picture.getPath(), picture.getName(), picture.length()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert yields no URI, and delete and update report zero rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The selector's answer (what the user taps first) handed back to the screen that asked. */
    static void pickFirst(Activity screen) {
        // `getNextStartedActivityForResult` pops the request the screen made last. The selector is
        // opened with that same intent, so its extras apply. Tapping the first row may already set
        // a result. If the result code is still RESULT_CANCELED, the Activity default, the done
        // button is tapped. `receiveResult` then calls the asking screen's `onActivityResult` with
        // the original request code and the selector's code and data.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectorActivity selector = open(SelectorActivity.class, asked);
        row(selector, R.id.rv_selector, 0).performClick();
        if (shadowOf(selector).getResultCode() == Activity.RESULT_CANCELED) {
            tap(selector, R.id.tv_selector_done);
        }
        shadowOf(screen).receiveResult(asked, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** The recorder's video (recorded for a second) handed back to the screen that asked. */
    static void recordVideo(Activity screen) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        MediaRecorderActivity recorder = open(MediaRecorderActivity.class, asked);
        // The first child of the recorder's content view is taken as its record button. Two taps
        // 1100 ms apart make the recording span just over a second before the result goes back as
        // in `pickFirst`.
        View button = recorder.getWindow().getDecorView().findViewById(android.R.id.content);
        button = ((android.view.ViewGroup) button).getChildAt(0);
        tap(button);
        SystemClock.sleep(1100);
        tap(button);
        shadowOf(screen).receiveResult(asked, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    @Test
    public void courseMenuOpensListThatPagesSearchesByTagAndKeepsSearchHistory() {
        // Adds questions 7 to 14 for course 1 by user 3, with no files or tags, making fourteen.
        // Each content ends in its id so the newest-first order can be read off the rows.
        for (int i = 7; i <= 14; i++) {
            server.data.getAsJsonArray("questionThreads").add(GsonUtils.parseJson("{\"id\":" + i + ",\"courseId\":1,\"userId\":3,"
                    + "\"taskId\":0,\"videoAskTime\":0,\"source\":\"app\",\"title\":\"\",\"content\":\"问题 " + i + "\",\"tags\":[],"
                    + "\"fileIds\":[],\"createdTime\":\"2024-03-02T10:00:00+08:00\"}", JsonObject.class));
        }
        loadSchool("20.1.0");
        CourseProjectActivity course = open(CourseProjectActivity.class, new Intent().putExtra("course_project_id", 1));
        waitFor(() -> course.findViewById(R.id.rv_tasks) != null && ((RecyclerView) course.findViewById(R.id.rv_tasks)).getChildCount() > 0);
        // Robolectric only records a started activity, so the test checks the intent's target and
        // then opens that screen itself.
        tap(course, R.id.btn_course_menu_question);
        Intent opened = shadowOf(course).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), opened.getComponent().getClassName());

        ThreadListActivity list = open(ThreadListActivity.class, opened);
        // The first page holds 10 rows, newest first, so question 14 is on top. A pull up then
        // loads the remaining four, and row 13 is question 1 with its 2 replies.
        waitFor(() -> rows(list, R.id.rv_thread_list) == 10);
        assertEquals("问题 14", text(row(list, R.id.rv_thread_list, 0), R.id.tv_thread_content));
        pull(list.findViewById(R.id.xrefreshview), false);
        waitFor(() -> rows(list, R.id.rv_thread_list) == 14);
        assertEquals("Java 环境变量怎么配置？", text(row(list, R.id.rv_thread_list, 13), R.id.tv_thread_content));
        assertEquals("2", text(row(list, R.id.rv_thread_list, 13), R.id.tv_replay_sum));

        // no search yet: the hot tags, java the most used
        tap(list, R.id.rl_search);
        // With no search history, the search panel lists five hot tags.
        waitFor(() -> rows(list, R.id.rv_history) == 5);
        assertEquals("java", text(row(list, R.id.rv_history, 0), R.id.tv_keyword));
        // Typing a single character narrows the suggestions to one row. Tapping it runs that
        // search, which matches one question.
        type(list, R.id.et_search_thread, "循");
        waitFor(() -> rows(list, R.id.rv_history) == 1);
        tap(row(list, R.id.rv_history, 0));
        waitFor(() -> rows(list, R.id.rv_thread_list) == 1);
        assertEquals("循环怎么写", text(row(list, R.id.rv_thread_list, 0), R.id.tv_thread_content));
        EditText search = list.findViewById(R.id.et_search_thread);
        search.setText("代码");
        // Setting the text and calling `onEditorAction` with IME_ACTION_SEARCH acts as pressing
        // the keyboard's search key. It reaches the EditText's registered OnEditorActionListener.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // the list holds one row before and after the search: wait for the new one
        waitFor(() -> rows(list, R.id.rv_thread_list) == 1
                && "这段代码为什么报错".equals(text(row(list, R.id.rv_thread_list, 0), R.id.tv_thread_content)));

        // Leaving the results brings back the unfiltered first page of 10.
        tap(list, R.id.iv_search_result_back);
        waitFor(() -> rows(list, R.id.rv_thread_list) == 10);
        tap(list, R.id.rl_search);
        // History is newest first and holds both searches: the typed keyword and the tapped
        // suggestion, saved as its full word.
        assertEquals("代码", text(row(list, R.id.rv_history, 0), R.id.tv_history_item_name));
        assertEquals(2, rows(list, R.id.rv_history));
        tap(row(list, R.id.rv_history, 0).findViewById(R.id.iv_delete));
        // Read through `ThreadServiceImpl` directly, so the check shows the deletion reached
        // stored history and not only the adapter.
        assertEquals("[循环]", new ThreadServiceImpl().getSearchHistoryList().toString());
        assertEquals(1, rows(list, R.id.rv_history));
        tap(list, R.id.tv_history_clear);
        // Clearing empties stored history, and the panel falls back to the five hot tags.
        waitFor(() -> rows(list, R.id.rv_history) == 5);
        assertEquals(Collections.emptyList(), new ThreadServiceImpl().getSearchHistoryList());
    }

    @Test
    public void searchWithNoResultEmptiesTheListAndSaysSo() {
        ThreadListActivity list = list();
        tap(list, R.id.rl_search);
        EditText search = list.findViewById(R.id.et_search_thread);
        search.setText("没有的问题");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list, R.id.rv_thread_list) == 0);
        // A search with no match empties the list, down to 0 rows, and shows the empty-search
        // toast instead of keeping old rows.
        assertEquals(list.getString(R.string.thread_search_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowAttachmentsPlayAudioInlineOpenVideoAndPictures() {
        ThreadListActivity list = list();
        // Rows run newest first: row 4 is question 2 with audio, row 3 question 3 with video, and
        // row 2 question 4 with two pictures.
        LottieAnimationView audio = row(list, R.id.rv_thread_list, 4).findViewById(R.id.iv_thread_post_audio);
        assertEquals("5\"", text(row(list, R.id.rv_thread_list, 4), R.id.tv_audio_length));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects the shadow of every MediaPlayer created from here on, so
        // the player the row builds can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(audio);
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Playback fetches attachment 1 of thread 2 from the server before starting.
        assertTrue(server.log.contains("GET /api/courses/1/threads/2/attachments/1"));
        tap(audio);
        // A second tap stops playback inline, and the player reaches END, the state after
        // `release()`.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        tap(row(list, R.id.rv_thread_list, 3).findViewById(R.id.iv_video_cover));
        Intent player = started(list);
        assertEquals(SimplePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra(SimplePlayerActivity.URL).endsWith("/thread_files/2"));

        LinearLayout pictures = row(list, R.id.rv_thread_list, 2).findViewById(R.id.ll_post_images);
        // The picture strip has a third slot that stays INVISIBLE for two pictures. It keeps its
        // space, unlike GONE.
        assertEquals(View.INVISIBLE, pictures.getChildAt(2).getVisibility());
        tap(pictures.getChildAt(1));
        Intent viewer = shadowOf(list).getNextStartedActivity();
        ThreadImageViewActivity images = open(ThreadImageViewActivity.class, viewer);
        // Tapping the second picture opens the viewer on it, labelled 2 of 2, with a pager of both
        // pictures.
        assertEquals("2/2", ((TextView) images.findViewById(R.id.images_label)).getText().toString());
        assertEquals(2, ((ViewPager) images.findViewById(R.id.images_pager)).getAdapter().getCount());
        waitFor(() -> server.log.contains("GET /api/courses/1/threads/4/attachments/4"));
    }

    @Test
    public void detailShowsQuestionPostsItsVideoAndTheTaskVideoItWasAskedAt() {
        // Question 3 has a video and was asked at second 65 of task 1, here opened read-only as a
        // guest.
        ThreadDetailActivity detail = detail(3, ThreadDetailActivity.GUEST);
        tap(detail, R.id.iv_play_button);
        Intent video = started(detail);
        assertTrue(video.getStringExtra(SimplePlayerActivity.URL).endsWith("/thread_files/2"));
        waitFor(() -> text(detail.findViewById(R.id.tv_task_name), R.id.tv_task_name).equals("课程介绍"));
        tap(detail, R.id.iv_task_play);
        Intent task = started(detail);
        assertTrue(task.getStringExtra(SimplePlayerActivity.URL).endsWith("/player/videos/lesson-1.mp4"));
        // The task player starts at 60000 ms, not at the 65000 ms of the ask time.
        assertEquals(60000, task.getLongExtra(SimplePlayerActivity.START_MS, 0));

        // the author reads a rich (web) answer full screen, its picture larger
        login(1);
        // The second entry of `threadPosts` becomes a web post whose HTML embeds thread file 3 as
        // an image. The edit comes before `detail` opens because posts are loaded on open, and
        // this post shows as row 2 of thread 1 (the question is row 0).
        server.data.getAsJsonArray("threadPosts").get(1).getAsJsonObject().addProperty("source", "web");
        server.data.getAsJsonArray("threadPosts").get(1).getAsJsonObject()
                .addProperty("content", "<p>我也遇到了<img src=\"" + server.url() + "/thread_files/3\"></p>");
        ThreadDetailActivity replies = detail(1, ThreadDetailActivity.USER);
        tap(row(replies, R.id.rv_thread_post_list, 2).findViewById(R.id.tv_text));
        ThreadPostMultiTextActivity rich = open(ThreadPostMultiTextActivity.class, started(replies));
        TextView html = rich.findViewById(R.id.tv_thread_post_multi_text);
        assertTrue(html.getText().toString().startsWith("我也遇到了"));
        // The TextView's text is copied into a SpannableStringBuilder to query its ClickableSpans.
        // The first span is the embedded image's, and its `onClick` opens ViewPagerActivity on the
        // image URL.
        SpannableStringBuilder spans = new SpannableStringBuilder(html.getText());
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(html);
        Intent picture = started(rich);
        assertEquals(ViewPagerActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(server.url() + "/thread_files/3", picture.getStringExtra("url"));
    }

    @Test
    public void repliesOfTextPictureAudioAndVideoAreUploadedAndAppear() throws IOException {
        // User 1 asked question 1, so the detail opens in USER mode with the input bar. A sent
        // text adds row 3, making 4 rows, and clears the input.
        login(1);
        ThreadDetailActivity detail = detail(1, ThreadDetailActivity.USER);
        type(detail, R.id.et_input_text, "谢谢老师");
        tap(detail, R.id.tv_input_send);
        waitFor(() -> rows(detail, R.id.rv_thread_post_list) == 4);
        assertEquals("谢谢老师", text(row(detail, R.id.rv_thread_post_list, 3), R.id.tv_text));
        assertEquals("", text(detail.findViewById(R.id.et_input_text), R.id.et_input_text));

        // The device picture must exist before the image input is tapped, so the selector has one
        // picture to offer. Picking it uploads a post whose file record carries content.
        devicePicture();
        tap(detail, R.id.iv_input_image);
        pickFirst(detail);
        waitFor(() -> rows(detail, R.id.rv_thread_post_list) == 5);
        assertTrue(file(posts(1).get(3)).has("content"));
        tap(row(detail, R.id.rv_thread_post_list, 4).findViewById(R.id.iv_image));
        assertEquals(ViewPagerActivity.class.getName(), started(detail).getComponent().getClassName());

        // a text after a picture goes without the picture's file
        type(detail, R.id.et_input_text, "看明白了");
        tap(detail, R.id.tv_input_send);
        waitFor(() -> posts(1).size() == 5);
        // The post's `fileIds` is empty, so the earlier picture was not attached again.
        assertEquals(0, posts(1).get(4).getAsJsonArray("fileIds").size());

        // Holding the speak button shows the recording animation. Releasing after 1200 ms uploads
        // audio with `audioLength` 1, shown as 1". The list then holds 7 rows, six posts plus the
        // question.
        tap(detail, R.id.iv_input_voice);
        View speak = detail.findViewById(R.id.tv_input_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_audio_anim_container).getVisibility());
        SystemClock.sleep(1200);
        touch(speak, MotionEvent.ACTION_UP);
        waitFor(() -> posts(1).size() == 6);
        assertEquals(1, file(posts(1).get(5)).get("audioLength").getAsInt());
        waitFor(() -> rows(detail, R.id.rv_thread_post_list) == 7);
        assertEquals("1\"", text(row(detail, R.id.rv_thread_post_list, 6), R.id.tv_audio_length));

        tap(detail, R.id.iv_input_video);
        // The recorded video is uploaded as a file whose name ends in .mp4, and it appears as the
        // eighth row.
        recordVideo(detail);
        waitFor(() -> posts(1).size() == 7);
        assertTrue(file(posts(1).get(6)).get("name").getAsString().endsWith(".mp4"));
        waitFor(() -> rows(detail, R.id.rv_thread_post_list) == 8);
    }

    @Test
    public void uploadFailingPostsNothingAndSaysWhy() {
        login(1);
        // The token is kept before its session is removed from the server, so the app still sends
        // a token the server no longer accepts. The upload fails with the server's message in a
        // toast, and neither the server's posts (2) nor the list (3 rows) gain an entry.
        String token = WeldemexApp.app.token;
        ThreadDetailActivity detail = detail(1, ThreadDetailActivity.USER);
        server.data.getAsJsonObject("sessions").remove(token);
        tap(detail, R.id.iv_input_voice);
        View speak = detail.findViewById(R.id.tv_input_speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        SystemClock.sleep(1200);
        touch(speak, MotionEvent.ACTION_UP);
        waitFor(() -> "回复失败：not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, posts(1).size());
        assertEquals(3, rows(detail, R.id.rv_thread_post_list));
    }

    @Test
    public void askQuestionWithPicturesAfterLookingAtWhatOthersAsked() throws IOException {
        login(1);
        ThreadPostActivity ask = open(ThreadPostActivity.class, new Intent().putExtra(ThreadPostActivity.COURSE_ID, 1));
        // The first open of the ask screen shows the first-launch dialog and clears the stored
        // flag, so the second open at the end shows none.
        assertNotNull(ask.getSupportFragmentManager().findFragmentByTag("WantedThreadFirstLaunchDialog"));
        assertFalse(new SettingServiceImpl().isFirstLaunchPostThread());
        tap(ask, R.id.tv_wanted);
        // The first tap lists the course's six questions, and their first row carries the want-ask
        // text. The second tap hides that list again.
        waitFor(() -> rows(ask, R.id.rv_want_thread_post) == 6);
        assertEquals(ask.getString(R.string.thread_want_ask), text(row(ask, R.id.rv_want_thread_post, 0), R.id.tv_want_ask_text));
        tap(ask, R.id.tv_wanted);
        assertEquals(View.GONE, ask.findViewById(R.id.xrefreshview).getVisibility());

        tap(ask, R.id.tv_post);
        // Posting with nothing entered shows the empty-post toast and sends nothing.
        assertEquals(ask.getString(R.string.thread_post_empty), ShadowToast.getTextOfLatestToast());
        devicePicture();
        tap(ask, R.id.iv_image);
        pickFirst(ask);
        // One picked picture leaves two items in the attachment list.
        assertEquals(2, rows(ask, R.id.tv_multi_attachment));
        type(ask, R.id.et_content, "数组下标从几开始？");
        tap(ask, R.id.tv_post);
        waitFor(ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // The new question lands at index 6, after the six existing ones, with its text and an
        // uploaded file.
        JsonObject question = server.data.getAsJsonArray("questionThreads").get(6).getAsJsonObject();
        assertEquals("数组下标从几开始？", question.get("content").getAsString());
        assertTrue(file(question).has("content"));

        ThreadPostActivity again = open(ThreadPostActivity.class, new Intent().putExtra(ThreadPostActivity.COURSE_ID, 1));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("WantedThreadFirstLaunchDialog"));
    }

    @Test
    public void myQuestionsAndAnswersShowUnreadRepliesAndReloadOnEvent31() {
        login(1);
        // Two replies by user 2 to question 1 are made before the main screen loads, so its row
        // starts with 2 unread replies.
        reply(1, 2, "看看报错的那一行");
        reply(1, 2, "是少了分号");
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        tap(main, R.id.tv_tab_mine);
        tap(main, R.id.tv_my_thread);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MyThreadFragment);
        // User 1's own questions are two, with question 1 on top. Row 1, question 4, has pictures
        // and no text, and its title shows the picture placeholder.
        waitFor(() -> rows(main, R.id.rv_thread) == 2);
        assertEquals("[图片]", text(row(main, R.id.rv_thread, 1), R.id.tv_title));
        assertEquals("2条新回复", text(row(main, R.id.rv_thread, 0), R.id.tv_unread));
        // The answers tab lists the one thread user 1 answered.
        tap(main, R.id.tv_thread_answer);
        waitFor(() -> rows(main, R.id.rv_thread) == 1);
        assertEquals("这段代码为什么报错", text(row(main, R.id.rv_thread, 0), R.id.tv_title));
        tap(main, R.id.tv_thread_post);
        waitFor(() -> rows(main, R.id.rv_thread) == 2);

        reply(2, 4, "图示是对的");
        // Event code 31 makes the list reload, which picks up the new reply on question 4 without
        // reopening the tab.
        EventBus.getDefault().post(new com.weldemex.kuozhi.clean.bean.MessageEvent<>(31));
        waitFor(() -> text(row(main, R.id.rv_thread, 1), R.id.tv_unread).equals("1条新回复"));

        // the thread read in its detail (which posts 31) has no unread replies left
        tap(row(main, R.id.rv_thread, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The row opens the detail in TEACHER mode even though user 1 asked this question.
        assertEquals(ThreadDetailActivity.TEACHER, opened.getStringExtra(ThreadDetailActivity.MODE));
        open(ThreadDetailActivity.class, opened);
        waitFor(() -> text(row(main, R.id.rv_thread, 0), R.id.tv_unread).equals("0条新回复"));
    }

    /** The user answers in the thread of course 1 through the school's API. */
    static void reply(int userId, int threadId, String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", text);
        boolean[] done = {false};
        new ThreadServiceImpl().post(1, threadId, params, new ArrayList<>(), server.login(userId))
                .subscribe(new SubscriberProcessor<Object>() {
                    @Override
                    public void onNext(Object post) {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    /** The user's device has its push register id and has registered it with the school. */
    static void registerForPushes(int userId) {
        // Policy agreement is set first, and ANDROID_ID is given a per-user value. The wait for a
        // push register id then precedes the login. Starting KuozhiActivity signed in registers
        // the device, and the wait for `pushDevices` makes sure the server has it before the
        // activity is torn down.
        new SettingServiceImpl().setAgreeShowPolicyValue(true);
        Settings.Secure.putString(WeldemexApp.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + userId);
        waitFor(() -> new PushServiceImpl().getPushRegId() != null);
        login(userId);
        ActivityController<KuozhiActivity> start = Robolectric.buildActivity(KuozhiActivity.class).setup();
        waitFor(() -> server.data.getAsJsonArray("pushDevices").size() > 0);
        start.pause().stop().destroy();
    }

    static Notification pushed() {
        // Returns the first posted notification once there is at least one.
        waitFor(() -> !NewsTest.notifications().isEmpty());
        return NewsTest.notifications().get(0);
    }

    @Test
    public void pushedReplyReloadsMyThreadsAndItsTapOpensTheThread() throws Exception {
        registerForPushes(1);
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        tap(main, R.id.tv_tab_mine);
        tap(main, R.id.tv_my_thread);
        waitFor(() -> rows(main, R.id.rv_thread) == 2);

        reply(2, 1, "补充一下");
        // The reply by user 2 to question 1 is pushed to user 1's device and also raises that
        // row's unread count to 3.
        Notification notification = pushed();
        assertEquals("teacher_wu 回答了你的问题", notification.extras.getString(Notification.EXTRA_TEXT));
        waitFor(() -> text(row(main, R.id.rv_thread, 0), R.id.tv_unread).equals("3条新回复"));
        // Sending the content intent and idling the looper lets the running app start the detail
        // for thread 1 in USER mode.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(ThreadDetailActivity.THREAD_ID, 0));
        assertEquals(ThreadDetailActivity.USER, opened.getStringExtra(ThreadDetailActivity.MODE));

        // a post pushed into the open thread appears there, one of another thread doesn't
        ThreadDetailActivity detail = detail(1, ThreadDetailActivity.USER);
        reply(2, 4, "图示是对的");
        reply(2, 1, "还有问题吗");
        // Only the pushed post of the open thread (id 5) is fetched and added as a fifth row. The
        // post of thread 4 (id 4) is never requested.
        waitFor(() -> rows(detail, R.id.rv_thread_post_list) == 5);
        assertEquals("还有问题吗", text(row(detail, R.id.rv_thread_post_list, 4), R.id.tv_text));
        assertTrue(server.log.contains("GET /api/courses/1/thread_posts/5"));
        assertFalse(server.log.contains("GET /api/courses/1/thread_posts/4"));
    }

    @Test
    public void pushTappedWithTheAppClosedOpensTheThreadOverTheMainScreen() throws Exception {
        // User 2, the course teacher, gets the push when user 3 asks question 7.
        registerForPushes(2);
        boolean[] asked = {false};
        new ThreadServiceImpl().postQuestionThread(1, "这里怎么理解？", new ArrayList<>(), 0, 0, server.login(3))
                .subscribe(new SubscriberProcessor<Object>() {
                    @Override
                    public void onNext(Object thread) {
                        asked[0] = true;
                    }
                });
        waitFor(() -> asked[0]);
        Notification notification = pushed();
        assertEquals("chen 提了一个问题", notification.extras.getString(Notification.EXTRA_TEXT));
        // the app has no screen left (those of earlier tests included)
        ((List<?>) ReflectionHelpers.getStaticField(Utils.class, "ACTIVITIES")).clear();
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(WeldemexApp.app).getNextStartedActivity();
        // With no screen open, the tap launches KuozhiActivity carrying the detail target, thread
        // 7 and TEACHER mode as extras.
        assertEquals(KuozhiActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(ThreadDetailActivity.class, launch.getSerializableExtra(DefaultPageActivity.INTENT_TARGET));
        assertEquals(7, launch.getIntExtra(ThreadDetailActivity.THREAD_ID, 0));
        assertEquals(ThreadDetailActivity.TEACHER, launch.getStringExtra(ThreadDetailActivity.MODE));

        // KuozhiActivity passes the target on in the intent it starts. DefaultPageActivity is
        // built with those extras and then starts the detail for thread 7 itself.
        KuozhiActivity start = Robolectric.buildActivity(KuozhiActivity.class, launch).setup().get();
        Intent splash = shadowOf(start).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class, splash.getSerializableExtra(DefaultPageActivity.INTENT_TARGET));
        DefaultPageActivity main = Robolectric.buildActivity(DefaultPageActivity.class,
                new Intent(WeldemexApp.app, DefaultPageActivity.class).putExtras(splash)).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra(ThreadDetailActivity.THREAD_ID, 0));
    }

    @Test
    public void guestReadsUserAndTeacherReply() {
        // Row 5 is question 1, the oldest. Signed out the mode is GUEST. User 1, the asker, gets
        // USER and user 2, the teacher, gets TEACHER. User 3 answered the question but did not ask
        // it, so the mode falls back to GUEST.
        ThreadListActivity list = list();
        tap(row(list, R.id.rv_thread_list, 5));
        assertEquals(ThreadDetailActivity.GUEST, started(list).getStringExtra(ThreadDetailActivity.MODE));
        login(1);
        tap(row(list, R.id.rv_thread_list, 5));
        assertEquals(ThreadDetailActivity.USER, started(list).getStringExtra(ThreadDetailActivity.MODE));
        login(2);
        tap(row(list, R.id.rv_thread_list, 5));
        assertEquals(ThreadDetailActivity.TEACHER, started(list).getStringExtra(ThreadDetailActivity.MODE));
        login(3);
        tap(row(list, R.id.rv_thread_list, 5));
        assertEquals(ThreadDetailActivity.GUEST, started(list).getStringExtra(ThreadDetailActivity.MODE));

        // A guest gets the read-only post adapter, with no input bar. The teacher gets the reply
        // adapter and the input bar.
        ThreadDetailActivity guest = detail(1, ThreadDetailActivity.GUEST);
        assertTrue(((RecyclerView) guest.findViewById(R.id.rv_thread_post_list)).getAdapter() instanceof ThreadDetailPostAdapter);
        assertEquals(View.GONE, guest.findViewById(R.id.message_input_view).getVisibility());
        assertEquals("在系统属性里添加 JAVA_HOME", text(row(guest, R.id.rv_thread_post_list, 1), R.id.tv_thread_post_content));
        login(2);
        ThreadDetailActivity teacher = detail(1, ThreadDetailActivity.TEACHER);
        assertTrue(((RecyclerView) teacher.findViewById(R.id.rv_thread_post_list)).getAdapter() instanceof ThreadDetailReplayAdapter);
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.message_input_view).getVisibility());
        // the teacher's own answer on the sending side
        assertNotNull(row(teacher, R.id.rv_thread_post_list, 1).findViewById(R.id.tv_text));
    }

    @Test
    public void guestReadsReplyWithFourPicturesShowingTheFirstThree() {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "四张图");
        // The reply carries four file ids, each of files 3 and 4 twice. The guest's row still
        // holds only three picture views.
        new ThreadServiceImpl().post(1, 4, params, Arrays.asList(3, 4, 3, 4), server.login(1)).subscribe();
        waitFor(() -> posts(4).size() == 1);
        ThreadDetailActivity guest = detail(4, ThreadDetailActivity.GUEST);
        LinearLayout pictures = row(guest, R.id.rv_thread_post_list, 1).findViewById(R.id.ll_post_images);
        assertEquals(3, pictures.getChildCount());
    }

    @Test
    public void threadNotificationOpensTheThreadFromSchool10() {
        // Signs in through NewsTest and loads the older school version. There, a reply to question
        // 1 counts as one unread thread notice, and tapping that notice opens thread 1.
        NewsTest.login(1);
        loadSchool("10.0.0");
        reply(2, 1, "看公告");
        waitFor(() -> NewsTest.unread("thread") == 1);
        CourseNotificationActivity threads = open(CourseNotificationActivity.class,
                new Intent(WeldemexApp.app, CourseNotificationActivity.class).putExtra("type", "thread"));
        tap(row(threads, R.id.listview, 0));
        Intent opened = shadowOf(threads).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(ThreadDetailActivity.THREAD_ID, 0));
    }
}
