package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.BJYPlayerSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksFragment;
import com.weldemex.kuozhi.clean.module.course.task.menu.question.TaskQuestionActivity;
import com.weldemex.kuozhi.clean.module.course.task.menu.rate.AllReviewActivity;
import com.weldemex.kuozhi.clean.module.course.task.menu.rate.ReviewActivity;
import com.weldemex.kuozhi.clean.utils.biz.CheckVersionUtils;
import com.weldemex.kuozhi.clean.utils.biz.CompatibleUtils;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.zalrerex.media.player.config.AppConfig;
import com.zalrerex.player.activity.LiveNativeActivity;
import com.zalrerex.player.activity.PlaybackNativeActivity;

import org.greenrobot.eventbus.EventBus;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.weldemex.eslive.athena.entity.LiveTicket;
import com.weldemex.eslive.athena.ui.AthenaLivePlayerActivity;
import com.weldemex.v3.eslive.live.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The course screen, its catalog, opening and finishing tasks, reviews and the discussion task,
 * against course.json: user 1 learns course 3 (enableFinish 1), whose first task is finished;
 * user 3 learns none, and course 2 (enableFinish 0) lets a video be tried and a discussion be free.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AccountTest {

    /** The course screen, once its catalog shows. */
    static CourseProjectActivity course(int courseId) {
        loadSchool("20.1.0");
        Intent intent = new Intent().setClassName("com.alnotia.app", CourseProjectActivity.class.getName()).putExtra("course_project_id", courseId);
        return shown(open(CourseProjectActivity.class, intent));
    }

    static CourseProjectActivity shown(CourseProjectActivity activity) {
        waitFor(() -> {
            RecyclerView tasks = activity.findViewById(R.id.rv_tasks);
            return tasks != null && tasks.getChildCount() > 0 && tasks.getChildAt(0).findViewById(R.id.tv_task_title) != null;
        });
        return activity;
    }

    /** The text of the view with that id in each row shown, "|" between. */
    private static String rows(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            rows.append(i == 0 ? "" : "|").append(view == null || view.getVisibility() != View.VISIBLE ? "-"
                    : view instanceof TextView ? ((TextView) view).getText() : "+");
        }
        return rows.toString();
    }

    static void tapRow(Activity activity, int position) {
        tap(((RecyclerView) activity.findViewById(R.id.rv_tasks)).findViewHolderForAdapterPosition(position).itemView);
    }

    private static String result(int userId, int taskId) {
        for (JsonElement result : server.data.getAsJsonArray("taskResults")) {
            JsonObject r = result.getAsJsonObject();
            if (r.get("userId").getAsInt() == userId && r.get("taskId").getAsInt() == taskId) {
                return r.get("status").getAsString();
            }
        }
        return null;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void myStudyOpensTheCourseWithChaptersTasksProgressAndTheNextTask() {
        loadSchool("20.1.0");
        loginAs(1);
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        ListView study = main.findViewById(R.id.lv_list);
        waitFor(() -> study.getAdapter() != null);
        study.performItemClick(null, 0, 0);
        CourseProjectActivity activity = shown(next(main, CourseProjectActivity.class));

        assertEquals("线性结构|树|直播", rows(activity, R.id.rv_header, R.id.tv_header_title));
        assertEquals("数组与链表|数组|数组讨论|链表直播课", rows(activity, R.id.rv_tasks, R.id.tv_task_title));
        assertEquals("-|已完成||", rows(activity, R.id.rv_tasks, R.id.tv_task_label));
        assertEquals("-|-|-|-", rows(activity, R.id.rv_tasks, R.id.iv_task_lock));
        // the next task is in the latest-task bar, and the progress is 1 task of 8
        waitFor(() -> "数组讨论".equals(((TextView) activity.findViewById(R.id.tv_latest_task_title)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_immediate_learn).getVisibility());
        tap(activity, R.id.icon_progress_info);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("已完成 1 / 9 个任务，学习进度 11%\n下一个任务：数组讨论",
                ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        progress.dismiss();

        tap(((RecyclerView) activity.findViewById(R.id.rv_header)).getChildAt(1));
        assertEquals("二叉树|遍历讲解|遍历音频", rows(activity, R.id.rv_tasks, R.id.tv_task_title));
    }

    @Test
    public void aNonMemberOpensFreeAndTrialTasksOnlyAndSeesNoProgress() {
        loginAs(3);
        CourseProjectActivity activity = course(2);
        assertEquals("第一课 环境搭建|第二课 变量|第三课 讨论：为什么学 Java", rows(activity, R.id.rv_tasks, R.id.tv_task_title));
        assertEquals("试看||免费", rows(activity, R.id.rv_tasks, R.id.tv_task_label));
        assertEquals("-|+|-", rows(activity, R.id.rv_tasks, R.id.iv_task_lock));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_course_progress).getVisibility());

        tapRow(activity, 1);
        assertEquals("该任务未解锁", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the trial video plays in the course screen
        tapRow(activity, 0);
        waitFor(() -> activity.findViewById(R.id.icon_audio).isShown());
        tapRow(activity, 2);
        assertEquals(9, started(activity).getIntExtra("lessonId", 0));
    }

    @Test
    public void aTaskOpensItsScreenByTypeAndALiveClassCountsItsTime() {
        loginAs(1);
        CourseProjectActivity activity = course(3);
        waitFor(() -> activity.findViewById(R.id.tv_immediate_learn).isShown());
        tap(activity, R.id.tv_immediate_learn);
        Intent discuss = started(activity);
        assertEquals(TaskQuestionActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals(5, ((CourseTaskBean) discuss.getSerializableExtra("course_task")).id);
        assertEquals(3, discuss.getIntExtra("courseId", 0));
        // the toolbar's button finishes the task opened, and the catalog shows it
        tap(activity, R.id.tv_finish_task);
        waitFor(() -> "finish".equals(result(1, 5)) && !activity.findViewById(R.id.tv_finish_task).isShown());

        tapRow(activity, 3);
        Intent live = started(activity);
        assertEquals(LiveNativeActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(server.url() + "/player/videos/lesson-1.mp4", live.getStringExtra("url"));
        // the time in the live room is the live task's doing event: a minute finishes it
        ActivityController<LiveNativeActivity> room = Robolectric.buildActivity(LiveNativeActivity.class, live).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        room.pause().stop().destroy();
        waitFor(() -> "finish".equals(result(1, 6)));
    }

    @Test
    public void aZalreRexLiveIsValidatedByThePortalAndPlaysThroughP2P() {
        AppConfig.portalHost = server.url();
        loginAs(1);
        CourseProjectActivity activity = course(3);
        tapRow(activity, 3);
        ActivityController<LiveNativeActivity> room = Robolectric.buildActivity(LiveNativeActivity.class, started(activity)).setup();
        VideoView video = (VideoView) ((ViewGroup) room.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(video).getVideoPath() != null);
        String url = server.url() + "/player/videos/lesson-1.mp4";
        assertTrue(ShadowLog.getLogsForTag("ZalreRex").stream().anyMatch(log ->
                log.msg.equals("ZalreRexP2P.getConverUrl(),original=" + url + ",result=" + shadowOf(video).getVideoPath())));
        assertTrue(ShadowLog.getLogsForTag("ZalreRex").stream().anyMatch(log -> log.msg.startsWith("YfCallBack:i=0,s=run ")));
        room.pause().stop().destroy();

        // a video the portal doesn't know is refused with its answer, and nothing plays
        server.find("tasks", 6).addProperty("media", "missing.mp4");
        tapRow(activity, 3);
        ActivityController<LiveNativeActivity> refused = Robolectric.buildActivity(LiveNativeActivity.class, started(activity)).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"valid\":false"));
        assertNull(shadowOf((VideoView) ((ViewGroup) refused.get().findViewById(android.R.id.content)).getChildAt(0)).getVideoPath());
        refused.destroy();
    }

    @Test
    public void aLiveTaskEntersTheRoomOfItsProvider() {
        loginAs(1);
        JsonObject task = server.find("tasks", 6);
        task.addProperty("live", "athena");
        CourseProjectActivity activity = course(3);
        tapRow(activity, 3);
        Intent athena = started(activity);
        assertEquals(AthenaLivePlayerActivity.ACTION, athena.getAction());
        LiveTicket ticket = (LiveTicket) athena.getSerializableExtra(AthenaLivePlayerActivity.LIVE_TICKET);
        assertEquals("lin", ticket.getUser().nickname);
        // the live classroom lets the ticket in
        assertTrue(server.data.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject(ticket.getExtra().getRoomNo())
                .getAsJsonArray("tickets").contains(new com.google.gson.JsonPrimitive(ticket.getExtra().getToken())));

        task.addProperty("live", "eslive");
        tapRow(activity, 3);
        Intent eslive = started(activity);
        assertEquals(LiveActivity.class.getName(), activity.getPackageManager().resolveActivity(eslive, 0).activityInfo.name);
        assertTrue(server.data.getAsJsonObject("eslive").getAsJsonObject("tickets")
                .has(((HashMap<?, ?>) eslive.getSerializableExtra("live_ticket")).get("token").toString()));

        // chapter 直播: the provider's live room entered as the user, a zalrerex replay (its baijiayun replay: below)
        tap(((RecyclerView) activity.findViewById(R.id.rv_header)).getChildAt(2));
        tapRow(activity, 0);
        waitFor(() -> "Live room 20001 (Student lin) runs on alnotia, which this build does not include".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(activity, 2);
        assertEquals(PlaybackNativeActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void aBaijiayunReplaySendsStatisticsStartsWhereItWasLeftAndShowsItsWatermark() {
        BJYPlayerSDK.STATISTICS_HOST = server.url();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ThreadTest.login(1);
        // the replay task of chapter 直播 opens the replay of class 1002 (bjy.json)
        CourseProjectActivity activity = course(3);
        tap(((RecyclerView) activity.findViewById(R.id.rv_header)).getChildAt(2));
        tapRow(activity, 1);
        ActivityController<PBRoomActivity> room = Robolectric.buildActivity(PBRoomActivity.class, started(activity)).setup();
        SeekBar seek = room.get().findViewById(R.id.pb_room_seek);
        waitFor(() -> server.log.contains("GET /bjy/playback/1002/video.mp4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> seek.getProgress() == 3);
        room.pause().stop().destroy();
        JsonArray beacons = server.data.getAsJsonObject("player").getAsJsonArray("beacons");
        waitFor(() -> beacons.size() == 3);
        HashSet<String> events = new HashSet<>();
        HashSet<String> users = new HashSet<>();
        beacons.forEach(beacon -> {
            events.add(beacon.getAsJsonObject().get("event").getAsString());
            users.add(beacon.getAsJsonObject().get("user_name").getAsString() + " " + beacon.getAsJsonObject().get("user_number").getAsString());
        });
        assertEquals(new HashSet<>(Arrays.asList("play", "firstplaywait", "pause")), events);
        assertEquals(Collections.singleton("lin 1"), users);

        tapRow(activity, 1);
        PBRoomActivity again = open(PBRoomActivity.class, started(activity));
        SeekBar seekAgain = again.findViewById(R.id.pb_room_seek);
        ViewGroup frame = again.findViewById(R.id.pb_room_video_frame);
        ImageView watermark = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        // the counter's next tick, once the player has sought to where the replay was left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> seekAgain.getProgress() == 3 && watermark.getDrawable() != null);
    }

    @Test
    public void theFloatingButtonFinishesATaskAndTheCatalogShowsIt() {
        loginAs(1);
        CourseProjectActivity activity = course(3);
        tapRow(activity, 2);
        Intent intent = started(activity);
        assertEquals(TaskQuestionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TaskQuestionActivity> screen = Robolectric.buildActivity(TaskQuestionActivity.class, intent).setup();
        TaskQuestionActivity discuss = screen.get();
        DialogFragment sheet = dialog(discuss, "DragFloatDialogFragment");
        assertEquals("发表一个话题", ((TextView) sheet.getView().findViewById(R.id.tvFinishCondition)).getText().toString());
        tap(sheet.getView().findViewById(R.id.flStatus));
        waitFor(() -> "finish".equals(result(1, 5)));
        dialog(discuss, "TaskFinishDialog");
        // the user leaves before the sheet closes itself
        screen.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(sheet.isAdded());
        waitFor(() -> "已完成|已完成|".equals(rows(activity, R.id.rv_tasks, R.id.tv_task_label).substring(2)));
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));
    }

    @Test
    public void finishingFollowsTheCourseAndTheTasksCondition() {
        loginAs(3);
        CourseProjectActivity activity = course(2);
        tapRow(activity, 2);
        TaskQuestionActivity discuss = next(activity, TaskQuestionActivity.class);
        DialogFragment sheet = dialog(discuss, "DragFloatDialogFragment");
        // course 2 lets no learner mark a task: the condition shows and nothing is sent
        tap(sheet.getView().findViewById(R.id.flStatus));
        assertEquals("完成条件：发表一个话题", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("POST /api/courses/2/tasks/9/events/finish"));
        // a finish sent before the condition is met is refused
        CourseTaskBean task = (CourseTaskBean) discuss.getIntent().getSerializableExtra("course_task");
        new TaskFinishHelper.Builder().setCourseId(2).setCourseTask(task).setEnableFinish(0)
                .setActionListener(new TaskFinishActionHelper()).build(discuss).stickyFinish();
        waitFor(() -> "未达到完成条件：发表一个话题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("start", result(3, 9));
    }

    @Test
    public void aDiscussionTaskIsFinishedByPostingATopic() {
        loginAs(3);
        CourseProjectActivity activity = course(2);
        tapRow(activity, 2);
        TaskQuestionActivity discuss = next(activity, TaskQuestionActivity.class);
        assertEquals("讨论组", ((TextView) discuss.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> discuss.findViewById(R.id.ll_discuss_empty).isShown());
        dialog(discuss, "DragFloatDialogFragment").dismiss();

        tap(discuss, R.id.tv_edit_topic);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) edit.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("为了写安卓应用");
        tap(edit.getButton(AlertDialog.BUTTON_POSITIVE));
        RecyclerView topics = discuss.findViewById(R.id.rv);
        waitFor(() -> topics.getChildCount() == 1 && !discuss.findViewById(R.id.ll_discuss_empty).isShown());
        assertEquals("为了写安卓应用", ((TextView) topics.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        waitFor(() -> "finish".equals(result(3, 9)));
    }

    @Test
    public void reviewsComeTenAPageAndAPostedOneIsAdded() {
        loginAs(1);
        Intent course = new Intent(WeldemexApp.app, AllReviewActivity.class).putExtra("type", 0).putExtra("id", 3);
        ListView reviews = open(AllReviewActivity.class, course).findViewById(R.id.lv_content);
        waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 10);
        assertEquals("值得", ((TextView) reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.tv_review_content)).getText().toString());
        reviews.getAdapter().getView(9, null, reviews);
        waitFor(() -> reviews.getAdapter().getCount() == 11);
        reviews.getAdapter().getView(10, null, reviews);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, reviews.getAdapter().getCount());

        ReviewActivity review = open(ReviewActivity.class, new Intent(WeldemexApp.app, ReviewActivity.class).putExtra("course_id", 3));
        tap(review, R.id.tv_sure);
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        tap(((android.view.ViewGroup) review.findViewById(R.id.layout_star)).getChildAt(3));
        type(review, R.id.et_review, "结构清楚");
        tap(review, R.id.tv_sure);
        waitFor(review::isFinishing);
        JsonObject posted = server.data.getAsJsonArray("reviews").get(11).getAsJsonObject();
        assertEquals(1, posted.get("userId").getAsInt());
        assertEquals(4, posted.get("rating").getAsInt());

        Intent classroom = new Intent(WeldemexApp.app, AllReviewActivity.class).putExtra("type", 1).putExtra("id", 1);
        ListView classroomReviews = open(AllReviewActivity.class, classroom).findViewById(R.id.lv_content);
        waitFor(() -> classroomReviews.getAdapter().getCount() == 1);
    }

    @Test
    public void aSchoolBefore8336GetsTheOlderCatalogAndAnyVersionLengthCompares() {
        loginAs(1);
        loadSchool("8.3.35");
        Intent intent = new Intent().setClassName("com.alnotia.app", CourseProjectActivity.class.getName()).putExtra("course_project_id", 3);
        CourseProjectActivity activity = shown(open(CourseProjectActivity.class, intent));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CourseTasksFragment);
        assertTrue(rows(activity, R.id.rv_tasks, R.id.tv_task_title).startsWith("线性结构|数组与链表|数组|数组|数组讨论|"));

        loadSchool("21.4");
        assertTrue(CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.TASKGAMMA_SUPPORT));
        assertEquals(1, CheckVersionUtils.compareVersion("8.3.36.1", "8.3.36"));
        assertEquals(-1, CheckVersionUtils.compareVersion("8.3", "8.3.2"));
        assertEquals(0, CheckVersionUtils.compareVersion("8.3.0", "8.3"));
    }
}
