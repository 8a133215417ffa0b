/*
 * Creates and controls the draggable task button and its dialog for one activity and task. attach
 * fetches the task asynchronously. Only when the response arrives, the activity is still alive and
 * the task has a finish condition does it build the dialog and the FloatView and hand the view to
 * FloatViewTouchHelper. It then either opens the dialog at once for an unfinished task or only
 * logs that the button is shown. Until that happens the other methods find no view or no task and
 * do nothing, and getDragFloatDialogFragment returns null.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.innerbean.TaskResult;
import com.weldemex.kuozhi.clean.biz.service.course.CourseService;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.tencent.stat.StatService;

public class FloatViewManager {

    private FragmentActivity activity;
    private CourseService mCourseService;
    private int mCourseId;
    private int mTaskId;
    private CourseTaskBean mCourseTask;
    private DragFloatDialogFragment.OnDragFloatListener mOnDragFloatListener;
    private FloatView mFloatView;
    private DragFloatDialogFragment mDragFloatDialogFragment;

    /**
     * A service is created per manager; courseId and taskId identify the task that attach fetches.
     */
    private FloatViewManager(FragmentActivity activity, int courseId, int taskId) {
        this.mCourseService = new CourseServiceImpl();
        this.activity = activity;
        this.mTaskId = taskId;
        this.mCourseId = courseId;
    }

    public static FloatViewManager newInstance(FragmentActivity activity, int courseId, int taskId) {
        return new FloatViewManager(activity, courseId, taskId);
    }

    public FloatViewManager attach(DragFloatDialogFragment.OnDragFloatListener onDragFloatListener) {
        // Returns at once; the listener, dialog and view are stored only when a usable response
        // arrives.
        mCourseService.getCourseTask(mCourseId, mTaskId, WeldemexApp.app.token).subscribe(new SubscriberProcessor<CourseTaskBean>() {
            @Override
            public void onNext(CourseTaskBean courseTaskBean) {
                // A response for a destroyed activity, or a task with no finish condition, is
                // ignored, which leaves every field null.
                if (activity != null && !activity.isDestroyed() && courseTaskBean.activity.finishCondition != null) {
                    mCourseTask = courseTaskBean;

                    mOnDragFloatListener = onDragFloatListener;
                    mDragFloatDialogFragment = DragFloatDialogFragment.newInstance(courseTaskBean)
                            .setOnDragFloatListener(mOnDragFloatListener);

                    mFloatView = new FloatView(activity);
                    mFloatView.initData(courseTaskBean);
                    FloatViewTouchHelper.Builder builder = new FloatViewTouchHelper.Builder()
                            .setNeedNearEdge(true)
                            .setView(mFloatView);
                    // Removes the view from any parent before it is handed to FloatViewTouchHelper
                    // together with the activity.
                    ViewGroup viewGroup = (ViewGroup) mFloatView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(mFloatView);
                    }
                    builder.setActivity(activity).build();

                    mFloatView.setOnClickListener(v -> {
                        StatService.trackCustomEvent(activity, "float_button_click");
                        showDragFloatDialogFragment(false);
                    });
                    // An unfinished task opens the dialog at once and begins a timed statistics
                    // event, which the dialog ends in onDestroy.
                    if (mCourseTask.result == null || !"finish".equals(mCourseTask.result.status)) {
                        StatService.trackCustomBeginEvent(activity,"auto_show_finish_dialog");
                        showDragFloatDialogFragment(true);
                    } else {
                        StatService.trackCustomEvent(activity,"float_button_show");
                    }
                }
            }
        });
        return this;
    }

    /**
     * 从窗口移除floatView
     */
    public void detach() {
        // The lookup goes by tag through the decor view, so it finds the view only once it is in
        // the window.
        View floatView = getFloatView();
        if (floatView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) floatView.getParent();
        if (null != parent) {
            parent.removeView(floatView);
        }
    }

    /**
     * 显示floatView
     */
    public void showFloatView() {
        View floatView = getFloatView();
        if (floatView == null) return;

        // Only switches GONE to VISIBLE; an INVISIBLE view is left as it is.
        if (floatView.getVisibility() == View.GONE) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏floatView
     */
    public void hideFloatView() {
        View floatView = getFloatView();
        if (floatView == null) return;

        if (floatView.getVisibility() == View.VISIBLE) {
            floatView.setVisibility(View.GONE);
        }
    }

    public FloatView getFloatView() {
        return activity.getWindow().getDecorView().findViewWithTag(FloatView.TAG);
    }

    public DragFloatDialogFragment getDragFloatDialogFragment() {
        return mDragFloatDialogFragment;
    }

    public void changeTaskStatus(boolean isFinish) {
        // Before attach's response the task is null and the call is ignored; once it is set, the
        // dialog and the float view exist as well.
        if (mCourseTask == null) return;
        if (mCourseTask.result == null) {
            mCourseTask.result = new TaskResult();
        }
        // Passing false updates both views but leaves any stored "finish" status in place.
        if (isFinish) {
            mCourseTask.result.status = "finish";
        }
        mDragFloatDialogFragment.changeTaskStatus(isFinish);
        mFloatView.changeTaskStatus(isFinish);
    }

    public void showDragFloatDialogFragment(boolean isAutoShow) {
        if (mDragFloatDialogFragment == null) {
            return;
        }
        // Every call shows the same fragment instance, marked as an automatic or a manual open.
        mDragFloatDialogFragment.show(activity.getSupportFragmentManager(), isAutoShow);
    }
}
