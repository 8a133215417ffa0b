/*
 * Binds the lesson activity's seven views from a layout to its fields and clears them on unbind.
 * The two-argument constructor does every lookup against a given root view, and the one-argument
 * form passes the window's decor view as that root. Each lookup is required, so a missing id or a
 * view of the wrong class fails at binding time, with the field name in the message.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.ppt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.view.photo.HackyViewPager;

public class PPTLessonActivity_ViewBinding implements Unbinder {
  private PPTLessonActivity target;

  @UiThread
  public PPTLessonActivity_ViewBinding(PPTLessonActivity target) {
    // Binding needs a window, so the activity must already have its content view set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PPTLessonActivity_ViewBinding(PPTLessonActivity target, View source) {
    this.target = target;

    target.mStartPageView = Utils.findRequiredViewAsType(source, R.id.ppt_page_start, "field 'mStartPageView'", TextView.class);
    target.mScreenView = Utils.findRequiredViewAsType(source, R.id.ppt_page_screen, "field 'mScreenView'", ESNewIconView.class);
    target.pptViewPager = Utils.findRequiredViewAsType(source, R.id.ppt_viewpager, "field 'pptViewPager'", HackyViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBack'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTaskFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish_task, "field 'mTaskFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PPTLessonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind call hit the check above and throw, so
    // bindings can be released only once.
    this.target = null;

    // Nulling each field drops the activity's view references, so its fields are unusable after
    // unbind.
    target.mStartPageView = null;
    target.mScreenView = null;
    target.pptViewPager = null;
    target.mTitle = null;
    target.mBack = null;
    target.mToolbar = null;
    target.mTaskFinish = null;
  }
}
