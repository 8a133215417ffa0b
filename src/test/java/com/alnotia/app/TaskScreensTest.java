package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    private AudioPlayerService mAudioService;

    @Before
    public void learner() {
        NewsTest.login(3);
        loadSchool("20.1.0");
        // Android binds the app's player service; Robolectric hands on the binder it is given
        mAudioService = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(WeldemexApp.app).setComponentNameAndServiceForBindService(
                new ComponentName(WeldemexApp.app, AudioPlayerService.class), mAudioService.onBind(null));
        // the shadow player plays an audio file for the seconds its file lasts
        for (String track : new String[]{"track-1.wav", "track-2.wav"}) {
            int seconds = server.data.getAsJsonObject("taskFiles").getAsJsonObject(track).get("seconds").getAsInt();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/task_files/" + track),
                    new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
    }

    /** Course 4's screen with the task of that title tapped in its catalog. */
    private static CourseProjectActivity openTask(String title) {
        Intent intent = new Intent(WeldemexApp.app, CourseProjectActivity.class).putExtra("course_project_id", 4);
        CourseProjectActivity course = open(CourseProjectActivity.class, intent);
        RecyclerView tasks = course.findViewById(R.id.rv_tasks);
        waitFor(() -> row(tasks, title) != null);
        tap(row(tasks, title));
        return course;
    }

    private static View row(RecyclerView tasks, String title) {
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView text = tasks.getChildAt(i).findViewById(R.id.tv_task_title);
            if (text != null && title.contentEquals(text.getText())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends FragmentActivity> T next(FragmentActivity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String result(int taskId) {
        for (JsonElement result : server.data.getAsJsonArray("taskResults")) {
            JsonObject r = result.getAsJsonObject();
            if (r.get("userId").getAsInt() == 3 && r.get("taskId").getAsInt() == taskId) {
                return r.get("status").getAsString();
            }
        }
        return null;
    }

    private AudioDocumentActivity audio(int taskId, int remainTime) {
        CourseTaskBean task = new CourseTaskBean();
        task.id = taskId;
        task.title = taskId == 10 ? "第一段录音" : "第二段录音";
        task.type = "audio";
        CourseProject course = new CourseProject();
        course.id = 4;
        Intent intent = new Intent(WeldemexApp.app, AudioDocumentActivity.class).putExtra("course_task", task)
                .putExtra("course", course).putExtra("remain_time", remainTime);
        return open(AudioDocumentActivity.class, intent);
    }

    private void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void anAudioTaskPlaysWithItsDocumentAndFinishesAtItsEnd() {
        AudioDocumentActivity audio = next(openTask("第一段录音"), AudioDocumentActivity.class);
        TextView document = audio.findViewById(R.id.tv_audio_document);
        waitFor(() -> document.getText().toString().contains("变量是有名字的盒子") && mAudioService.isPlaying());
        assertFalse(audio.findViewById(R.id.rl_no_audio_doc).isShown());
        ImageSpan figure = ((Spanned) document.getText()).getSpans(0, document.length(), ImageSpan.class)[0];
        waitFor(() -> figure.getDrawable().getBounds().width() == 120);
        assertEquals("00:03", text(audio.getWindow().getDecorView(), R.id.tv_end_time));

        tap(audio, R.id.iv_play_forward);
        assertEquals(2000, mAudioService.getTime());
        tap(audio, R.id.iv_play_back);
        assertEquals(0, mAudioService.getTime());
        tap(audio, R.id.tv_speed);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_15_speed));
        assertEquals("1.5x", text(audio.getWindow().getDecorView(), R.id.tv_speed));
        assertEquals(1.5f, new SettingServiceImpl().getPlayerConfig().getMultiple(), 0);
        tap(audio, R.id.iv_audio_switch);
        assertEquals(audio.getString(R.string.font_more), text(audio.getWindow().getDecorView(), R.id.iv_audio_switch));

        // pausing sends the time listened; the end finishes the task, and single mode plays it again
        tap(audio, R.id.iv_play);
        waitFor(() -> server.log.contains("PATCH /api/courses/4/tasks/10/events/doing"));
        tap(audio, R.id.iv_play);
        playFor(4);
        waitFor(() -> "finish".equals(result(10)) && audio.getSupportFragmentManager().findFragmentByTag("mTaskFinishDialog") != null);
        assertTrue(mAudioService.isPlaying());
        assertEquals("第一段录音", text(audio.getWindow().getDecorView(), R.id.tv_title));
    }
}
