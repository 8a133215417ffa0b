/*
 * Attaches the four text views of a thread row to a ViewHolderThread by resource id when the
 * binding is built, and sets them back to null in unbind. Each lookup uses ButterKnife's
 * required-view helpers, which throw an exception naming the field if the layout lacks that id or
 * the view has another type.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class MyThreadFragment$ViewHolderThread_ViewBinding implements Unbinder {
  private MyThreadFragment.ViewHolderThread target;

  @UiThread
  public MyThreadFragment$ViewHolderThread_ViewBinding(MyThreadFragment.ViewHolderThread target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnread'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThreadFragment.ViewHolderThread target = this.target;
    // A second unbind throws; the target reference is cleared before the fields, so this binding
    // cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCourseName = null;
    target.tvTime = null;
    target.tvUnread = null;
  }
}
