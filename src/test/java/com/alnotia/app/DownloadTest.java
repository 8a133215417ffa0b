/*
 * Exercises offline downloading of course 5 end to end under Robolectric, from picking lessons to
 * fetching them and later managing or deleting them. Before each test, learner clears two static
 * singletons, sets up the download provider, logs in user 1, makes that user a member of course 5,
 * reports ample free storage and subscribes the test to EventBus. The helpers open the picker,
 * render its expandable lists as one-line strings, tap rows, confirm the download dialog and run
 * the services the picker started, because Robolectric doesn't run started services by itself.
 * Tests then check those strings, database records, cached JSON, files on disk, recorded events
 * and broadcasts. mHold and mHeld let a test pause a download inside the event subscriber.
 */
package com.alnotia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.component.service.M3U8DownService;
import com.weldemex.kuozhi.clean.component.service.PPTDownloadService;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.download.DownloadSelectActivity;
import com.weldemex.kuozhi.clean.module.main.mine.cache.DownloadManagerActivity;
import com.weldemex.kuozhi.clean.utils.biz.TestpaperFragmentHelper;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.util.M3U8Util;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import utils.GsonUtils;

/**
 * Offline downloads of course 5 of course.json (chapters 排序, 查找 and 图; a video with subtitles, a
 * PPT and a live replay to download, and lessons that can't be: unpublished, a replay not made, an
 * outside video, a PPT on the school's own disk, a text): user 1, made its member here, picks
 * lessons, the services fetch them from the school server stand-in, and the downloads screen
 * manages them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AccountTest {
    /** The events the downloads post: type and lesson. */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    /**
     * JUnit runs this before each test, on a fresh instance. The static fields are cleared first
     * so that database and downloader state from an earlier test is not reused when the provider
     * is set up and the user logs in.
     */
    @Before
    public void learner() throws Exception {
        // the app's database of an earlier test is gone with that test's files
        ReflectionHelpers.setStaticField(SqliteUtil.class, "sUtil", null);
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        // Android creates the manifest's providers at the start, Robolectric at their first use
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        NewsTest.login(1);
        // The membership added here is the last entry of members. thePickerKeeps… removes that
        // last entry to test a non-member, so nothing may be appended to the list after it.
        server.data.getAsJsonArray("members").add(GsonUtils.parseJson("{\"courseId\":5,\"userId\":1}", JsonObject.class));
        // Robolectric's StatFs uses 4096-byte blocks, so 100000 available blocks give about 410
        // MB, well above the 50 MB the picker requires.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        EventBus.getDefault().register(this);
    }

    /** Where set, the download waits at its first file fetched until the test lets it go on. */
    private volatile CountDownLatch mHold;
    /**
     * A test needs only one pause, so one count suffices. Later type-10 events count it down
     * again, which has no effect once it is at zero.
     */
    private final CountDownLatch mHeld = new CountDownLatch(1);

    /**
     * This runs on whatever thread posts the event, so blocking here halts that download.
     */
    @Subscribe
    public void onEvent(MessageEvent<?> event) throws InterruptedException {
        // Only types 10 and 11 are recorded, in the form type:lessonId such as "10:53". The tests
        // compare those strings in the order they were posted.
        if (event.getType() == 10 || event.getType() == 11) {
            mEvents.add(event.getType() + ":" + event.getMessageBody());
        }
        // mHold is volatile because the test thread sets it and the posting thread reads it. Once
        // mHold is counted down, every later await returns at once, so the download runs to its
        // end.
        if (event.getType() == 10 && mHold != null) {
            mHeld.countDown();
            mHold.await();
        }
    }

    /**
     * The lesson list is filled asynchronously, and reading rows before its adapter is set would
     * fail.
     */
    private static DownloadSelectActivity picker(Intent intent) {
        DownloadSelectActivity picker = open(DownloadSelectActivity.class, intent);
        waitFor(() -> list(picker, R.id.el_download).getExpandableListAdapter() != null);
        return picker;
    }

    private static DownloadSelectActivity picker() {
        // Only course_id is passed, without course_project, so no course data is cached (see the
        // assertNull on course-5).
        return picker(new Intent().setClassName("com.alnotia.app", DownloadSelectActivity.class.getName()).putExtra("course_id", 5));
    }

    private static ExpandableListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Groups and their rows: a unit's title, or a lesson's with the state and the selection shown. */
    private static String shown(ExpandableListView list) {
        // Output for course 5 looks like "第1章 排序[第1节 基础排序, 冒泡排序 ●, 排序课件 ●] 第2章 查找[二分查找直播 ○]".
        // Groups are separated by a space and their rows by ", ".
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Views are requested with a null convertView, so each call inflates and binds a fresh
            // view from the adapter's current data.
            text.append(g == 0 ? "" : " ").append(text(adapter.getGroupView(g, true, null, list), R.id.tv_group)).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                // A row whose unit-title block is visible is a chapter heading inside a group. It
                // contributes only its chapter text and never any markers.
                text.append(c == 0 ? "" : ", ").append(row.findViewById(R.id.rl_unit_title).getVisibility() == View.VISIBLE
                        ? text(row, R.id.tv_lesson_chapter) : text(row, R.id.tv_lesson_name));
                // The finish marker comes before the selection marker, and hidden or empty ones
                // are skipped. So a queued lesson reads "冒泡排序 等待下载", and a selectable one reads
                // "冒泡排序 ●" or "冒泡排序 ○".
                for (int id : new int[]{R.id.iv_download_finish, R.id.iv_download_selected}) {
                    if (row.findViewById(R.id.rl_unit_title).getVisibility() != View.VISIBLE && !text(row, id).isEmpty()) {
                        text.append(' ').append(text(row, id));
                    }
                }
            }
            text.append(']');
        }
        return text.toString();
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Hidden views yield "", which is how markers that are not shown drop out of shown().
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private static void tapLesson(ExpandableListView list, int group, int child) {
        // Child (group, child) is converted to its flat position among the visible rows. Child 0
        // of group 0 is the chapter heading, so lessons of the first chapter start at child 1.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // The click handler may post work to the main looper, and idling it applies that work
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Download, on mobile data (Robolectric's network): the question is answered yes. */
    private static void download(FragmentActivity picker) {
        tap(picker, R.id.tv_download);
        // The confirmation appears because Robolectric's network counts as mobile data. The dialog
        // is found by its fragment tag, and its confirm button is pressed.
        tap(((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("PopupDialog")).getView().findViewById(R.id.tv_dialog_confirm));
    }

    /** The picker of course 5 as the course screen opens it. */
    private static DownloadSelectActivity pickerOfTheCourseScreen() {
        loadSchool("20.1.0");
        CourseProjectActivity course = open(CourseProjectActivity.class,
                new Intent().setClassName("com.alnotia.app", CourseProjectActivity.class.getName()).putExtra("course_project_id", 5));
        // The more icon is tapped only after the task list has rows, i.e. once the course has
        // loaded.
        waitFor(() -> course.findViewById(R.id.rv_tasks) != null && ((RecyclerView) course.findViewById(R.id.rv_tasks)).getChildCount() > 0);
        tap(course, R.id.icon_more);
        return picker(started(course));
    }

    /** The services the picker starts for that many lessons, each run as Android runs it. */
    private static List<Service> runServices(int count) throws ClassNotFoundException {
        // started persists across waitFor polls, so services started at different times all
        // accumulate. If more than count were started, the size would pass count and never equal
        // it.
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(WeldemexApp.app).getNextStartedService()) != null; ) {
                started.add(intent);
            }
            return started.size() == count;
        });
        List<Service> services = new ArrayList<>();
        for (Intent intent : started) {
            // Each service is created and then given onStartCommand with flags 0 and startId 1,
            // which runs it as Android would after startService.
            services.add(Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1).get());
        }
        return services;
    }

    /** The lessons at those (group, child) places queued and downloaded. */
    private static void fetch(DownloadSelectActivity picker, int... places) throws ClassNotFoundException {
        ExpandableListView lessons = list(picker, R.id.el_download);
        // places holds (group, child) pairs, so an odd length would read past the end.
        for (int i = 0; i < places.length; i += 2) {
            tapLesson(lessons, places[i], places[i + 1]);
        }
        download(picker);
        runServices(places.length / 2);
        // Waits until no row shows the downloading or waiting text, i.e. every queued lesson has
        // ended.
        waitFor(() -> !shown(lessons).matches(".*(下载中|等待下载).*"));
    }

    private static M3U8DbModel record(int lessonId) {
        // Null when user 1 has no download record for the lesson on the current domain.
        return M3U8Util.queryM3U8Model(WeldemexApp.app, 1, lessonId, WeldemexApp.app.domain, M3U8Util.ALL);
    }

    private static String cached(String key) {
        // Returns the value column of the data_cache row with that key, such as "lesson-50" or
        // "course-5". The tests expect null when no row exists.
        return SqliteUtil.getUtil(WeldemexApp.app).query(cursor -> cursor.getString(cursor.getColumnIndex("value")),
                "select * from data_cache where key = ?", key);
    }

    private static File dir(int lessonId) {
        return M3U8Util.getLessonDir(1, WeldemexApp.app.domain, lessonId);
    }

    @Test
    public void theCourseScreenOpensThePickerWhereChosenLessonsAreQueued() throws Exception {
        DownloadSelectActivity picker = pickerOfTheCourseScreen();
        ExpandableListView lessons = list(picker, R.id.el_download);
        // Child 1 is 冒泡排序 (lesson 50) and child 2 is 排序课件 (lesson 52). The live replay in group 1
        // stays unselected.
        tapLesson(lessons, 0, 1);
        tapLesson(lessons, 0, 2);
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序 ●, 排序课件 ●] 第2章 查找[二分查找直播 ○]", shown(lessons));
        // Choosing the SD menu item is what later yields bitRate 1 in the service intent and 标清 in
        // the cached lesson.
        tap(picker, R.id.tv_video_definition_option);
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_video_sd));
        assertEquals("标清", ((TextView) picker.findViewById(R.id.tv_video_definition_option)).getText().toString());
        download(picker);
        // A record exists as soon as a lesson is queued, before any service runs, so the rows
        // already show the waiting state.
        waitFor(() -> record(50) != null && record(52) != null);
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序 等待下载, 排序课件 等待下载] 第2章 查找[二分查找直播 ○]", shown(lessons));

        Intent video = shadowOf(WeldemexApp.app).getNextStartedService();
        Intent ppt = shadowOf(WeldemexApp.app).getNextStartedService();
        // The two services may start in either order, so they are swapped by class name before
        // checking.
        if (video.getComponent().getClassName().equals(PPTDownloadService.class.getName())) {
            Intent first = video;
            video = ppt;
            ppt = first;
        }
        assertEquals(M3U8DownService.class.getName(), video.getComponent().getClassName());
        assertEquals(50, video.getIntExtra("lessonId", 0));
        assertEquals(1, video.getIntExtra("bitRate", 0));
        assertEquals(PPTDownloadService.class.getName(), ppt.getComponent().getClassName());
        assertEquals(52, ppt.getIntExtra("lessonId", 0));
        LessonItemBean cachedVideo = GsonUtils.parseJson(cached("lesson-50"), LessonItemBean.class);
        assertEquals(3, cachedVideo.getHeadLength());
        assertEquals("标清", cachedVideo.videoDefinitionName);
        assertEquals("算法离线班", GsonUtils.parseJson(cached("course-5"), JsonObject.class).get("title").getAsString());
        // the video's subtitles come with it
        File subtitle = new File(TestpaperFragmentHelper.getSubtitleFileName(WeldemexApp.app.domain, "5", "50", "冒泡排序"));
        byte[] srt = "1\n00:00:00,000 --> 00:00:05,000\n[zh] 冒泡排序\n".getBytes(StandardCharsets.UTF_8);
        waitFor(() -> subtitle.length() == srt.length);
        assertArrayEquals(srt, Files.readAllBytes(subtitle.toPath()));
    }

    @Test
    public void theServicesFetchThePlaylistSegmentsAndPagesAndTheRowsFollow() throws Exception {
        // opened without its course (course_project): the lessons still download
        DownloadSelectActivity picker = picker();
        // Picks 排序课件 (lesson 52) and 二分查找直播 (lesson 53), and runs one service for each.
        fetch(picker, 0, 2, 1, 0);
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序 ○, 排序课件 已下载] 第2章 查找[二分查找直播 已下载]", shown(list(picker, R.id.el_download)));
        assertNull(cached("course-5"));

        M3U8DbModel replay = record(53);
        // All three segments were fetched, and finish 1 marks the record as complete.
        assertEquals(3, replay.totalNum);
        assertEquals(3, replay.downloadNum);
        assertEquals(1, replay.finish);
        // The saved playlist names the segments by local file names, which are stored next to it
        // in the lesson directory.
        assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n2-1.ts\n#EXTINF:10,\n2-2.ts\n#EXTINF:10,\n2-3.ts\n#EXT-X-ENDLIST\n",
                new String(Files.readAllBytes(new File(dir(53), "play.m3u8").toPath()), StandardCharsets.UTF_8));
        byte[] segment = Files.readAllBytes(new File(dir(53), "2-3.ts").toPath());
        assertEquals(2000, segment.length);
        assertTrue(new String(segment, StandardCharsets.UTF_8).startsWith("lesson 53 rate 2 segment 3\n"));
        for (String page : new String[]{"1.png", "2.png", "3.png"}) {
            // Every saved page must decode as an image 64 pixels wide.
            assertEquals(64, BitmapFactory.decodeFile(new File(dir(52), page).getPath()).getWidth());
        }
        assertEquals(3, record(52).totalNum);
        // For each lesson the order is two type-10 events followed by one type-11 event.
        assertEquals("[10:53, 10:53, 11:53]", mEvents.stream().filter(e -> e.endsWith(":53")).collect(Collectors.toList()).toString());
        assertEquals("[10:52, 10:52, 11:52]", mEvents.stream().filter(e -> e.endsWith(":52")).collect(Collectors.toList()).toString());
        assertEquals(6, shadowOf(WeldemexApp.app).getBroadcastIntents().stream()
                .filter(intent -> "android.intent.action.DOWNLOAD_STATUS".equals(intent.getAction())).count());
    }

    @Test
    public void theDownloadsScreenListsByCourseSelectsAllAndDeletesFilesAndRecords() throws Exception {
        DownloadSelectActivity picker = pickerOfTheCourseScreen();
        // one after the other, so that the screen lists them in that order
        fetch(picker, 0, 1);
        fetch(picker, 1, 0);
        File subtitle = new File(TestpaperFragmentHelper.getSubtitleFileName(WeldemexApp.app.domain, "5", "50", "冒泡排序"));
        waitFor(() -> subtitle.length() > 0);
        // one left waiting
        tapLesson(list(picker, R.id.el_download), 0, 2);
        download(picker);
        waitFor(() -> record(52) != null);

        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        tap(main, R.id.tv_tab_mine);
        tap(main, R.id.tv_my_download);
        DownloadManagerActivity manager = open(DownloadManagerActivity.class, started(main));
        ExpandableListView done = list(manager, R.id.el_downloaded);
        // Finished lessons are grouped under the course title and show their definition. Neither
        // lesson had SD chosen, so both show 高清.
        assertEquals("算法离线班[冒泡排序 高清, 二分查找直播 高清]", shown(done));
        assertEquals("算法离线班[排序课件 等待下载]", shown(list(manager, R.id.el_downloading)));

        // The checkbox turns on edit mode, which reveals the tool bar with select-all and delete.
        tap(manager, R.id.checkbox);
        View tools = ((View) done.getParent()).findViewById(R.id.download_tools_layout);
        assertTrue(tools.isShown());
        tap(tools.findViewById(R.id.tv_select_all));
        assertEquals("算法离线班[冒泡排序 高清 ●, 二分查找直播 高清 ●]", shown(done));
        // Tapping 二分查找直播 deselects it, so only 冒泡排序 (lesson 50) is deleted.
        tapLesson(done, 0, 1);
        tap(tools.findViewById(R.id.tv_delete));
        assertEquals("算法离线班[二分查找直播 高清]", shown(done));
        assertFalse(tools.isShown());
        // Deletion removes the record, the cached lesson, the lesson directory and the subtitle,
        // and leaves lesson 53's files in place.
        assertNull(record(50));
        assertNull(cached("lesson-50"));
        assertFalse(dir(50).exists());
        assertFalse(subtitle.exists());
        assertTrue(new File(dir(53), "2-3.ts").exists());
    }

    @Test
    public void theDownloadsScreenTurnedStillEditsAndSelectsAll() throws Exception {
        fetch(pickerOfTheCourseScreen(), 0, 1);
        // recreate() replaces the activity as a configuration change would, and the assertions run
        // against the new instance.
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().recreate().get();
        ExpandableListView done = list(manager, R.id.el_downloaded);
        tap(manager, R.id.checkbox);
        tap(((View) done.getParent()).findViewById(R.id.tv_select_all));
        assertEquals("算法离线班[冒泡排序 高清 ●]", shown(done));
    }

    @Test
    public void thePickerKeepsWhatCanBeDownloadedLocksWhatIsNotLearntAndNeeds50MbFree() {
        // Removes the membership added in learner, so user 1 is no longer a member of course 5.
        server.data.getAsJsonArray("members").remove(server.data.getAsJsonArray("members").size() - 1);
        DownloadSelectActivity picker = picker();
        ExpandableListView lessons = list(picker, R.id.el_download);
        // not shown: unpublished, a replay not made, an outside video, a PPT on the school's disk, a text, a chapter of none of them
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序, 排序课件] 第2章 查找[二分查找直播]", shown(lessons));
        tapLesson(lessons, 0, 1);
        assertEquals("课时未解锁，加入学习后才能下载", ShadowToast.getTextOfLatestToast());
        // Select all marks no lesson for a non-member, even though the button switches to its
        // cancel text.
        tap(picker, R.id.tv_select_all);
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序, 排序课件] 第2章 查找[二分查找直播]", shown(lessons));
        assertEquals("取消全选", ((TextView) picker.findViewById(R.id.tv_select_all)).getText().toString());

        server.data.getAsJsonArray("members").add(GsonUtils.parseJson("{\"courseId\":5,\"userId\":1}", JsonObject.class));
        // 10000 available blocks of 4096 bytes are about 41 MB, under the 50 MB limit, so the
        // download is refused.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        DownloadSelectActivity member = picker();
        tapLesson(list(member, R.id.el_download), 0, 1);
        tap(member, R.id.tv_download);
        assertEquals("手机存储空间不足 50MB，无法下载", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted work run, and the checks confirm that nothing was queued or
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(record(50));
        assertNull(shadowOf(WeldemexApp.app).getNextStartedService());
    }

    @Test
    public void aDownloadedLessonShowsSoIsNotSelectedAndNotFetchedAgain() throws Exception {
        fetch(picker(), 0, 1);
        DownloadSelectActivity again = picker();
        ExpandableListView lessons = list(again, R.id.el_download);
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序 已下载, 排序课件 ○] 第2章 查找[二分查找直播 ○]", shown(lessons));
        tap(again, R.id.tv_select_all);
        // Select all skips the lesson already downloaded and marks the other two.
        assertEquals("第1章 排序[第1节 基础排序, 冒泡排序 已下载, 排序课件 ●] 第2章 查找[二分查找直播 ●]", shown(lessons));
        // tapped anyway: its record stays, and no service starts for it
        tapLesson(lessons, 0, 2);
        tapLesson(lessons, 1, 0);
        tapLesson(lessons, 0, 1);
        download(again);
        // Waits for the third request for lesson 50 in the server log, so the picker's handling of
        // this download has finished before the checks.
        waitFor(() -> server.log.stream().filter("GET /api/lessons/50"::equals).count() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(WeldemexApp.app).getNextStartedService());
        assertEquals(1, record(50).finish);
    }

    @Test
    public void aLessonDeletedWhileItDownloadsStopsAndLeavesNoFiles() throws Exception {
        DownloadSelectActivity picker = picker();
        tapLesson(list(picker, R.id.el_download), 1, 0);
        download(picker);
        // Set after the confirm but before the service runs, so the first type-10 event of lesson
        // 53 blocks that download.
        mHold = new CountDownLatch(1);
        Service service = runServices(1).get(0);
        // From here the service is paused partway, with one of three segments counted, as the
        // row's 1/3 shows.
        waitFor(() -> mHeld.getCount() == 0);

        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ExpandableListView downloading = list(manager, R.id.el_downloading);
        assertEquals("[二分查找直播 下载中 1/3]", shown(downloading));
        tap(manager, R.id.checkbox);
        View tools = ((View) downloading.getParent()).findViewById(R.id.download_tools_layout);
        tap(tools.findViewById(R.id.tv_select_all));
        tap(tools.findViewById(R.id.tv_delete));
        assertEquals("", shown(downloading));
        // Releasing the download after the delete lets the service see the deleted record and stop
        // itself.
        mHold.countDown();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(dir(53).exists());
        assertNull(record(53));
        // Only the one event posted before the pause was recorded, so no type-11 event of 53
        // followed the delete.
        assertEquals("[10:53]", mEvents.toString());
    }
}
