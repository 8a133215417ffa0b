/*
 * Attaches task-completion tracking to live-broadcast activities, after being registered for
 * application-wide activity lifecycle callbacks. It picks those activities by substrings of their
 * fully qualified class names. create stores a shared builder made from the course and task, and
 * until it is called every callback does nothing. For the three live key names, a new helper is
 * built and attached to the activity through onInvoke. For class names containing the gensee name,
 * the helper is kept in a field and driven by the resume, stop and destroy callbacks.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

/**
 * 针对直播插件页面活动的记录
 */
public class LiveTaskTimeOnPageHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so create can prime it without an instance; each create call replaces it, and later
     * activities use the newest course and task.
     */
    @SuppressLint("StaticFieldLeak")
    private static TaskFinishHelper.Builder mBuilder;
    /**
     * Helper for the most recently created gensee activity; creating a second gensee activity
     * replaces it.
     */
    private TaskFinishHelper mGenseeTaskFinishHelper;
    /**
     * Matched against the full class name including its package, so a package segment containing a
     * key also counts.
     */
    private static final String[] LIVE_KEY_NAME = {"baijia", "eslive", "zalrerex"};
    private static final String GENSEE_NAME = "gensee";

    /**
     * Must run before the target activity is created; fields are read directly, so a null
     * courseProject throws here.
     */
    public static void create(CourseProject courseProject, CourseTaskBean courseTaskBean) {
        mBuilder = new TaskFinishHelper.Builder()
                .setCourseId(courseProject.id)
                .setCourseTask(courseTaskBean)
                .setEnableFinish(courseProject.enableFinish)
                .setActionListener(new TaskFinishActionHelper());
    }

    /**
     * Case-sensitive substring match that returns on the first key found.
     */
    private boolean isLivePage(String fragmentName) {
        for (String keyName : LIVE_KEY_NAME) {
            if (fragmentName.contains(keyName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isGenseeLive(String genseeName) {
        return genseeName.contains(GENSEE_NAME);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        try {
            // The two checks are independent, so a class name matching both a live key and the
            // gensee name gets two helpers.
            if (mBuilder != null && (isLivePage(activity.getClass().getName()))) {
                //只处理直播类
                mBuilder.build(activity).onInvoke((AppCompatActivity) activity);
            }
            if (mBuilder != null && (isGenseeLive(activity.getClass().getName()))) {
                mGenseeTaskFinishHelper = mBuilder.build(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (mBuilder != null && (isGenseeLive(activity.getClass().getName()))) {
            mGenseeTaskFinishHelper.onResume();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (mBuilder != null && (isGenseeLive(activity.getClass().getName()))) {
            mGenseeTaskFinishHelper.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (mBuilder != null && (isGenseeLive(activity.getClass().getName()))) {
            mGenseeTaskFinishHelper.onDestroy();
        }
    }
}
