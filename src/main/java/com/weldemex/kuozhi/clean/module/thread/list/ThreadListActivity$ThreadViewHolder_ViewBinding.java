/*
 * Fills a thread row holder's avatar, author, content, post time and reply count views from the
 * row layout, and sets them back to null on unbind. All five lookups are optional, so a layout
 * that lacks any of these ids still binds and leaves that field null.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadListActivity$ThreadViewHolder_ViewBinding implements Unbinder {
  private ThreadListActivity.ThreadViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadViewHolder_ViewBinding(ThreadListActivity.ThreadViewHolder target,
      View source) {
    this.target = target;

    // Field names and ids do not always match. For example, tvAuthor reads tv_thread_author and
    // tvPostTime reads tv_thread_create_time, so renaming a layout id means updating it here.
    target.rivAvatar = Utils.findOptionalViewAsType(source, R.id.riv_avatar, "field 'rivAvatar'", ImageView.class);
    target.tvAuthor = Utils.findOptionalViewAsType(source, R.id.tv_thread_author, "field 'tvAuthor'", TextView.class);
    target.tvContent = Utils.findOptionalViewAsType(source, R.id.tv_thread_content, "field 'tvContent'", TextView.class);
    target.tvPostTime = Utils.findOptionalViewAsType(source, R.id.tv_thread_create_time, "field 'tvPostTime'", TextView.class);
    target.tvReplaySum = Utils.findOptionalViewAsType(source, R.id.tv_replay_sum, "field 'tvReplaySum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListActivity.ThreadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call fail at the check above.
    this.target = null;

    target.rivAvatar = null;
    target.tvAuthor = null;
    target.tvContent = null;
    target.tvPostTime = null;
    target.tvReplaySum = null;
  }
}
