/*
 * Counts seconds of playback on a one-second Timer and reports the count to the course API as
 * watchTime. It reports every 120 ticks and also whenever stop or finish is called. onInvoke
 * registers it as a lifecycle observer and starts counting; ON_RESUME clears the pause flag, and
 * ON_DESTROY reports and then cancels the timer. The timer thread and the public methods lock the
 * instance, so the counter and flag change one at a time. The server's result is written back onto
 * the shared CourseTaskBean.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 音视频教学活动播放时间记录, 每两分钟记录一次,120s -> 120000 ：（120事件*1000毫秒）
 */
public class MediaAudioTaskWatchHelper implements LifecycleObserver {
    //观看时间总数:120s
    private static final int WATCH_TIME_SUM = 120;
    //观看时间间隔:1s
    private static final int INTERVAL = 1000;
    /**
     * Created on first start and discarded in destroyTimer, because a cancelled Timer cannot be
     * scheduled again.
     */
    private Timer mTimer;
    private Map<String, String> mFieldMaps = new HashMap<>();
    /**
     * Seconds counted since the last report; it returns to 0 after every report.
     */
    private int mWatchTime = 0;
    /**
     * Starts false, so counting begins right after start without waiting for ON_RESUME.
     */
    private boolean isTimerStop;
    private int mCourseId;
    private CourseTaskBean mCourseTask;

    /**
     * 创建时，准备好需要记录的数据对象
     */
    public MediaAudioTaskWatchHelper(Builder builder) {
        mCourseId = builder.courseId;
        mCourseTask = builder.courseTask;
    }

    /**
     * 在activity 调用，关联activity的生命周期
     */
    public void onInvoke(AppCompatActivity appCompatActivity) {
        appCompatActivity.getLifecycle().addObserver(this);
        start();
    }

    public void onInvoke(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
        start();
    }

    /**
     * 重置数据，并开始定时记录
     */
    public synchronized void start() {
        mWatchTime = 0;
        startTimer();
    }

    /**
     * 关闭并调用接口上传数据
     */
    public synchronized void stop() {
        // Pausing before the report keeps further ticks from counting; the reset means a later
        // resume counts from zero.
        isTimerStop = true;
        watch();
        mWatchTime = 0;
    }

    /**
     * 开始记录计时
     */
    public synchronized void resume() {
        isTimerStop = false;
    }

    /**
     * 完成调用接口上传数据，不需要定时记录数据
     */
    public synchronized void finish() {
        isTimerStop = true;
        watch();
        mWatchTime = 0;
    }

    /**
     * 1s 记录一次，每两分钟提交一次记录
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Zero delay makes the first tick run at once: ticks at 0 through 119 seconds reach 120,
        // so the first report goes out after about 119 seconds.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MediaAudioTaskWatchHelper.this) {
                    if (!isTimerStop) {
                        mWatchTime++;
                        // Example: the 120th tick sends watchTime "120" and sets the counter back
                        // to 0.
                        if (mWatchTime == WATCH_TIME_SUM) {
                            watch();
                            mWatchTime = 0;
                        }
                    }
                }
            }
        }, 0, INTERVAL);
    }

    protected void destroyTimer() {
        {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    private void watch() {
        // The map is reused, so the request gets a copy and later calls cannot change a request
        // already in flight.
        mFieldMaps.clear();
        mFieldMaps.put("watchTime", mWatchTime + "");
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(CourseApi.class)
                .setCourseTaskDoing(mCourseId, mCourseTask.id, new HashMap<>(mFieldMaps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<TaskEvent>() {
                    @Override
                    public void onNext(TaskEvent taskEvent) {
                        // Stores the server's result on the task bean that the caller also holds.
                        mCourseTask.result = taskEvent.result;
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        resume();
    }

    /**
     * Does nothing, so audio keeps counting while the page is hidden; the video subclass overrides
     * this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        // Sends the remaining count before the timer is cancelled.
        stop();
        destroyTimer();
    }

    /**
     * courseTask must be set, because watch reads its id.
     */
    public static class Builder {
        private int courseId;
        private CourseTaskBean courseTask;

        public Builder setCourseId(int courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setCourseTask(CourseTaskBean courseTask) {
            this.courseTask = courseTask;
            return this;
        }

        public MediaAudioTaskWatchHelper build() {
            return new MediaAudioTaskWatchHelper(this);
        }
    }
}
