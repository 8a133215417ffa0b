/*
 * Binds the multi view holder's text view on top of the base holder's bindings and releases it on
 * unbind. The super constructor runs first and super.unbind runs last, so base fields are bound
 * before this holder's own field and cleared after it.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadDetailReplayAdapter$MultiViewHolder_ViewBinding extends ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding {
  private ThreadDetailReplayAdapter.MultiViewHolder target;

  @UiThread
  public ThreadDetailReplayAdapter$MultiViewHolder_ViewBinding(
      ThreadDetailReplayAdapter.MultiViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadDetailReplayAdapter.MultiViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;

    super.unbind();
  }
}
