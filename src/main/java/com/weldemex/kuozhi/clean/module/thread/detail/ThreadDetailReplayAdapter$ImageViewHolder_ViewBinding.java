/*
 * Binds an image row holder: the base binding fills the shared row views, then this one looks up
 * the rounded image view by id. unbind nulls that image field first and then lets the base unbind
 * clear the shared ones; a second call throws.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ThreadDetailReplayAdapter$ImageViewHolder_ViewBinding extends ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding {
    private ThreadDetailReplayAdapter.ImageViewHolder target;

    @UiThread
    public ThreadDetailReplayAdapter$ImageViewHolder_ViewBinding(ThreadDetailReplayAdapter.ImageViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        ThreadDetailReplayAdapter.ImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;

        super.unbind();
    }
}
