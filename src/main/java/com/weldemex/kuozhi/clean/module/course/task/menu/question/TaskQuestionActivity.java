/*
 * Shows a discussion-question screen for a course task and, when launched as a discussion task
 * with its task and project, tracks that task's completion. launch packs the flag, ids, task and
 * project into the intent, and initData reads them back. initView builds a finish helper whose
 * listener stores the task result and shows a finish dialog, then attaches a floating view whose
 * action runs the helper's finish. An OK result from a child screen either finishes an unfinished
 * discussion task or posts a sticky event carrying the task.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.module.course.dialog.TaskFinishDialog;
import com.weldemex.kuozhi.clean.module.course.task.dragfloat.FloatViewManager;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;

import org.greenrobot.eventbus.EventBus;

public class TaskQuestionActivity extends QuestionActivity {

    /**
     * Intent extra key; launch always sets it to true, so it reads false only when the screen is
     * started some other way.
     */
    public static final String IS_DISCUSS_TASK = "is_discuss_task";

    private boolean isDiscussTask = false;
    private CourseTaskBean mCourseTask;
    private CourseProject mCourseProject;
    private TaskFinishHelper mTaskFinishHelper;
    private FloatViewManager mFloatViewManager;

    public static void launch(Context context, int lessonId, int courseId, CourseTaskBean courseTaskBean, CourseProject courseProject) {
        Intent intent = new Intent();
        intent.putExtra(IS_DISCUSS_TASK, true);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("course_task", courseTaskBean);
        intent.putExtra("course_project", courseProject);
        intent.setClass(context, TaskQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to false, which turns off finish tracking in both initView and
        // onActivityResult.
        isDiscussTask = getIntent().getBooleanExtra(IS_DISCUSS_TASK, false);
        mCourseTask = (CourseTaskBean) getIntent().getSerializableExtra("course_task");
        mCourseProject = (CourseProject) getIntent().getSerializableExtra("course_project");
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.course_discuss_group));
        // The helper is built only when all three hold; otherwise mTaskFinishHelper stays null,
        // and onActivityResult checks for that.
        if (isDiscussTask && mCourseTask != null && mCourseProject != null) {
            mTaskFinishHelper = new TaskFinishHelper.Builder()
                    .setCourseId(mCourseProject.id)
                    .setCourseTask(mCourseTask)
                    .setType("discuss")
                    .setEnableFinish(mCourseProject.enableFinish)
                    .setActionListener(new TaskFinishActionHelper() {
                        @Override
                        public void onShowFinishDialog(TaskEvent taskEvent) {
                            // A sticky post is kept by the bus, so subscribers that register later
                            // still receive it.
                            EventBus.getDefault().postSticky(new
                                    MessageEvent<>(mCourseTask, 4));
                            // The result is copied onto the task before the dialog is created from
                            // that task.
                            mCourseTask.result = taskEvent.result;
                            TaskFinishDialog dialog = TaskFinishDialog.newInstance(taskEvent, mCourseTask, mCourseProject);
                            dialog.show(getSupportFragmentManager(), "TaskFinishDialog");
                        }

                        @Override
                        public void onFinish(TaskEvent taskEvent) {
                            mCourseTask.result = taskEvent.result;
                        }
                    })
                    .build(this);
            // Invoked only after the listener is attached, so its callbacks can reach the dialog
            // logic.
            mTaskFinishHelper.onInvoke(this);
        }
        initFloatView();
    }

    private void initFloatView() {
        mFloatViewManager = FloatViewManager.newInstance(this, mCourseProjectId, mCourseTask.id)
                .attach(() -> {
                    // The floating view's action returns whether finishing succeeded and sets its
                    // own displayed status to match.
                    boolean hasFinish = mTaskFinishHelper.finish();
                    mFloatViewManager.changeTaskStatus(hasFinish);
                    return hasFinish;
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act here; any other result code leaves the task untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (isDiscussTask && mTaskFinishHelper != null && mCourseTask != null
                    && !mCourseTask.isFinished() && "discuss".equals(mCourseTask.type)) {    //如果是讨论任务
                // Reached only for a discussion-type task that is not yet finished, so a finished
                // task is not finished again.
                mTaskFinishHelper.stickyFinish();
                if (mFloatViewManager != null) {                                             //更新任务状态
                    mFloatViewManager.changeTaskStatus(true);
                }
            } else {
                // Every other OK case, including an already finished task, posts the same sticky
                // event as onShowFinishDialog.
                EventBus.getDefault().postSticky(new
                        MessageEvent<>(mCourseTask, 4));
            }
        }
    }
}
