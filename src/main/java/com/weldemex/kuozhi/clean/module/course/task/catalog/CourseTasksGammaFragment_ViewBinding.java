/*
 * Fills the fragment's six view fields from the inflated layout by id and clears them again on
 * unbind. Utils.findRequiredView and findRequiredViewAsType fail in the constructor when an id is
 * missing or has the wrong type. unbind works once only: a second call throws
 * IllegalStateException because target is already null.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.ESProgressBar;

public class CourseTasksGammaFragment_ViewBinding implements Unbinder {
  private CourseTasksGammaFragment target;

  @UiThread
  public CourseTasksGammaFragment_ViewBinding(CourseTasksGammaFragment target, View source) {
    this.target = target;

    target.rvTasks = Utils.findRequiredViewAsType(source, R.id.rv_tasks, "field 'rvTasks'", RecyclerView.class);
    target.rlCourseProgress = Utils.findRequiredView(source, R.id.rl_course_progress, "field 'rlCourseProgress'");
    target.pbLearnProgressRate = Utils.findRequiredViewAsType(source, R.id.pb_learn_progress, "field 'pbLearnProgressRate'", ESProgressBar.class);
    target.btnCourseInfo = Utils.findRequiredViewAsType(source, R.id.icon_progress_info, "field 'btnCourseInfo'", ESNewIconView.class);
    target.rvHeader = Utils.findRequiredViewAsType(source, R.id.rv_header, "field 'rvHeader'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTasksGammaFragment target = this.target;
    // target also serves as the bound flag, so null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree.
    target.rvTasks = null;
    target.rlCourseProgress = null;
    target.pbLearnProgressRate = null;
    target.btnCourseInfo = null;
    target.rvHeader = null;
    target.tvEmpty = null;
  }
}
