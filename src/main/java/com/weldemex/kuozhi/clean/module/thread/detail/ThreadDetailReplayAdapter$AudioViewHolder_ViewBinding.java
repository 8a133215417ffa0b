/*
 * Connects an audio row holder to its layout: the base binding first fills the shared row views,
 * then this one looks up the audio length text and the voice icon in the same source view. unbind
 * reverses the order, clearing the two audio fields before the base unbind clears the shared ones.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadDetailReplayAdapter$AudioViewHolder_ViewBinding extends ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding {
    private ThreadDetailReplayAdapter.AudioViewHolder target;

    @UiThread
    public ThreadDetailReplayAdapter$AudioViewHolder_ViewBinding(ThreadDetailReplayAdapter.AudioViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
        target.ivVoicePlayAnim = Utils.findRequiredViewAsType(source, R.id.iv_voice_play_anim, "field 'ivVoicePlayAnim'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThreadDetailReplayAdapter.AudioViewHolder target = this.target;
        // A second unbind on the same binding throws here, because the first one nulled the
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAudioLength = null;
        target.ivVoicePlayAnim = null;

        super.unbind();
    }
}
