/*
 * Connects a GroupPanel to a chapter row's title and indicator views by id; unbind clears both
 * fields again and throws if called a second time.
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

public class DownloadSelectActivity$GroupPanel_ViewBinding implements Unbinder {
  private DownloadSelectActivity.GroupPanel target;

  @UiThread
  public DownloadSelectActivity$GroupPanel_ViewBinding(DownloadSelectActivity.GroupPanel target,
      View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another type raises an exception that
    // names the field.
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroupTitle'", TextView.class);
    target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'ivIndicator'", ESNewIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadSelectActivity.GroupPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupTitle = null;
    target.ivIndicator = null;
  }
}
