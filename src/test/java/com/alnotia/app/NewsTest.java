/*
 * Robolectric tests of the news tab, the course and thread notification lists, and how the IM
 * client routes incoming messages. Each test logs a seed user in through login, which saves the
 * user info and starts IMClient, then has the server send chats or push notifications through
 * ImRoutes. Results are read three ways: the unread count the client's conversation manager keeps
 * per conversation number, the system notifications the app posted, and the screens themselves.
 * Unread counts and posted notifications are app-wide, so each assertion depends on everything the
 * test pushed before it.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.main.news.NewsFragment;
import com.weldemex.kuozhi.clean.module.main.news.im.DiscussDetailActivity;
import com.weldemex.kuozhi.clean.module.main.news.notification.course.CourseNotificationActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.ui.MessageListFragment;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stub.school.ImRoutes;
import utils.GsonUtils;

/**
 * The news page, the notification lists and what the IM client receives, against the school server
 * stand-in's im.json (users 1 and 2 follow each other, 3 follows 1; user 1 has muted the discussion
 * of classroom 1).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AccountTest {

    /** Logs the seed user in as the login screen does, and starts the IM client for the user. */
    static User login(int id) {
        // Builds the same UserResult the login screen saves, with a session token from loginAs and
        // the seed user's record, so saved info and server session match.
        UserResult login = new UserResult();
        login.token = loginAs(id);
        login.user = GsonUtils.parseJson(user("id", String.valueOf(id)).toString(), User.class);
        ApiTokenUtils.saveUserInfo(WeldemexApp.app, login);
        // The client is started only after the user info is saved, with the same host, user id and
        // token; every unread count below comes from this client.
        IMClient.getClient().start(WeldemexApp.app.host, id, login.token);
        return login.user;
    }

    /**
     * Builds a push body from the given type plus key/value pairs taken two at a time; for example
     * body("course.join", "courseId", "3") gives {"type":"course.join","courseId":"3"}. The pairs
     * must be even in number, since an odd count reads pairs[i + 1] past the end and throws.
     */
    static JsonObject body(String type, String... pairs) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * Reads every notification posted through the app's NotificationManager, via its Robolectric
     * shadow.
     */
    static List<Notification> notifications() {
        return shadowOf((NotificationManager) WeldemexApp.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static ConvEntity conv(String convNo) {
        return IMClient.getClient().getConvManager().getConvByConvNo(convNo);
    }

    /**
     * Returns 0 for a conversation the client has not created yet, so waitFor conditions can poll
     * before the first message arrives.
     */
    static int unread(String convNo) {
        return conv(convNo) == null ? 0 : conv(convNo).getUnRead();
    }

    @Test
    public void newsTabShowsChatsAndNotificationEntriesWithUnreadCounts() {
        login(1);
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        // The mine tab shows the logged-in user's nickname, and tapping it starts nothing because
        // a user is already logged in.
        tap(main, R.id.tv_tab_mine);
        assertEquals("lin", ((TextView) main.findViewById(R.id.tv_mine_login)).getText().toString());
        tap(main, R.id.tv_mine_login);
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main, R.id.tv_tab_news);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof NewsFragment);

        // One chat from user 2 and one course push to user 1; each should raise a news counter and
        // post one system notification, making the 2 checked below.
        ImRoutes.send(server, 2, "conv-user-1-2", "明天上课");
        ImRoutes.push(server, 1, "course", 3, body("course.join", "courseId", "3", "message", "你已加入课程"));
        TextView courseNotify = main.findViewById(R.id.tv_news_course_notify);
        waitFor(() -> courseNotify.getText().toString().equals("课程通知 (1)"));
        ListView chats = main.findViewById(R.id.lv_news);
        waitFor(() -> chats.getCount() == 1);
        // The chat row reads as the sender's nickname with its unread count, then a line break and
        // the last message.
        assertEquals("teacher_wu (1)\n明天上课", chats.getAdapter().getItem(0));
        assertEquals(2, notifications().size());
        // Notification 0 belongs to the chat and is titled with the sender's nickname.
        assertEquals("teacher_wu", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        tap(courseNotify);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseNotificationActivity.class.getName(), intent.getComponent().getClassName());
        // The course entry opens the notification list with the type extra set to course.
        assertEquals("course", intent.getStringExtra("type"));
        // the news entries open screens the app declares
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        // The friends and groups entries must each start an activity the package manager can
        // resolve.
        for (int entry : new int[]{R.id.tv_news_friends, R.id.tv_news_groups}) {
            tap(main, entry);
            assertNotNull(main.getPackageManager().resolveActivity(shadowOf(main).getNextStartedActivity(), 0));
        }
    }

    @Test
    public void notificationsListNewestAtTheBottomLoadOlderOnPullAndOpenWhatTheyAreAbout() {
        login(1);
        loadSchool("10.1");
        // One classroom push and ten course.join pushes count under notify, and the
        // question.answered push counts under thread, giving the 11 and 1 waited for below.
        ImRoutes.push(server, 1, "classroom", 1, body("classroom.join", "classroomId", "1", "message", "加入班级"));
        for (int i = 1; i <= 10; i++) {
            ImRoutes.push(server, 1, "course", 3, body("course.join", "courseId", "3", "message", "课程 " + i));
        }
        ImRoutes.push(server, 1, "course", 3, body("question.answered", "courseId", "3", "threadId", "5", "message", "回答"));
        waitFor(() -> unread("notify") == 11 && unread("thread") == 1);

        ActivityController<CourseNotificationActivity> controller = Robolectric.buildActivity(CourseNotificationActivity.class,
                new Intent(WeldemexApp.app, CourseNotificationActivity.class).putExtra("type", "course")).setup();
        CourseNotificationActivity list = controller.get();
        // Opening the course list clears only the notify count; thread stays at 1 until its own
        // list is opened.
        assertEquals(0, unread("notify"));
        assertEquals(1, unread("thread"));
        RecyclerView rows = list.findViewById(R.id.listview);
        // Only 10 of the 11 notifications load at first, with the newest, "课程 10", in row 0
        // followed by the row's view label.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("课程 10查看", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_notify_content)).getText().toString());

        PtrFrameLayout pull = list.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(pull, "mPtrHandler")).onRefreshBegin(pull);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, rows.getAdapter().getItemCount());

        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 10, the oldest, is the classroom notification and opens ClassroomActivity; row 0 is
        // a course one and opens CourseSetActivity.
        tap(rows.findViewHolderForAdapterPosition(10).itemView);
        assertEquals(ClassroomActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(CourseSetActivity.class.getName(), started(list).getComponent().getClassName());

        // Opening the thread list clears its count and shows the one answered question.
        CourseNotificationActivity threads = open(CourseNotificationActivity.class,
                new Intent(WeldemexApp.app, CourseNotificationActivity.class).putExtra("type", "thread"));
        assertEquals(0, unread("thread"));
        assertEquals(1, ((RecyclerView) threads.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void schoolVersionOfOtherSegmentCountDoesNotStopThreadNotifications() {
        login(1);
        // School version 9.8 decides which screen a thread notification opens.
        loadSchool("9.8");
        // A question.created push on the course channel counts under thread.
        ImRoutes.push(server, 1, "course", 3, body("question.created", "courseId", "1", "threadId", "1", "message", "提问"));
        waitFor(() -> unread("thread") == 1);
        CourseNotificationActivity threads = open(CourseNotificationActivity.class,
                new Intent(WeldemexApp.app, CourseNotificationActivity.class).putExtra("type", "thread"));
        RecyclerView rows = threads.findViewById(R.id.listview);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        // before 10.0.0 the discussion screen (plugin DiscussDetailActivity) shows the thread and its posts
        DiscussDetailActivity discuss = open(DiscussDetailActivity.class, started(threads));
        // The thread and its posts make 3 rows on the discussion screen.
        waitFor(() -> ThreadTest.rows(discuss, R.id.rv_thread_post_list) == 3);
        // No system notification is posted for this thread push.
        assertEquals(0, notifications().size());
    }

    @Test
    public void messagesGoToTheirCommandByTypeAndDestination() {
        login(1);
        // Adds user 2 as a member of course 1 on the server before any message is sent.
        server.data.getAsJsonArray("members").add(GsonUtils.parseJson("{\"courseId\":1,\"userId\":2}", JsonObject.class));
        // Six deliveries follow. The notify count takes the live start and the batch notification,
        // friend takes the follow, global takes the school notice, and each conversation takes its
        // one chat.
        ImRoutes.send(server, 2, "conv-user-1-2", "你好");
        ImRoutes.send(server, 3, "conv-classroom-1", "班级里有人吗");
        ImRoutes.push(server, 1, "user", 3, body("user.follow", "message", "chen 关注了你"));
        ImRoutes.push(server, 1, "lesson", 3, body("live.start", "courseId", "3", "lessonId", "7", "message", "直播开始"));
        ImRoutes.push(server, 1, "global", 0, body("school.notice", "title", "放假通知", "message", "国庆放假"));
        ImRoutes.push(server, 1, "batch_notification", 0, body("batch_notification", "message", "系统维护"));
        waitFor(() -> unread("notify") == 2 && unread("friend") == 1 && unread("global") == 1
                && unread("conv-user-1-2") == 1 && unread("conv-classroom-1") == 1);
        // the muted classroom discussion is counted but not told of
        assertEquals(5, notifications().size());
        // The classroom conversation is stored with type classroom and target id 1.
        assertEquals("classroom", conv("conv-classroom-1").getType());
        assertEquals(1, conv("conv-classroom-1").getTargetId());
        // Notification index 3 is the school notice, titled with its title field rather than its
        // message.
        assertEquals("放假通知", notifications().get(3).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void conversationInFrontIsShownThereNotToldOf() {
        login(1);
        // Opens the chat with user 2 for conv-user-1-2 in a bare FragmentActivity, which makes
        // that conversation the one in front.
        android.os.Bundle args = new android.os.Bundle();
        args.putString(MessageListFragment.CONV_NO, "conv-user-1-2");
        args.putString(MessageListFragment.TYPE, "user");
        args.putInt(MessageListFragment.TARGET_ID, 2);
        MessageListFragment chat = new MessageListFragment();
        chat.setArguments(args);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();

        // A message into the open chat is listed there, leaves the unread count at 0 and posts no
        // notification.
        ImRoutes.send(server, 2, "conv-user-1-2", "在吗");
        ListView messages = controller.get().findViewById(R.id.lv_messages);
        waitFor(() -> messages.getCount() == 1);
        assertEquals("teacher_wu: 在吗", messages.getAdapter().getItem(0));
        assertEquals(0, unread("conv-user-1-2"));
        assertEquals(0, notifications().size());

        // Sending from the chat lands the text in user 2's inbox on the server.
        type(controller.get(), R.id.et_message, "在");
        tap(controller.get(), R.id.tv_send_message);
        waitFor(() -> messages.getCount() == 2);
        assertTrue(server.data.getAsJsonObject("inbox").getAsJsonArray("2").toString().contains("在"));
        // Once the host activity is destroyed, the conversation is no longer reported as handled
        // in front.
        controller.pause().stop().destroy();
        assertFalse(IMClient.getClient().isHandleMessageInFront("user", "conv-user-1-2"));
    }
}
