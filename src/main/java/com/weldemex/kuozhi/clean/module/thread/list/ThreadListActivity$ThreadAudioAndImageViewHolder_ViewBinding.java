/*
 * Connects a thread row that has both pictures and an audio clip to its views. The constructor
 * first lets the base binding fill the fields every row has. It then finds the picture strip, the
 * audio length text and the audio animation in the row view and stores them in the holder. unbind
 * clears these three fields before the base ones and may run only once.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.weldemex.kuozhi.R;

public class ThreadListActivity$ThreadAudioAndImageViewHolder_ViewBinding extends ThreadListActivity$ThreadViewHolder_ViewBinding {
  private ThreadListActivity.ThreadAudioAndImageViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadAudioAndImageViewHolder_ViewBinding(ThreadListActivity.ThreadAudioAndImageViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the row has no view with
    // that id, or if the view is of another class.
    target.llPostImages = Utils.findRequiredViewAsType(source, R.id.ll_post_images, "field 'llPostImages'", LinearLayout.class);
    target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
    target.ivPostAudio = Utils.findRequiredViewAsType(source, R.id.iv_thread_post_audio, "field 'ivPostAudio'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    ThreadListActivity.ThreadAudioAndImageViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPostImages = null;
    target.tvAudioLength = null;
    target.ivPostAudio = null;

    super.unbind();
  }
}
