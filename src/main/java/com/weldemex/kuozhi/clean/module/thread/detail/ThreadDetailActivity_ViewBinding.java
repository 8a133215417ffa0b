/*
 * Attaches the thread detail screen's views to the activity's fields: the post list, the
 * pull-to-refresh wrapper, the post input view, and the audio-recording animation overlay with its
 * hint text. Every lookup is required, so a missing id or a view of the wrong class throws while
 * binding. unbind nulls the same six fields and may run only once.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ThreadPostInputView;

public class ThreadDetailActivity_ViewBinding implements Unbinder {
  private ThreadDetailActivity target;

  @UiThread
  public ThreadDetailActivity_ViewBinding(ThreadDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // in its window, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreadDetailActivity_ViewBinding(ThreadDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its class, so a layout id bound to a
    // different widget type fails here rather than at first use.
    target.rvThreadPostList = Utils.findRequiredViewAsType(source, R.id.rv_thread_post_list, "field 'rvThreadPostList'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.message_input_view, "field 'inputView'", ThreadPostInputView.class);
    target.llRecordAudioAnimContainer = Utils.findRequiredViewAsType(source, R.id.ll_audio_anim_container, "field 'llRecordAudioAnimContainer'", LinearLayout.class);
    target.ivRecordAudioAnim = Utils.findRequiredViewAsType(source, R.id.iv_audio_anim, "field 'ivRecordAudioAnim'", ImageView.class);
    target.tvRecordAudioHint = Utils.findRequiredViewAsType(source, R.id.tv_audio_hint, "field 'tvRecordAudioHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadDetailActivity target = this.target;
    // A second unbind, or one after the target was cleared, is rejected here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThreadPostList = null;
    target.xRefreshView = null;
    target.inputView = null;
    target.llRecordAudioAnimContainer = null;
    target.ivRecordAudioAnim = null;
    target.tvRecordAudioHint = null;
  }
}
