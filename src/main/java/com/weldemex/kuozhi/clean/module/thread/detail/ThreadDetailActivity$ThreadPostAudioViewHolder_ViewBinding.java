/*
 * Looks up the audio post holder's animation view and length label in the item view after the
 * parent binding has bound the shared post views, and on unbind clears both before letting the
 * parent clear its own.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.weldemex.kuozhi.R;

public class ThreadDetailActivity$ThreadPostAudioViewHolder_ViewBinding extends ThreadDetailActivity$ThreadPostViewHolder_ViewBinding {
  private ThreadDetailActivity.ThreadPostAudioViewHolder target;

  @UiThread
  public ThreadDetailActivity$ThreadPostAudioViewHolder_ViewBinding(ThreadDetailActivity.ThreadPostAudioViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivThreadPostAudio = Utils.findRequiredViewAsType(source, R.id.iv_thread_post_audio, "field 'ivThreadPostAudio'", LottieAnimationView.class);
    // The label is found under the id iv_audio_length and must be a TextView; a missing view or a
    // view of another type throws when the holder is bound.
    target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.iv_audio_length, "field 'tvAudioLength'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadDetailActivity.ThreadPostAudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThreadPostAudio = null;
    target.tvAudioLength = null;

    super.unbind();
  }
}
