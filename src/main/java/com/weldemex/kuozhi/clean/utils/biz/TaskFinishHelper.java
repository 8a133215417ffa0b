package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.TaskType;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import utils.ToastUtils;

/**
 * Finishes a task for the page that shows it. Invoked on a page, it also reports the time spent on
 * the page (a doing event with watchTime at each stop), unless the page is an audio or video one,
 * whose watch helpers report that. The listener hears each answer, and onShowFinishDialog once the
 * task has just become finished.
 */
public class TaskFinishHelper implements LifecycleObserver {
    private final Context mContext;
    private final int mCourseId;
    private final CourseTaskBean mCourseTask;
    private final int mEnableFinish;
    private final String mType;
    private ActionListener mActionListener;
    private long mResumeTime;

    private TaskFinishHelper(Builder builder, Context context) {
        mContext = context;
        mCourseId = builder.courseId;
        mCourseTask = builder.courseTask;
        mEnableFinish = builder.enableFinish;
        mType = builder.type;
        mActionListener = builder.actionListener;
    }

    public void onInvoke(AppCompatActivity activity) {
        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mResumeTime = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mResumeTime == 0 || TaskType.AUDIO.equals(mType) || TaskType.VIDEO.equals(mType)) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("watchTime", String.valueOf((SystemClock.elapsedRealtime() - mResumeTime) / 1000));
        mResumeTime = 0;
        send(api().setCourseTaskDoing(mCourseId, mCourseTask.id, fields), false);
    }

    /**
     * Answers that come after the page is gone reach no listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mActionListener = null;
    }

    /**
     * The learner marks the task finished. Only a course that lets learners finish tasks
     * (enableFinish 1) takes it: else the task's finish condition is shown and false returned.
     */
    public boolean finish() {
        if (mEnableFinish != 1) {
            CourseTaskBean.TaskActivity activity = mCourseTask.activity;
            ToastUtils.showShort(activity != null && activity.finishCondition != null
                    ? mContext.getString(R.string.task_finish_condition, activity.finishCondition.getText())
                    : mContext.getString(R.string.task_finish_not_enabled));
            return false;
        }
        stickyFinish();
        return true;
    }

    /**
     * The page's own action met the task's finish condition (the media's end, a post, a download):
     * the finish is sent whatever the course's enableFinish, and the school checks the condition.
     */
    public void stickyFinish() {
        send(api().setCourseTaskFinish(mCourseId, mCourseTask.id), true);
    }

    private void send(Observable<TaskEvent> event, boolean finishing) {
        event.compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<TaskEvent>() {
            @Override
            public void onNext(TaskEvent taskEvent) {
                boolean wasFinished = mCourseTask.isFinished();
                mCourseTask.result = taskEvent.result;
                if (mActionListener == null) {
                    return;
                }
                if (finishing) {
                    mActionListener.onFinish(taskEvent);
                } else {
                    mActionListener.onDoing(taskEvent);
                }
                if (!wasFinished && mCourseTask.isFinished() && mActionListener != null) {
                    mActionListener.onShowFinishDialog(taskEvent);
                }
            }

            @Override
            public void onError(ErrorResult.Error error) {
                if (finishing) {
                    ToastUtils.showShort(error.message);
                }
                if (mActionListener != null) {
                    mActionListener.onError(new RuntimeException(error.message));
                }
            }
        });
    }

    private static CourseApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class);
    }

    public static class Builder {
        private int courseId;
        private CourseTaskBean courseTask;
        private int enableFinish;
        private String type;
        private ActionListener actionListener;

        public Builder setCourseId(int courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setCourseTask(CourseTaskBean courseTask) {
            this.courseTask = courseTask;
            return this;
        }

        public Builder setEnableFinish(int enableFinish) {
            this.enableFinish = enableFinish;
            return this;
        }

        /**
         * The kind of page (TaskType), e.g. "audio".
         */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public TaskFinishHelper build(Context context) {
            return new TaskFinishHelper(this, context);
        }
    }

    public interface ActionListener {
        void onDoing(TaskEvent event);

        void onFinish(TaskEvent event);

        void onError(Throwable e);

        void onShowFinishDialog(TaskEvent event);
    }
}
