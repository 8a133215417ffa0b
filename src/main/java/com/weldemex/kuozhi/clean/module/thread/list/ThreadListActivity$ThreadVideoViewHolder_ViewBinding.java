/*
 * Connects a video thread row to its views. After the common fields are bound, it adds the cover
 * image and the duration text. unbind reverses this, clearing its own two fields before the base
 * ones.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadListActivity$ThreadVideoViewHolder_ViewBinding extends ThreadListActivity$ThreadViewHolder_ViewBinding {
  private ThreadListActivity.ThreadVideoViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadVideoViewHolder_ViewBinding(ThreadListActivity.ThreadVideoViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    // The lookup casts the duration view to TextView and throws if the id is absent or the view is
    // of another type.
    target.ivVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'ivVideoDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadListActivity.ThreadVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoCover = null;
    target.ivVideoDuration = null;

    super.unbind();
  }
}
