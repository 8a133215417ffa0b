/*
 * Looks up the task list fragment's four views under a given root and writes them into the
 * fragment's fields. No click listeners are installed, so unbind only nulls those fields. A second
 * unbind throws because the target reference is cleared on the first.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.ESProgressBar;

public class CourseTasksFragment_ViewBinding implements Unbinder {
  private CourseTasksFragment target;

  @UiThread
  public CourseTasksFragment_ViewBinding(CourseTasksFragment target, View source) {
    this.target = target;

    target.rvTasks = Utils.findRequiredViewAsType(source, R.id.rv_tasks, "field 'rvTasks'", RecyclerView.class);
    // This field is bound as a plain View, so no cast or type check is applied to it.
    target.mCourseProgressBar = Utils.findRequiredView(source, R.id.rl_course_progress, "field 'mCourseProgressBar'");
    target.mLearnProgressRate = Utils.findRequiredViewAsType(source, R.id.pb_learn_progress, "field 'mLearnProgressRate'", ESProgressBar.class);
    target.mCourseProgressInfo = Utils.findRequiredViewAsType(source, R.id.icon_progress_info, "field 'mCourseProgressInfo'", ESNewIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTasksFragment target = this.target;
    // The target is null after the first unbind, so repeating the call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTasks = null;
    target.mCourseProgressBar = null;
    target.mLearnProgressRate = null;
    target.mCourseProgressInfo = null;
  }
}
