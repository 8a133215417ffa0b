/*
 * Looks up the image post holder's image row in the item view on top of the parent's shared post
 * bindings. Unbind nulls that field and then defers to the parent, and a second unbind throws
 * because the first one cleared the stored target.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadDetailActivity$ThreadPostImageViewHolder_ViewBinding extends ThreadDetailActivity$ThreadPostViewHolder_ViewBinding {
  private ThreadDetailActivity.ThreadPostImageViewHolder target;

  @UiThread
  public ThreadDetailActivity$ThreadPostImageViewHolder_ViewBinding(ThreadDetailActivity.ThreadPostImageViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Required: a layout without ll_post_images fails here.
    target.llPostImages = Utils.findRequiredViewAsType(source, R.id.ll_post_images, "field 'llPostImages'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ThreadDetailActivity.ThreadPostImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPostImages = null;

    super.unbind();
  }
}
