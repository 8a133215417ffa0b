/*
 * Connects a picture-only thread row to its picture strip, on top of the common fields the base
 * binding fills. unbind clears the strip, then the base fields.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadListActivity$ThreadImageViewHolder_ViewBinding extends ThreadListActivity$ThreadViewHolder_ViewBinding {
  private ThreadListActivity.ThreadImageViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadImageViewHolder_ViewBinding(ThreadListActivity.ThreadImageViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.llPostImages = Utils.findRequiredViewAsType(source, R.id.ll_post_images, "field 'llPostImages'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ThreadListActivity.ThreadImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPostImages = null;

    // The base fields are cleared last, by the base unbind.
    super.unbind();
  }
}
