/*
 * Keeps a course task's last learning position in step with both the server and local preferences.
 * Once onInvoke registers it as a lifecycle observer, resuming starts a repeating timer that saves
 * the listener's position, stopping saves once more, and destroying cancels the timer. Each save
 * posts the position over HTTP and writes it under a user-task key, while get() reads it back,
 * preferring a non-zero server value. mLastPosition, shared by both save paths, suppresses
 * repeated saves of an unchanged position.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldemex.kuozhi.clean.api.LessonApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.SharedPreferencesUtils;

public class TaskRecordHelper implements LifecycleObserver {

    /**
     * Timer delay and period in milliseconds: the first automatic save comes one minute after
     * resume, then one every minute.
     */
    private static final int INTERVAL = 60 * 1000;
    private int            mTaskId;
    private int mCourseId;
    private int mUserId;
    /**
     * Last saved position; it starts at 0, so save() skips a listener that still reports 0.
     */
    private int mLastPosition;

    private Timer                 mTimer;
    private Context               mContext;
    private TaskRecordListener    mTaskRecordListener;

    private TaskRecordHelper(Builder builder) {
        mUserId = builder.userId;
        mCourseId = builder.courseId;
        mTaskId = builder.taskId;
        mTaskRecordListener = builder.taskRecordListener;
        mContext = builder.context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        startTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // save() calls the listener directly, so it runs only when one was given to the builder.
        if (mTaskRecordListener != null) {
            save();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Nulling the field lets a later startTimer create a new Timer, since a cancelled Timer
        // cannot be scheduled again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Registration is needed before any lifecycle callback fires; without it nothing is saved
     * automatically.
     */
    public void onInvoke(AppCompatActivity appCompatActivity) {
        appCompatActivity.getLifecycle().addObserver(this);
    }

    public void onInvoke(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Saves without comparing, but records the position so a following save() with the same value
     * returns early.
     */
    public void save(int currentPosition) {
        mLastPosition = currentPosition;
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(LessonApi.class)
                .saveTaskRecord(mCourseId, mTaskId, currentPosition)
                .subscribeOn(Schedulers.io())
                .subscribe(new SubscriberProcessor());

        // The local write happens whatever the request's outcome; the request runs on the io
        // scheduler and is not awaited.
        SharedPreferencesUtils.getInstance(mContext)
                .open("task_learning_record")
                .putInt(getFormatPosition(), currentPosition);
    }

    public void save() {
        int currentPosition = mTaskRecordListener.getCurrentPosition();
        // For example, if the last save was 125 and the listener still reports 125, neither the
        // request nor the local write happens.
        if (mLastPosition == currentPosition) {
            return;
        }
        mLastPosition = currentPosition;
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(LessonApi.class)
                .saveTaskRecord(mCourseId, mTaskId, currentPosition)
                .subscribeOn(Schedulers.io())
                .subscribe(new SubscriberProcessor());

        SharedPreferencesUtils.getInstance(mContext)
                .open("task_learning_record")
                .putInt(getFormatPosition(), currentPosition);
    }

    // Prefers the server record; falls back to the locally stored position.
    public Observable<Integer> get() {
        // The network source is subscribed first; first() takes its value if it emits one,
        // otherwise the disk value, so an empty or failed network result falls back to disk.
        return Observable.concatDelayError(getDataFromNetwork(), getDataFromDisk())
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Integer> getDataFromDisk() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(SharedPreferencesUtils.getInstance(mContext)
                        .open("task_learning_record")
                        .getInt(getFormatPosition()));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Parses lastLearnTime as an int and drops 0, so a task with no server record falls through to
     * disk.
     */
    private Observable<Integer> getDataFromNetwork() {
        return HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(LessonApi.class)
                .getTaskRecord(mCourseId, mTaskId)
                .flatMap(taskResult -> Observable.just(Integer.parseInt(taskResult.lastLearnTime)))
                .filter(integer -> integer != 0);
    }

    /**
     * Key from user and task ids, e.g. user 12 and task 34 give "12-34"; the course id is not part
     * of it.
     */
    private String getFormatPosition() {
        return String.format("%d-%d", mUserId, mTaskId);
    }

    private void startTimer() {
        // The null check keeps one timer across repeated resumes; onStop does not cancel it, so
        // saves continue until destroy.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    if (mTaskRecordListener != null) {
                        save();
                    }
                }
            }, INTERVAL, INTERVAL);
        }
    }

    /**
     * Fields left unset stay null or 0; build() copies them without checks.
     */
    public static final class Builder {
        private Context context;
        private int userId;
        private int courseId;
        private int taskId;
        private TaskRecordHelper.TaskRecordListener taskRecordListener;

        public Builder() {
        }

        public Builder setContext(Context val) {
            context = val;
            return this;
        }

        public Builder setUserId(int val) {
            userId = val;
            return this;
        }

        public Builder setCourseId(int val) {
            courseId = val;
            return this;
        }

        public Builder setTaskId(int val) {
            taskId = val;
            return this;
        }

        public Builder setTaskRecordListener(TaskRecordHelper.TaskRecordListener val) {
            taskRecordListener = val;
            return this;
        }

        public TaskRecordHelper build() {
            return new TaskRecordHelper(this);
        }
    }

    /**
     * Supplies the position to save; save() reads it on every call, including each timer tick.
     */
    public interface TaskRecordListener {
        int getCurrentPosition();
    }
}
