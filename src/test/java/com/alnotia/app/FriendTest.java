/*
 * Drives the app's friend, follower and group screens under Robolectric, along with sharing a
 * course into a chat, the chat input's permission gate, device registration and the WeChat entry
 * screen. Each test logs in through NewsTest.login, opens screens, then checks what they show and
 * what server.data has recorded in its inbox, devices and pushDevices JSON. The private helpers
 * support this flow: one waits for a list's adapter to fill, one renders a row as text, one hosts
 * a fragment in a bare FragmentActivity for a user conversation, and one confirms the latest
 * dialog.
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
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnotia.app.wxapi.WXEntryActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.clean.biz.service.push.PushServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendNewsActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendSelectActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.GroupListActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.fragment.PermissionsMessageListFragment;
import com.weldemex.kuozhi.clean.module.main.start.StartActivity;
import com.weldemex.kuozhi.imserver.ui.MessageListFragment;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * Friends, followers and groups, sending a shared item into a chat, the chat input's permissions,
 * the device's registration and the WeChat callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AccountTest {

    /**
     * Waits until the list has an adapter holding at least one item, so callers can read rows
     * without racing the asynchronous load. A list that never fills keeps the condition false.
     */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Friend items render as their sort letter, a space and the nickname, so a friend sorted under
     * T named teacher_wu gives "T teacher_wu". Any other item falls back to toString(), which is
     * how follower and group rows are compared by their full text.
     */
    private static String row(ListView list, int position) {
        Object item = list.getAdapter().getItem(position);
        return item instanceof Friend ? ((Friend) item).getSortLetters() + " " + ((Friend) item).nickname : item.toString();
    }

    @Test
    public void friendsFollowersAndGroupsOfTheUser() {
        // Logged in as user 1, the test expects one friend and two groups.
        NewsTest.login(1);
        ListView friends = list(open(FriendActivity.class, null), R.id.friends_list);
        assertEquals(1, friends.getCount());
        assertEquals("T teacher_wu", row(friends, 0));

        ListView groups = list(open(GroupListActivity.class, null), R.id.group_listview);
        assertEquals(2, groups.getCount());
        // course 3 数据结构精讲 and classroom 1 "Java 全栈班", by the spelling of their titles
        assertEquals("J Java 全栈班", row(groups, 0));
        // The second group row is checked only by its sort letter, the first character before the
        // space.
        assertEquals("S", row(groups, 1).substring(0, 1));

        FriendNewsActivity news = open(FriendNewsActivity.class, null);
        ListView followers = list(news, R.id.friend_news_list);
        assertEquals("chen 关注了你", row(followers, 0));
        assertEquals("teacher_wu 关注了你（互相关注）", row(followers, 1));
        // Clicking the first follower follows back. The row is re-read until its text gains the
        // mutual-follow suffix, and a user.follow entry is then expected in inbox 3.
        shadowOf(followers).performItemClick(0);
        waitFor(() -> row(followers, 0).equals("chen 关注了你（互相关注）"));
        assertTrue(server.data.getAsJsonObject("inbox").getAsJsonArray("3").toString().contains("user.follow"));
    }

    /**
     * Gives the fragment the arguments for user conversation conv-user-1-2 and commits it into the
     * activity's content view with commitNow, so it is attached at once. The main looper is then
     * idled so that work posted during start-up runs before the caller inspects views.
     */
    private static <T extends Fragment> T host(T fragment, ActivityController<FragmentActivity> controller) {
        Bundle args = new Bundle();
        args.putString(MessageListFragment.CONV_NO, "conv-user-1-2");
        args.putString(MessageListFragment.TYPE, "user");
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Idles the main looper first so that a dialog shown from a posted task exists before its
     * confirm view is tapped. If no dialog was shown, getLatestDialog() is null and the lookup
     * fails.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCourseScreenSendsItsCourseToAFriendOrAGroup() throws Exception {
        loadSchool("20.1.0");
        NewsTest.login(1);
        // The main screen's study list is opened and its first item clicked. A null view is passed
        // because only the item-click listener is needed.
        FragmentActivity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        ListView study = main.findViewById(R.id.lv_list);
        waitFor(() -> study.getAdapter() != null);
        study.performItemClick(null, 0, 0);
        CourseProjectActivity course = CourseTest.shown(CourseTest.next(main, CourseProjectActivity.class));
        // the floating button's icon: target/screens/course.png
        assertNotNull(((FloatingActionButton) course.findViewById(R.id.floating_button)).getDrawable());
        StartApp.screenshot(course, "course");
        tap(course, R.id.floating_button);
        tap(course, R.id.btn_course_menu_share);
        // Sharing goes through a system chooser. The first of its EXTRA_INITIAL_INTENTS is the
        // app's own forward intent, which opens the friend picker.
        Intent chooser = started(course);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the user picks the friends beside the chooser's apps
        Intent forward = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];

        // The same forward intent opens the picker twice: first to send to a friend, then, after
        // switching to groups, to send to a group.
        FriendSelectActivity friend = open(FriendSelectActivity.class, forward);
        shadowOf(list(friend, R.id.friends_list)).performItemClick(0);
        confirm();
        // The picker finishing marks the send as done. Inbox 2 is then expected to hold the course
        // title and its /course/3 path.
        waitFor(friend::isFinishing);
        String message = server.data.getAsJsonObject("inbox").getAsJsonArray("2").toString();
        assertTrue(message, message.contains("数据结构精讲") && message.contains("/course/3"));

        FriendSelectActivity group = open(FriendSelectActivity.class, forward);
        tap(group, R.id.select_group_btn);
        ListView groups = list(group, R.id.friends_list);
        // Once group mode is on, the switch button is hidden.
        assertEquals(View.GONE, group.findViewById(R.id.select_group_btn).getVisibility());
        shadowOf(groups).performItemClick(0);
        confirm();
        waitFor(group::isFinishing);
        assertEquals(16, shadowOf(group).getResultCode());
        // classroom 1's discussion: its other member, user 3, gets the course
        assertTrue(server.data.getAsJsonObject("inbox").getAsJsonArray("3").toString().contains("数据结构精讲"));
    }

    @Test
    public void chatInputAsksForMicrophoneAndCameraAndClosesWhenRefused() {
        NewsTest.login(1);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionsMessageListFragment chat = host(new PermissionsMessageListFragment(), controller);
        ViewGroup input = controller.get().findViewById(R.id.message_input_view);
        // Before permissions are granted, the input view's last child acts as a mask that takes
        // the first touch.
        View mask = input.getChildAt(input.getChildCount() - 1);
        // A single ACTION_DOWN at (1, 1) triggers the permission request. The RxPermissions
        // request fragment is then found by its tag among the chat fragment's child fragments.
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        RxPermissions.RequestFragment request = (RxPermissions.RequestFragment) chat.getChildFragmentManager().findFragmentByTag(RxPermissions.TAG);
        // Answers with audio granted (0) and camera denied (-1), the platform's PERMISSION_GRANTED
        // and PERMISSION_DENIED values. One denial is enough to bring up the dialog whose confirm
        // closes the screen and opens the app's settings page.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new int[]{0, -1});
        confirm();
        assertTrue(controller.get().isFinishing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(WeldemexApp.app).getNextStartedActivity().getAction());
        // The first host is torn down before the grant, so the second host starts with both
        // permissions already held.
        controller.pause().stop().destroy();

        shadowOf(WeldemexApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<FragmentActivity> granted = Robolectric.buildActivity(FragmentActivity.class).setup();
        host(new PermissionsMessageListFragment(), granted);
        ViewGroup grantedInput = granted.get().findViewById(R.id.message_input_view);
        int children = grantedInput.getChildCount();
        grantedInput.getChildAt(children - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // With both permissions held, one touch removes the mask, so the child count drops by one,
        // for example from 3 to 2.
        assertEquals(children - 1, grantedInput.getChildCount());
        granted.pause().stop().destroy();
    }

    @Test
    public void deviceRegistersWithTheSchoolAndItsPushIdForTheUser() {
        // Policy agreement, login and a saved push id are all set before StartActivity starts, so
        // its start-up registration sees them.
        new SettingServiceImpl().setAgreeShowPolicyValue(true);
        NewsTest.login(1);
        new PushServiceImpl().saveRegId("reg-1");
        // ANDROID_ID is set so that the recorded deviceSn can be matched against a known value.
        Settings.Secure.putString(WeldemexApp.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits for exactly one device entry and one push-device entry. A duplicate registration
        // would keep a count above 1 and leave the wait unmet.
        waitFor(() -> server.data.getAsJsonArray("devices").size() == 1 && server.data.getAsJsonArray("pushDevices").size() == 1);
        assertEquals("device-1", server.data.getAsJsonArray("devices").get(0).getAsJsonObject().get("deviceSn").getAsString());
        assertEquals("reg-1", server.data.getAsJsonArray("pushDevices").get(0).getAsJsonObject().get("provider_reg_id").getAsString());
        assertEquals(1, server.data.getAsJsonArray("pushDevices").get(0).getAsJsonObject().get("userId").getAsInt());
    }

    @Test
    public void messageFromWeChatOpensTheAppAndAShownOneToastsItsInfo() {
        // WeChat starts the screen of that name in the app's package
        assertNotNull(WeldemexApp.app.getPackageManager().resolveActivity(
                new Intent().setClassName(WeldemexApp.app, "com.alnotia.app.wxapi.WXEntryActivity"), 0));
        // GET_MESSAGE is expected to start KuozhiActivity and finish the entry screen. The
        // SHOW_MESSAGE case below instead toasts its EXT_INFO text and starts nothing.
        WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WechatHandlerActivity.COMMAND_TYPE, WechatHandlerActivity.GET_MESSAGE)).setup().get();
        assertEquals(KuozhiActivity.class.getName(), shadowOf(get).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get.isFinishing());
        WXEntryActivity show = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WechatHandlerActivity.COMMAND_TYPE, WechatHandlerActivity.SHOW_MESSAGE)
                        .putExtra(WechatHandlerActivity.EXT_INFO, "course/3")).setup().get();
        assertEquals("course/3", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }
}
