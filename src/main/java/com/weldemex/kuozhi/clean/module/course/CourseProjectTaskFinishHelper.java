/*
 * Handles a task's finish event for a CourseProjectActivity: it first broadcasts the task on the
 * default EventBus as a MessageEvent with code 4, then shows a TaskFinishDialog only when the
 * presenter's course project has enableFinish equal to 0. The activity and task are fixed at
 * construction, while the course project is read again on every event.
 */
package com.weldemex.kuozhi.clean.module.course;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.module.course.dialog.TaskFinishDialog;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;

import org.greenrobot.eventbus.EventBus;

class CourseProjectTaskFinishHelper extends TaskFinishActionHelper {

    private final CourseProjectActivity activity;
    private final CourseTaskBean task;

    CourseProjectTaskFinishHelper(CourseProjectActivity activity, CourseTaskBean task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onShowFinishDialog(TaskEvent event) {
        // Posting comes before the check, so subscribers receive the task whether or not the
        // dialog is shown.
        EventBus.getDefault().post(new MessageEvent<>(task, 4));
        if (activity.mPresenter.getCourseProject().enableFinish == 0) {
            TaskFinishDialog taskFinishDialog = TaskFinishDialog.newInstance(event,
                    task, activity.mPresenter.getCourseProject());
            taskFinishDialog.show(activity.getSupportFragmentManager(), "mTaskFinishDialog");
        }
    }
}
