/*
 * Tells the learner that a task has been finished, naming the task and its course. newInstance
 * stores the task event, the task and the course as Serializable arguments. onCreateDialog reads
 * back the task and the course and fills the title and message from them.
 */
package com.weldemex.kuozhi.clean.module.course.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.TaskEvent;

/**
 * Tells the learner that a task of the course has just been finished.
 */
public class TaskFinishDialog extends DialogFragment {
    private static final String TASK_EVENT = "task_event";
    private static final String COURSE_TASK = "course_task";
    private static final String COURSE_PROJECT = "course_project";

    /**
     * The arguments Bundle is what lets the dialog be recreated, so all three values must be
     * Serializable.
     */
    public static TaskFinishDialog newInstance(TaskEvent taskEvent, CourseTaskBean courseTask, CourseProject courseProject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TASK_EVENT, taskEvent);
        bundle.putSerializable(COURSE_TASK, courseTask);
        bundle.putSerializable(COURSE_PROJECT, courseProject);
        TaskFinishDialog dialog = new TaskFinishDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CourseTaskBean task = (CourseTaskBean) getArguments().getSerializable(COURSE_TASK);
        CourseProject project = (CourseProject) getArguments().getSerializable(COURSE_PROJECT);
        // The message format takes the course title first and the task title second. The button
        // has no listener and only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.task_finish_title)
                .setMessage(getString(R.string.task_finish_message, project.getTitle(), task.title))
                .setPositiveButton(R.string.task_finish_ok, null)
                .create();
    }
}
