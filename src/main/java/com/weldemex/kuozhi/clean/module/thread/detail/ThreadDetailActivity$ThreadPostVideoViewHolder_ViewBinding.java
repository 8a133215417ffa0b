/*
 * Binds the video post row's views onto a ThreadPostVideoViewHolder on top of the base post
 * binding. The parent constructor first fills the shared fields with optional lookups. This
 * constructor then looks the avatar, author and time ids up again as required ones and adds the
 * video-only views.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ThreadDetailActivity$ThreadPostVideoViewHolder_ViewBinding extends ThreadDetailActivity$ThreadPostViewHolder_ViewBinding {
  /**
   * Kept apart from the parent's own target reference and cleared first in unbind, so a repeated
   * unbind throws here before the parent runs.
   */
  private ThreadDetailActivity.ThreadPostVideoViewHolder target;

  @UiThread
  public ThreadDetailActivity$ThreadPostVideoViewHolder_ViewBinding(
      ThreadDetailActivity.ThreadPostVideoViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Overwrites a field the parent already bound optionally; as a required lookup it throws if
    // the video row's view tree lacks this id.
    target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.riv_avatar, "field 'rivAvatar'", RoundedImageView.class);
    target.tvThreadPostAuthor = Utils.findRequiredViewAsType(source, R.id.tv_thread_post_author, "field 'tvThreadPostAuthor'", TextView.class);
    target.tvThreadPostTime = Utils.findRequiredViewAsType(source, R.id.tv_thread_post_time, "field 'tvThreadPostTime'", TextView.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'flVideoContainer'", FrameLayout.class);
    target.ivPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_play_button, "field 'ivPlayButton'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ThreadDetailActivity.ThreadPostVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivAvatar = null;
    target.tvThreadPostAuthor = null;
    target.tvThreadPostTime = null;
    target.flVideoContainer = null;
    target.ivPlayButton = null;
    target.rlVideo = null;

    // Runs last, as the parent's CallSuper contract requires: the parent checks and clears its own
    // target reference and nulls the shared fields again.
    super.unbind();
  }
}
