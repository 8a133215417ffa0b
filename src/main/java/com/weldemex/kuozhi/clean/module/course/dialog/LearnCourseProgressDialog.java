/*
 * Shows the learner's progress in one course as a plain alert. newInstance stores the progress and
 * the course as Serializable arguments, so the fragment can be recreated from its arguments alone.
 * onCreateDialog reads both back and builds the message: the finished count, the total and the
 * rounded percentage, plus a line naming the next task only when there is one.
 */
package com.weldemex.kuozhi.clean.module.course.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseProject;

/**
 * The learner's progress in a course: tasks finished of all, the percentage and the next task.
 */
public class LearnCourseProgressDialog extends DialogFragment {
    private static final String PROGRESS = "progress";
    private static final String COURSE_PROJECT = "course_project";

    public static LearnCourseProgressDialog newInstance(CourseLearningProgress progress, CourseProject courseProject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PROGRESS, progress);
        bundle.putSerializable(COURSE_PROJECT, courseProject);
        LearnCourseProgressDialog dialog = new LearnCourseProgressDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CourseLearningProgress progress = (CourseLearningProgress) getArguments().getSerializable(PROGRESS);
        CourseProject project = (CourseProject) getArguments().getSerializable(COURSE_PROJECT);
        // The format arguments are, in order, finished tasks, all tasks and the rounded
        // percentage: 2 finished of 3 with progress 66.7 gives 2, 3 and 67.
        String message = getString(R.string.course_progress_message, progress.taskResultCount, progress.taskCount, Math.round(progress.progress));
        // With no next task, for example once every task is finished, the message keeps its single
        // line.
        if (progress.nextTask != null) {
            message += "\n" + getString(R.string.course_progress_next, progress.nextTask.title);
        }
        // The course title heads the dialog, and the single button has no listener, so pressing it
        // just dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(project.getTitle())
                .setMessage(message)
                .setPositiveButton(R.string.task_finish_ok, null)
                .create();
    }
}
