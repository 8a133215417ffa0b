/*
 * Connects ThreadPostMultiTextActivity's text view to its layout and disconnects it on unbind. The
 * one-argument constructor searches from the window's decor view, so it must run after
 * setContentView. unbind may be called only once, since a second call finds target null and
 * throws.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadPostMultiTextActivity_ViewBinding implements Unbinder {
  private ThreadPostMultiTextActivity target;

  @UiThread
  public ThreadPostMultiTextActivity_ViewBinding(ThreadPostMultiTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreadPostMultiTextActivity_ViewBinding(ThreadPostMultiTextActivity target, View source) {
    this.target = target;

    target.tvThreadPostMultiText = Utils.findRequiredViewAsType(source, R.id.tv_thread_post_multi_text, "field 'tvThreadPostMultiText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadPostMultiTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvThreadPostMultiText = null;
  }
}
