/*
 * Drives the course screen and the task screens it starts under Robolectric, against the test
 * server whose JSON data the tests read and change. Each test begins with user 3 signed in, school
 * version 20.1.0 loaded, the app's player service bound to one instance the tests can query, and
 * both audio tracks' lengths registered with the shadow media player. A test opens a task by title
 * from course 4's catalog, or builds the audio screen's intent itself. It then moves the screen on
 * with taps and main-looper time, and checks both what is shown and what reached the server:
 * statuses in "taskResults", rows in "taskRecords" and request lines in the server log.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.task.audio.document.AudioDocumentActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.download.MaterialLessonActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.ppt.PPTLessonActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.videoplayer.service.AudioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import utils.FileIOUtils;

/**
 * The task screens that the course screen opens, against course.json's course 4 (user 3 learns
 * it; enableFinish 0) and task_media.json: two audio tasks, a video, materials, a PPT, a document.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends AccountTest {
    /**
     * The one service instance whose binder every bind to the player service returns, so play
     * state and position are read from the same object the screens drive; a new one is built
     * before each test.
     */
    private AudioPlayerService mAudioService;

    @Before
    public void learner() {
        NewsTest.login(3);
        loadSchool("20.1.0");
        // Android binds the app's player service; Robolectric hands on the binder it is given
        mAudioService = Robolectric.buildService(AudioPlayerService.class).create().get();
        // The binder is taken once here, so every screen that binds during the test gets this same
        // mAudioService.
        shadowOf(WeldemexApp.app).setComponentNameAndServiceForBindService(
                new ComponentName(WeldemexApp.app, AudioPlayerService.class), mAudioService.onBind(null));
        // the shadow player plays an audio file for the seconds its file lasts
        for (String track : new String[]{"track-1.wav", "track-2.wav"}) {
            // The length comes from the server's own "taskFiles" data, so the shadow duration
            // matches what the server declares; a 3-second file gives 3000 ms, which the first
            // audio test expects to see as 00:03.
            int seconds = server.data.getAsJsonObject("taskFiles").getAsJsonObject(track).get("seconds").getAsInt();
            // The data source must be exactly the URL the app plays, or the shadow player finds no
            // media info; the second MediaInfo argument is the preparation delay, so preparing
            // finishes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/task_files/" + track),
                    new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
    }

    /** Course 4's screen with the task of that title tapped in its catalog. */
    private static CourseProjectActivity openTask(String title) {
        // The extra selects course 4, the one the user learns.
        Intent intent = new Intent(WeldemexApp.app, CourseProjectActivity.class).putExtra("course_project_id", 4);
        CourseProjectActivity course = open(CourseProjectActivity.class, intent);
        // The catalog loads from the server after the screen opens, so the row is null until the
        // list has bound it.
        waitFor(() -> row(course, title) != null);
        // Depending on the task type, the tap either starts another screen, read back with next,
        // or shows the task inside this course screen.
        tap(row(course, title));
        return course;
    }

    /**
     * Only rows the RecyclerView has laid out as children are searched, and the first whose title
     * matches wins; it returns null while the list is missing or no row matches.
     */
    private static View row(CourseProjectActivity course, String title) {
        RecyclerView tasks = course.findViewById(R.id.rv_tasks);
        for (int i = 0; tasks != null && i < tasks.getChildCount(); i++) {
            TextView text = tasks.getChildAt(i).findViewById(R.id.tv_task_title);
            // contentEquals compares against the CharSequence itself, so styled title text still
            // matches.
            if (text != null && title.contentEquals(text.getText())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Takes the intent the given screen last started, asserts it targets the expected class, and
     * opens that same intent, so the extras the course screen put in reach the new screen.
     */
    private static <T extends FragmentActivity> T next(FragmentActivity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static String text(View root, int id) {
        // Throws if the id is absent or the view is not a TextView, which a test then reports as a
        // failure.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the status of the first "taskResults" entry for user 3 and this task, or null when
     * the task has no result yet, which the tests read as unfinished.
     */
    private static String result(int taskId) {
        for (JsonElement result : server.data.getAsJsonArray("taskResults")) {
            JsonObject r = result.getAsJsonObject();
            if (r.get("userId").getAsInt() == 3 && r.get("taskId").getAsInt() == taskId) {
                return r.get("status").getAsString();
            }
        }
        return null;
    }

    /**
     * Builds the extras the audio screen reads, skipping the catalog; only task ids 10 and 11 are
     * used, and any id other than 10 gets the second recording's title.
     */
    private AudioDocumentActivity audio(int taskId) {
        CourseTaskBean task = new CourseTaskBean();
        task.id = taskId;
        task.title = taskId == 10 ? "第一段录音" : "第二段录音";
        task.type = "audio";
        CourseProject course = new CourseProject();
        course.id = 4;
        Intent intent = new Intent(WeldemexApp.app, AudioDocumentActivity.class).putExtra("course_task", task)
                .putExtra("course", course);
        return open(AudioDocumentActivity.class, intent);
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that time, which lets the
     * shadow player reach the end of a track.
     */
    private void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void anAudioTaskPlaysWithItsDocumentAndFinishesAtItsEnd() {
        AudioDocumentActivity audio = next(openTask("第一段录音"), AudioDocumentActivity.class);
        TextView document = audio.findViewById(R.id.tv_audio_document);
        // The document text and playback arrive separately, so the wait covers both.
        waitFor(() -> document.getText().toString().contains("变量是有名字的盒子") && mAudioService.isPlaying());
        // This track has a document, so the no-document layout stays hidden.
        assertFalse(audio.findViewById(R.id.rl_no_audio_doc).isShown());
        // The first image in the document's spanned text; its drawable loads after the text does.
        ImageSpan figure = ((Spanned) document.getText()).getSpans(0, document.length(), ImageSpan.class)[0];
        waitFor(() -> figure.getDrawable().getBounds().width() == 120);
        // The 3000 ms duration registered for the first track is shown as minutes and seconds.
        assertEquals("00:03", text(audio.getWindow().getDecorView(), R.id.tv_end_time));

        // Forward and back each move by 2000 ms: 0 becomes 2000, then back to 0.
        tap(audio, R.id.iv_play_forward);
        assertEquals(2000, mAudioService.getTime());
        tap(audio, R.id.iv_play_back);
        assertEquals(0, mAudioService.getTime());
        // Choosing 1.5 in the speed dialog both relabels the button and is stored in the player
        // settings.
        tap(audio, R.id.tv_speed);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_15_speed));
        assertEquals("1.5x", text(audio.getWindow().getDecorView(), R.id.tv_speed));
        assertEquals(1.5f, new SettingServiceImpl().getPlayerConfig().getMultiple(), 0);
        tap(audio, R.id.iv_audio_switch);
        assertEquals(audio.getString(R.string.font_more), text(audio.getWindow().getDecorView(), R.id.iv_audio_switch));

        // pausing sends the time listened; the end finishes the task, and single mode plays it again
        tap(audio, R.id.iv_play);
        // The first tap pauses, and pausing sends the doing event for task 10.
        waitFor(() -> server.log.contains("PATCH /api/courses/4/tasks/10/events/doing"));
        // The second tap resumes; four seconds then pass the 3-second end of the track.
        tap(audio, R.id.iv_play);
        playFor(4);
        // The end writes the finish status and shows the dialog tagged mTaskFinishDialog.
        waitFor(() -> "finish".equals(result(10)) && audio.getSupportFragmentManager().findFragmentByTag("mTaskFinishDialog") != null);
        // Still playing, with the same title, because single mode restarts the same task.
        assertTrue(mAudioService.isPlaying());
        assertEquals("第一段录音", text(audio.getWindow().getDecorView(), R.id.tv_title));
    }

    /**
     * Loop mode is stored before the screen opens, so the screen reads it at start.
     */
    @Test
    public void loopModePlaysTheNextAudioTaskAndFinishesEachAtItsEnd() {
        new SettingServiceImpl().setPlayerRecycle();
        AudioDocumentActivity audio = audio(10);
        waitFor(mAudioService::isPlaying);
        playFor(4);
        // Four seconds pass the end of the first track, after which the screen moves on to task
        // 11.
        waitFor(() -> "第二段录音".equals(text(audio.getWindow().getDecorView(), R.id.tv_title)) && mAudioService.isPlaying());
        // the second track has no document
        waitFor(() -> audio.findViewById(R.id.rl_no_audio_doc).isShown());
        // Task 10 finished at its end, while task 11 has no result until its own end.
        assertEquals("finish", result(10));
        assertNull(result(11));
        playFor(3);
        waitFor(() -> "finish".equals(result(11)));
        // After the last task the player stops instead of starting again from the first.
        assertFalse(mAudioService.isPlaying());
    }

    @Test
    public void theTimeLimitPausesTheAudioAndSaysSo() {
        // the school limits task 11 to 2 seconds (course.json's watchLimit)
        AudioDocumentActivity audio = next(openTask("第二段录音"), AudioDocumentActivity.class);
        waitFor(mAudioService::isPlaying);
        // The time-limit alert is tagged ESAlertDialog and playback is paused once it shows.
        waitFor(() -> audio.getSupportFragmentManager().findFragmentByTag("ESAlertDialog") != null);
        assertFalse(mAudioService.isPlaying());
        // Idling runs the pending UI update that swaps the play button's icon back to play.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.play_circle, shadowOf(((ImageView) audio.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aVideoPlaysInTheCourseScreenFromWhereTheUserWasAndRecordsIt() {
        // The test keeps this very object, so when the server updates the record, the new
        // lastLearnTime is read back from it; 42 is in seconds.
        JsonObject record = new JsonObject();
        record.addProperty("userId", 3);
        record.addProperty("taskId", 12);
        record.addProperty("lastLearnTime", "42");
        server.data.getAsJsonArray("taskRecords").add(record);
        // An ActivityController is used so the test can drive pause, stop, start and resume
        // itself.
        ActivityController<CourseProjectActivity> controller = Robolectric.buildActivity(CourseProjectActivity.class,
                new Intent(WeldemexApp.app, CourseProjectActivity.class).putExtra("course_project_id", 4)).setup();
        CourseProjectActivity course = controller.get();
        waitFor(() -> row(course, "演示视频") != null);
        tap(row(course, "演示视频"));
        waitFor(() -> video(course) != null);
        ShadowVideoView video = shadowOf(video(course));
        // Playback starts asynchronously once the video view has been added.
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(server.url() + "/task_files/demo.mp4", video.getVideoURIString());
        // The record's 42 seconds become a start position of 42000 ms.
        assertEquals(42000, video(course).getCurrentPosition());
        assertTrue(course.findViewById(R.id.icon_audio).isShown());
        assertFalse(course.findViewById(R.id.tv_latest_task_title).isShown());

        // a call pauses it; leaving the screen sends the time watched and where the user is
        shadowOf((TelephonyManager) course.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The ringing call state alone pauses the video.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Seeking to 50000 ms makes the time reported on leaving 50 seconds.
        video(course).seekTo(50000);
        // Pause then stop is what leaving the screen looks like to the activity.
        controller.pause().stop();
        waitFor(() -> "50".equals(record.get("lastLearnTime").getAsString()) && server.log.contains("PATCH /api/courses/4/tasks/12/events/doing"));
        controller.start().resume();
        // Calling the completion listener directly stands for the video reaching its end, which
        // writes the finish status.
        video.getOnCompletionListener().onCompletion(null);
        waitFor(() -> "finish".equals(result(12)));

        // without the school's record, the one kept here
        record.addProperty("lastLearnTime", "0");
        // With the server's record set to 0, a start at 50000 ms can only come from the position
        // the app kept itself.
        tap(row(course, "演示视频"));
        waitFor(() -> video(course) != null && video(course).getCurrentPosition() == 50000);
    }

    /**
     * Returns the first VideoView among the play layout's direct children, or null until the
     * player has added one.
     */
    private static VideoView video(CourseProjectActivity course) {
        View playLayout = course.findViewById(R.id.rl_play_layout);
        for (int i = 0; i < ((android.view.ViewGroup) playLayout).getChildCount(); i++) {
            if (((android.view.ViewGroup) playLayout).getChildAt(i) instanceof VideoView) {
                return (VideoView) ((android.view.ViewGroup) playLayout).getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sets up what a download needs in Robolectric (the download library's provider, storage
     * permissions, mounted external storage, free space in the work space, a connected Wi-Fi
     * network), then opens the materials task and waits for its three rows.
     */
    private static MaterialLessonActivity materials() {
        // Android starts the providers of the manifest, okdownload's among them
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.alnotia.app.com.liulishuo.okdownload");
        shadowOf(WeldemexApp.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks for the work space path,
        // so a free-space check finds room.
        ShadowStatFs.registerStats(AppUtil.getWorkSpace(), 1000, 1000, 1000);
        ConnectivityManager connectivity = (ConnectivityManager) WeldemexApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports Wi-Fi and connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MaterialLessonActivity materials = next(openTask("课程资料"), MaterialLessonActivity.class);
        waitFor(() -> ((RecyclerView) materials.findViewById(R.id.rv_content)).getChildCount() == 3);
        return materials;
    }

    /**
     * Returns a row by child index, not by adapter position.
     */
    private static View material(MaterialLessonActivity materials, int position) {
        return ((RecyclerView) materials.findViewById(R.id.rv_content)).getChildAt(position);
    }

    /**
     * Downloads land under the work space, per school domain, then user 3, then task 13, then the
     * file's id.
     */
    private static File folder(int fileId) {
        return new File(AppUtil.getWorkSpace(), "material/" + WeldemexApp.app.domain + "/3/13/" + fileId);
    }

    @Test
    public void aMaterialDownloadsIntoTheUsersFolderFinishesTheTaskAndOpens() throws Exception {
        MaterialLessonActivity materials = materials();
        assertEquals("课程讲义", text(material(materials, 0), R.id.tv_title));
        // The handout's 2048 bytes are shown as 2.05 kB, since 2048 / 1000 rounds to 2.05.
        assertEquals("2.05 kB", text(material(materials, 0), R.id.tv_subtitle));
        assertEquals("第一章的讲义", text(material(materials, 0), R.id.tv_description));
        assertEquals("外部链接", text(material(materials, 2), R.id.tv_subtitle));
        // Nothing is finished before any material is downloaded.
        assertEquals(null, result(13));

        tap(material(materials, 0));
        waitFor(() -> "已下载".equals(text(material(materials, 0), R.id.tv_subtitle)));
        File handout = new File(folder(31), "handout.pdf");
        assertEquals(2048, handout.length());
        // The server's file body starts with the file's own name and a newline.
        assertTrue(new String(Files.readAllBytes(handout.toPath())).startsWith("handout.pdf\n"));
        // Finishing the download also finishes the task.
        waitFor(() -> "finish".equals(result(13)));

        // Once the file is on disk, a second tap opens it with a view intent of its PDF type.
        tap(material(materials, 0));
        Intent open = started(materials);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void aMaterialOnDiskShowsDownloadedAndFinishesTheTaskAndALinkOpens() throws Exception {
        // The zip is written into file 32's folder before the screen opens, with 3000 zero bytes.
        File zip = new File(folder(32), "examples.zip");
        FileIOUtils.createOrExistsFile(zip);
        Files.write(zip.toPath(), new byte[3000]);
        MaterialLessonActivity materials = materials();
        // A file already in its folder is shown as downloaded with no download, while the handout
        // still shows its size.
        assertEquals("已下载", text(material(materials, 1), R.id.tv_subtitle));
        assertEquals("2.05 kB", text(material(materials, 0), R.id.tv_subtitle));
        // A material found on disk finishes the task.
        waitFor(() -> "finish".equals(result(13)));

        // The link row opens its address with a view intent.
        tap(material(materials, 2));
        Intent link = started(materials);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.java.com/", link.getDataString());
    }

    @Test
    public void aPptShowsItsPagesAndFinishesOnTheLast() {
        PPTLessonActivity ppt = next(openTask("课件"), PPTLessonActivity.class);
        ViewPager pages = ppt.findViewById(R.id.ppt_viewpager);
        // The adapter is set only after the pages load, so the count is read after that.
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("1/3", text(ppt.getWindow().getDecorView(), R.id.ppt_page_start));
        // The first page's image loads asynchronously.
        waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // Item 2 is the last of the three pages; idling lets the page counter update.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", text(ppt.getWindow().getDecorView(), R.id.ppt_page_start));
        // Reaching the last page finishes task 14 and shows the finish dialog.
        waitFor(() -> "finish".equals(result(14)) && ppt.getSupportFragmentManager().findFragmentByTag("mTaskFinishDialog") != null);

        // Full screen hides the toolbar and asks for landscape.
        tap(ppt, R.id.ppt_page_screen);
        assertEquals(View.GONE, ppt.findViewById(R.id.toolbar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ppt.getRequestedOrientation());
    }

    @Test
    public void aDocumentPageLoadsInTheCourseScreen() {
        CourseProjectActivity course = openTask("讲义");
        // The document task is shown inside the course screen, in task_container.
        waitFor(() -> course.findViewById(R.id.task_container).isShown());
        // The container's first child is the SDK's web view, whose getView is the platform WebView
        // the shadow can read.
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup) course.findViewById(R.id.task_container)).getChildAt(0);
        android.webkit.WebView view = (android.webkit.WebView) page.getView();
        // The page is task 15's, with the course id and the android client type in the query.
        assertEquals(server.url() + "/task_pages/15?courseId=4&client_type=android", shadowOf(view).getLastLoadedUrl());
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, view.getSettings().getLayoutAlgorithm());
    }
}
