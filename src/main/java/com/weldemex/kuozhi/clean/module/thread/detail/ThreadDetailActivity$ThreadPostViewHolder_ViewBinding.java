/*
 * Binds the views common to every post row onto a ThreadPostViewHolder using optional lookups. A
 * field stays null when the given view tree lacks its id, so one binding can serve several row
 * layouts. Subclasses add their own views after calling this constructor.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ThreadDetailActivity$ThreadPostViewHolder_ViewBinding implements Unbinder {
  private ThreadDetailActivity.ThreadPostViewHolder target;

  @UiThread
  public ThreadDetailActivity$ThreadPostViewHolder_ViewBinding(
      ThreadDetailActivity.ThreadPostViewHolder target, View source) {
    this.target = target;

    // Optional lookup: a missing id yields null rather than an exception, so code that reads these
    // fields must tolerate null for layouts without them.
    target.rivAvatar = Utils.findOptionalViewAsType(source, R.id.riv_avatar, "field 'rivAvatar'", RoundedImageView.class);
    target.tvThreadPostAuthor = Utils.findOptionalViewAsType(source, R.id.tv_thread_post_author, "field 'tvThreadPostAuthor'", TextView.class);
    target.tvThreadPostTime = Utils.findOptionalViewAsType(source, R.id.tv_thread_post_time, "field 'tvThreadPostTime'", TextView.class);
    target.tvThreadPostContent = Utils.findOptionalViewAsType(source, R.id.tv_thread_post_content, "field 'tvThreadPostContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadDetailActivity.ThreadPostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a second unbind throw instead of silently
    // running again.
    this.target = null;

    target.rivAvatar = null;
    target.tvThreadPostAuthor = null;
    target.tvThreadPostTime = null;
    target.tvThreadPostContent = null;
  }
}
