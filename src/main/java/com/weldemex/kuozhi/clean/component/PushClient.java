/*
 * Process-wide singleton that spreads incoming push notifications to in-app listeners and opens
 * the discussion-thread screen when a notification is tapped. Screens register PushReceiver
 * objects with subscribe. MiPushReceiver then calls invoke when a notification arrives and launch
 * when one is clicked, passing the message content as a string map. Only the
 * "course.thread.create" and "course.thread.post.create" types trigger any action; other types do
 * nothing. A receiver bound to a lifecycle removes itself from the shared list on ON_DESTROY.
 */
package com.weldemex.kuozhi.clean.component;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ActivityUtils;
import utils.Utils;

public class PushClient {
    /**
     * Listeners in subscription order; adding the same receiver twice makes it be called twice,
     * and each unsubscribe removes only one entry.
     */
    private List<PushReceiver> mPushReceiverList = new ArrayList<>();

    /**
     * The holder class is initialized by the JVM only on the first getInstance call, so INSTANCE
     * is created lazily and exactly once without explicit locking.
     */
    private static class MiPushClientHolder {
        private static final PushClient INSTANCE = new PushClient();
    }

    private PushClient() {

    }

    public static final PushClient getInstance() {
        return MiPushClientHolder.INSTANCE;
    }

    public void subscribe(PushReceiver receiver) {
        if (mPushReceiverList != null) {
            mPushReceiverList.add(receiver);
        }
    }

    public void unsubscribe(PushReceiver receiver) {
        if (mPushReceiverList != null) {
            mPushReceiverList.remove(receiver);
        }
    }

    /**
     * 新消息到达时，按消息类型分发给每个订阅的接收者
     */
    public void invoke(HashMap<String, String> params, String description, int notifyId) {
        // Every receiver is dispatched on the same type. The ids are parsed with Integer.parseInt,
        // so they must be decimal strings; for example, "42" becomes 42.
        String type = params.get("type");
        for (PushReceiver receiver : mPushReceiverList) {
            switch (type) {
                case "course.thread.create":
                    // The notification id is stored before the callback so that onPostReceive can
                    // later clear this exact notification.
                    receiver.setNotifyId(notifyId);
                    receiver.onThreadReceive(
                            Integer.parseInt(params.get("courseId")),
                            Integer.parseInt(params.get("threadId")),
                            description);
                    break;
                case "course.thread.post.create":
                    receiver.setNotifyId(notifyId);
                    receiver.onPostReceive(
                            Integer.parseInt(params.get("courseId")),
                            Integer.parseInt(params.get("threadId")),
                            Integer.parseInt(params.get("postId")),
                            description);
                    break;
            }
        }
    }

    public void launch(HashMap<String, String> params) {
        String type = params.get("type");

        // 先判断栈顶有没有Activity，没有就通过应用的启动入口跳转
        switch (type) {
            case "course.thread.create":
            case "course.thread.post.create":
                // The role defaults to "user" and becomes "teacher" only when a token is present
                // and the cached user info says teacher; it is passed to the thread screen as its
                // mode.
                String role = "user";
                if (!TextUtils.isEmpty(WeldemexApp.app.token) && ApiTokenUtils.getUserInfo().isTeacher()) {
                    role = "teacher";
                }
                // If an activity is on top, the thread screen is opened from it directly;
                // otherwise the app is started through its own launch intent, carrying the target
                // and ids as extras.
                if (ActivityUtils.getTopActivity() != null) {
                    ThreadDetailActivity.launch(ActivityUtils.getTopActivity(),
                            Integer.parseInt(params.get("courseId")),
                            Integer.parseInt(params.get("threadId")),
                            role);
                } else {
                    Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
                    intent.removeCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required because the intent is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("intent_target", ThreadDetailActivity.class);
                    intent.putExtra("course_id", Integer.parseInt(params.get("courseId")));
                    intent.putExtra("thread_id", Integer.parseInt(params.get("threadId")));
                    intent.putExtra("mode", role);
                    Utils.getApp().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Base listener that screens subclass, overriding the callbacks they need. The invoke
     * overloads only attach it to a lifecycle so that ON_DESTROY unsubscribes it; it must still be
     * passed to subscribe to receive pushes.
     */
    public static class PushReceiver implements LifecycleObserver {

        /**
         * -1 means no notification id is being tracked.
         */
        private int mCurrentNotifyId = -1;

        public void invoke(AppCompatActivity activity) {
            activity.getLifecycle().addObserver(this);
        }

        public void invoke(Fragment fragment) {
            fragment.getLifecycle().addObserver(this);
        }

        /**
         * Does nothing by default; subclasses override it to react to new threads.
         */
        public void onThreadReceive(int courseId, int threadId, String description) {

        }

        public void onPostReceive(int courseId, int threadId, int postId, String description) {
            // Clears the notification only if the subclass opts in, an id was recorded, and the
            // thread screen is on top. The id is then reset to -1, so the same notification is not
            // cleared twice.
            if (this.isClearNotification() && mCurrentNotifyId != -1) {
                if (ActivityUtils.getTopActivity() instanceof ThreadDetailActivity) {
                    MiPushClient.clearNotification(ActivityUtils.getTopActivity(), mCurrentNotifyId);
                    mCurrentNotifyId = -1;
                }
            }
        }

        /**
         * Returns false by default, so the base receiver never clears notifications.
         */
        public boolean isClearNotification() {
            return false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        protected void onDestroy() {
            PushClient.getInstance().unsubscribe(this);
        }

        public void setNotifyId(int notifyId) {
            mCurrentNotifyId = notifyId;
        }

        public int getNotifyId() {
            return mCurrentNotifyId;
        }
    }

    public void clearNotification(int notifyId) {
        // Uses the current top activity as the context for clearing the given notification id.
        MiPushClient.clearNotification(ActivityUtils.getTopActivity(), notifyId);
    }
}
