/*
 * Wires the post screen's view fields to views found by id, using ButterKnife's Unbinder contract.
 * Every lookup is optional, so any id absent from the layout leaves its field null, and the
 * activity must null-check before use. The constructor fills each field once, and unbind clears
 * the same set in the same order. A binding can be unbound only once, since the target reference
 * is dropped on the first call.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;

public class ThreadPostActivity_ViewBinding implements Unbinder {
  private ThreadPostActivity target;

  @UiThread
  public ThreadPostActivity_ViewBinding(ThreadPostActivity target) {
    // Without an explicit root, the activity's whole window decor view is searched for each id.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view, so the same fields can be bound from a view other than the window.
   */
  @UiThread
  public ThreadPostActivity_ViewBinding(ThreadPostActivity target, View source) {
    this.target = target;

    // Optional lookups return null rather than throwing when an id is missing, which lets this
    // binding serve layouts that omit some of these views.
    target.llRootLayout = Utils.findOptionalViewAsType(source, R.id.ll_thread_post_root, "field 'llRootLayout'", RelativeLayout.class);
    target.rvWantThreadPost = Utils.findOptionalViewAsType(source, R.id.rv_want_thread_post, "field 'rvWantThreadPost'", RecyclerView.class);
    target.xrefreshview = Utils.findOptionalViewAsType(source, R.id.xrefreshview, "field 'xrefreshview'", XRefreshView.class);
    target.rlAudioPanel = Utils.findOptionalViewAsType(source, R.id.rl_audio_panel, "field 'rlAudioPanel'", RelativeLayout.class);
    target.ivCamera = Utils.findOptionalViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ESNewIconView.class);
    target.ivAudio = Utils.findOptionalViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ESNewIconView.class);
    target.ivImageSelector = Utils.findOptionalViewAsType(source, R.id.iv_image, "field 'ivImageSelector'", ESNewIconView.class);
    target.tvWant = Utils.findOptionalViewAsType(source, R.id.tv_wanted, "field 'tvWant'", TextView.class);
    target.etContent = Utils.findOptionalViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivAudioRecord = Utils.findOptionalViewAsType(source, R.id.iv_audio_record, "field 'ivAudioRecord'", ImageView.class);
    target.llRecordAudioAnimContainer = Utils.findOptionalViewAsType(source, R.id.ll_audio_anim_container, "field 'llRecordAudioAnimContainer'", LinearLayout.class);
    target.ivRecordAudioAnim = Utils.findOptionalViewAsType(source, R.id.iv_audio_anim, "field 'ivRecordAudioAnim'", ImageView.class);
    target.tvRecordAudioHint = Utils.findOptionalViewAsType(source, R.id.tv_audio_hint, "field 'tvRecordAudioHint'", TextView.class);
    target.llAudioLayout = Utils.findOptionalViewAsType(source, R.id.ll_record_audio_attachment, "field 'llAudioLayout'", LinearLayout.class);
    target.rvSelectorGrid = Utils.findOptionalViewAsType(source, R.id.tv_multi_attachment, "field 'rvSelectorGrid'", RecyclerView.class);
    target.flVideoAttachment = Utils.findOptionalViewAsType(source, R.id.fl_video_attachment, "field 'flVideoAttachment'", RelativeLayout.class);
    target.ivVideoCover = Utils.findOptionalViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    target.ivPlayButton = Utils.findOptionalViewAsType(source, R.id.iv_play_button, "field 'ivPlayButton'", ImageView.class);
    target.tvVideoDuration = Utils.findOptionalViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
    target.ivRemoveVideo = Utils.findOptionalViewAsType(source, R.id.iv_remove_video, "field 'ivRemoveVideo'", ImageView.class);
    target.tvRecordVideoAgain = Utils.findOptionalViewAsType(source, R.id.tv_record_video_again, "field 'tvRecordVideoAgain'", TextView.class);
    target.rlThreadPostScroll2Top = Utils.findOptionalViewAsType(source, R.id.rl_thread_post_scroll_to_top, "field 'rlThreadPostScroll2Top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target into a local before nulling the field lets the lines below still clear
    // the activity's fields after this binding has let go of it.
    ThreadPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field bound in the constructor keeps the activity from holding views after
    // unbind; any field added to the constructor needs a matching line here.
    target.llRootLayout = null;
    target.rvWantThreadPost = null;
    target.xrefreshview = null;
    target.rlAudioPanel = null;
    target.ivCamera = null;
    target.ivAudio = null;
    target.ivImageSelector = null;
    target.tvWant = null;
    target.etContent = null;
    target.ivAudioRecord = null;
    target.llRecordAudioAnimContainer = null;
    target.ivRecordAudioAnim = null;
    target.tvRecordAudioHint = null;
    target.llAudioLayout = null;
    target.rvSelectorGrid = null;
    target.flVideoAttachment = null;
    target.ivVideoCover = null;
    target.ivPlayButton = null;
    target.tvVideoDuration = null;
    target.ivRemoveVideo = null;
    target.tvRecordVideoAgain = null;
    target.rlThreadPostScroll2Top = null;
  }
}
