package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.main.mine.order.MyOrderFragment;
import com.weldemex.kuozhi.clean.module.main.mine.study.MyStudyFragment;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's entries, my study, the course set, the classroom and my orders, against the
 * school server stand-in's course.json (user 1 learns course 3 and classroom 1; user 3 learns none).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppTest {

    @Before
    public void noEventsLeft() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows of the page's list once they have come. */
    private static ListAdapter rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static CourseSetActivity courseSet(int courseSetId, int courseId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseSetActivity.launch(host, courseSetId, courseId, "learn");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CourseSetActivity activity = Robolectric.buildActivity(CourseSetActivity.class, intent).setup().get();
        waitFor(() -> !shown(activity, R.id.loading) && server.log.contains("GET /api/courses/" + courseId + "/trial_tasks"));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean has(String key, int userId, String idKey, int id) {
        for (JsonElement item : server.data.getAsJsonArray(key)) {
            JsonObject object = item.getAsJsonObject();
            if (object.get("userId").getAsInt() == userId && object.get(idKey).getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsStudyThenMineListWithOrdersAndBackToStudyWhenCoursesChange() {
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MyStudyFragment);
        assertFalse(shown(main, R.id.tv_tab_news));

        tap(main, R.id.tv_tab_mine);
        assertTrue(shown(main, R.id.ll_mine));
        assertFalse(shown(main, R.id.fl_main_page));
        tap(main, R.id.tv_my_order);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MyOrderFragment);
        assertFalse(shown(main, R.id.ll_mine));

        EventBus.getDefault().postSticky(new MessageEvent<>(32));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MyStudyFragment);
        assertEquals(null, EventBus.getDefault().getStickyEvent(MessageEvent.class));
    }

    @Test
    public void nobodyLoggedInIsAskedToLogInForStudyAndOrders() {
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        waitFor(() -> shown(main, R.id.tv_login));
        tap(main, R.id.tv_tab_mine);
        tap(main, R.id.tv_my_order);
        waitFor(() -> shown(main, R.id.tv_login));
        assertEquals(null, ((ListView) main.findViewById(R.id.lv_list)).getAdapter());
    }

    @Test
    public void myStudyListsTheUsersCoursesAndClassroomsThatOpenTheirScreens() {
        loginAs(1);
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        ListAdapter rows = rows(main);
        assertEquals(2, rows.getCount());
        assertEquals("数据结构 - 数据结构精讲", rows.getItem(0));
        assertEquals("[班级] Java 全栈班", rows.getItem(1));
        assertFalse(shown(main, R.id.tv_login));

        ListView list = main.findViewById(R.id.lv_list);
        list.performItemClick(null, 0, 0);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseSetActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(2, course.getIntExtra("course_set_id", 0));
        assertEquals(3, course.getIntExtra("course_id", 0));
        list.performItemClick(null, 1, 1);
        Intent classroom = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassroomActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals(1, classroom.getIntExtra("Classroom_id", 0));
    }

    @Test
    public void courseSetShowsItsInfoOfferTrialAndFavouriteAndJoinsTheFreePlanChosen() {
        loginAs(3);
        CourseSetActivity activity = courseSet(1, 1);
        assertEquals("Java 入门", ((CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals(2, activity.getCourseProjects().size());
        assertEquals("免费体验班  免费", text(activity, R.id.tv_course_price));
        assertEquals("教师：teacher_wu", text(activity, R.id.tv_course_teachers));
        assertEquals("开学季限时优惠", text(activity, R.id.discount_activity_name));
        assertTrue(shown(activity, R.id.ll_limit_activities));

        // the free task of the plan plays in the cover
        assertTrue(shown(activity, R.id.rl_play_layout));
        assertEquals("课程介绍", text(activity, R.id.tv_latest_task_title));
        tap(activity, R.id.tv_trial_learn);
        ViewGroup media = activity.findViewById(R.id.rl_media_layout);
        waitFor(() -> media.getChildAt(media.getChildCount() - 1) instanceof VideoView);
        VideoView player = (VideoView) media.getChildAt(media.getChildCount() - 1);
        assertEquals(server.url() + "/player/videos/lesson-1.mp4", shadowOf(player).getVideoURIString());

        tap(activity, R.id.ll_favorite);
        waitFor(() -> "已收藏".equals(text(activity, R.id.tv_favorite_txt)));
        assertTrue(has("favorites", 3, "courseSetId", 1));
        tap(activity, R.id.ll_favorite);
        waitFor(() -> "收藏".equals(text(activity, R.id.tv_favorite_txt)));
        assertFalse(has("favorites", 3, "courseSetId", 1));

        // two plans: the user chooses; the priced one is ordered, not joined
        tap(activity, R.id.tv_join);
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("精品班  ¥99.00（黄金会员免费）", plans.getListView().getAdapter().getItem(1));
        plans.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.tv_join);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> has("members", 3, "courseId", 1));
        assertFalse(has("members", 3, "courseId", 2));
        assertFalse(server.log.contains("POST /api/courses/2/members"));
        waitFor(() -> "开始学习".equals(text(activity, R.id.tv_join)));
    }

    @Test
    public void courseSetOfAMemberHasNoTrialAndNeedsNoJoining() {
        loginAs(1);
        CourseSetActivity activity = courseSet(2, 3);
        waitFor(() -> "开始学习".equals(text(activity, R.id.tv_join)));
        assertFalse(shown(activity, R.id.rl_play_layout));
        assertFalse(shown(activity, R.id.ll_limit_activities));
        tap(activity, R.id.tv_join);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.log.contains("POST /api/courses/3/members"));
    }

    @Test
    public void courseSetWithNobodyLoggedInJoinsNothing() {
        CourseSetActivity activity = courseSet(2, 3);
        waitFor(() -> server.log.contains("GET /api/course_sets/2/member"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.tv_join);
        tap(activity, R.id.ll_favorite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(server.log.contains("POST /api/courses/3/members"));
        assertFalse(server.log.contains("POST /api/course_sets/2/favorite"));
        assertEquals("加入学习", text(activity, R.id.tv_join));
    }

    @Test
    public void classroomShowsItsInfoAndCoursesAndAMemberLeavesIt() {
        loginAs(1);
        Activity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        CoreEngine.create(main).runNormalPlugin("ClassroomActivity", main, intent -> intent.putExtra("Classroom_id", 1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ClassroomActivity activity = Robolectric.buildActivity(ClassroomActivity.class, intent).setup().get();
        ListAdapter courses = rows(activity);
        waitFor(() -> text(activity, R.id.tv_classroom_students).length() > 0 && text(activity, R.id.tv_classroom_teachers).length() > 0);
        assertEquals("Java 全栈班", text(activity, R.id.tv_title));
        assertEquals("¥199.00", text(activity, R.id.tv_classroom_price));
        assertEquals("教师：teacher_wu", text(activity, R.id.tv_classroom_teachers));
        assertEquals("2名学员", text(activity, R.id.tv_classroom_students));
        assertEquals("Java 入门 - 免费体验班", courses.getItem(0));
        assertEquals(2, courses.getCount());
        ((ListView) activity.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("course_id", 0));

        assertTrue(shown(activity, R.id.tv_leave));
        tap(activity, R.id.tv_leave);
        waitFor(() -> "1名学员".equals(text(activity, R.id.tv_classroom_students)) && !shown(activity, R.id.tv_leave));
        assertFalse(has("classroomMembers", 1, "classroomId", 1));
    }

    @Test
    public void classroomOfANonMemberOffersNoLeaving() {
        loginAs(2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassroomActivity.launch(host, 1);
        ClassroomActivity activity = Robolectric.buildActivity(ClassroomActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rows(activity);
        assertFalse(shown(activity, R.id.tv_leave));
    }

    @Test
    public void myOrdersListsTheUsersOrdersNewestFirst() {
        loginAs(1);
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        tap(main, R.id.tv_tab_mine);
        tap(main, R.id.tv_my_order);
        ListAdapter orders = rows(main);
        assertEquals(2, orders.getCount());
        assertEquals("Java 全栈班 ¥199.00 已付款\n2024-03-02 09:00:00", orders.getItem(0));
        assertEquals("数据结构精讲 ¥49.50 已付款\n2024-03-01 10:00:00", orders.getItem(1));
    }
}
