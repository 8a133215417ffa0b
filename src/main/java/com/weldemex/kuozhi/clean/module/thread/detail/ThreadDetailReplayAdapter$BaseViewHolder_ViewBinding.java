/*
 * Fills the views every thread post row shares (time label, avatar, nickname, container and status
 * view) by looking each id up in the row's root view, and nulls them again on unbind. The audio
 * and image row bindings extend it: they call its constructor before their own lookups and its
 * unbind after clearing their own fields.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.imserver.ui.view.MessageStatusView;

public class ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding implements Unbinder {
    private ThreadDetailReplayAdapter.BaseViewHolder target;

    @UiThread
    public ThreadDetailReplayAdapter$BaseViewHolder_ViewBinding(ThreadDetailReplayAdapter.BaseViewHolder target, View source) {
        this.target = target;

        // Each lookup requires the id to be present with the given type; the quoted field name
        // only labels the failure.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", ImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", ViewGroup.class);
        target.tvErrorStatus = Utils.findRequiredViewAsType(source, R.id.tv_error_status, "field 'tvErrorStatus'", MessageStatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThreadDetailReplayAdapter.BaseViewHolder target = this.target;
        // The target field also acts as a once-only flag: after the first unbind it is null, so a
        // repeat call throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvAvatar = null;
        target.tvNickname = null;
        target.flContainer = null;
        target.tvErrorStatus = null;
    }
}
