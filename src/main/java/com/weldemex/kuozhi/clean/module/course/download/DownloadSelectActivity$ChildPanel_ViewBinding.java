/*
 * Connects a ChildPanel to the views of one lesson row. The constructor looks up each view by id
 * inside the row and stores it in the matching panel field, and unbind undoes that.
 * findRequiredViewAsType throws an exception naming the field if an id is missing or the view has
 * a different type.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;

public class DownloadSelectActivity$ChildPanel_ViewBinding implements Unbinder {
  private DownloadSelectActivity.ChildPanel target;

  @UiThread
  public DownloadSelectActivity$ChildPanel_ViewBinding(DownloadSelectActivity.ChildPanel target,
      View source) {
    this.target = target;

    target.tvUnitTitle = Utils.findRequiredViewAsType(source, R.id.tv_lesson_chapter, "field 'tvUnitTitle'", TextView.class);
    target.tvLessonTitle = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tvLessonTitle'", TextView.class);
    target.tvDownloadFinish = Utils.findRequiredViewAsType(source, R.id.iv_download_finish, "field 'tvDownloadFinish'", TextView.class);
    target.ivDownloadSelected = Utils.findRequiredViewAsType(source, R.id.iv_download_selected, "field 'ivDownloadSelected'", ESNewIconView.class);
    target.viewLessonInfo = Utils.findRequiredView(source, R.id.rl_lesson_info, "field 'viewLessonInfo'");
    target.viewLessonUnitTitle = Utils.findRequiredView(source, R.id.rl_unit_title, "field 'viewLessonUnitTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadSelectActivity.ChildPanel target = this.target;
    // unbind may run only once; a second call finds target null and throws. Clearing the fields
    // afterwards drops the panel's references to the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnitTitle = null;
    target.tvLessonTitle = null;
    target.tvDownloadFinish = null;
    target.ivDownloadSelected = null;
    target.viewLessonInfo = null;
    target.viewLessonUnitTitle = null;
  }
}
