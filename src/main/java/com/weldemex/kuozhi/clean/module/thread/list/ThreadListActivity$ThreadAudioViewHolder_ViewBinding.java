/*
 * Connects an audio-only thread row to its views. After the base binding has filled the common
 * fields, it adds the audio animation and the length text. unbind clears them, then lets the base
 * clear its fields.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.weldemex.kuozhi.R;

public class ThreadListActivity$ThreadAudioViewHolder_ViewBinding extends ThreadListActivity$ThreadViewHolder_ViewBinding {
  private ThreadListActivity.ThreadAudioViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadAudioViewHolder_ViewBinding(ThreadListActivity.ThreadAudioViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.ivPostAudio = Utils.findRequiredViewAsType(source, R.id.iv_thread_post_audio, "field 'ivPostAudio'", LottieAnimationView.class);
    target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadListActivity.ThreadAudioViewHolder target = this.target;
    // target is null after the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPostAudio = null;
    target.tvAudioLength = null;

    super.unbind();
  }
}
