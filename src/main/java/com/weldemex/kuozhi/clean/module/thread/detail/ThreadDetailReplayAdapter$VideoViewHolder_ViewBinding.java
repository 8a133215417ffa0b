/*
 * Binds the video holder's cover image, play button and duration label from the item view after
 * the base binding has run. On unbind it nulls all three before handing off to the base unbind.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadDetailReplayAdapter$VideoViewHolder_ViewBinding extends ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding {
  private ThreadDetailReplayAdapter.VideoViewHolder target;

  @UiThread
  public ThreadDetailReplayAdapter$VideoViewHolder_ViewBinding(
      ThreadDetailReplayAdapter.VideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if any of these ids is missing from the item layout or holds a
    // view of another type, so the layout must contain all three with these view types.
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivPlayBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_button, "field 'ivPlayBtn'", ImageView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadDetailReplayAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideoCover = null;
    target.ivPlayBtn = null;
    target.tvVideoDuration = null;

    super.unbind();
  }
}
