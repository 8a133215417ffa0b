/*
 * Looks up the required tv_text view in the holder's item view and stores it in the text holder's
 * tvText, chaining to the base binding for the shared fields.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadDetailReplayAdapter$TextViewHolder_ViewBinding extends ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding {
  private ThreadDetailReplayAdapter.TextViewHolder target;

  @UiThread
  public ThreadDetailReplayAdapter$TextViewHolder_ViewBinding(
      ThreadDetailReplayAdapter.TextViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadDetailReplayAdapter.TextViewHolder target = this.target;
    // A second unbind call throws, because target is cleared on the first, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;

    super.unbind();
  }
}
