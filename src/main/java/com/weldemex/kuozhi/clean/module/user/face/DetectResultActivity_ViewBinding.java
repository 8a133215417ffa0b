/*
 * Connects DetectResultActivity's result image, two texts and two buttons to its fields by view
 * id, and routes clicks on both buttons to its onClick. The required-view lookups fail when an id
 * is missing or has the wrong type. unbind reverses all of this once, clearing the fields and the
 * click listeners.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class DetectResultActivity_ViewBinding implements Unbinder {
  private DetectResultActivity target;

  /**
   * The button views are kept so that unbind can detach their click listeners.
   */
  private View view7f0b0099;

  private View view7f0b009a;

  @UiThread
  public DetectResultActivity_ViewBinding(DetectResultActivity target) {
    // The single-argument form looks up views in the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectResultActivity_ViewBinding(final DetectResultActivity target, View source) {
    this.target = target;

    View view;
    target.ivFaceResult = Utils.findRequiredViewAsType(source, R.id.iv_face_result, "field 'ivFaceResult'", ImageView.class);
    target.tvFaceDetectResult = Utils.findRequiredViewAsType(source, R.id.tv_face_detect_result, "field 'tvFaceDetectResult'", TextView.class);
    target.tvFaceDetectResultDetail = Utils.findRequiredViewAsType(source, R.id.tv_face_detect_result_detail, "field 'tvFaceDetectResultDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_detect_again, "field 'btnDetectAgain' and method 'onClick'");
    target.btnDetectAgain = Utils.castView(view, R.id.btn_detect_again, "field 'btnDetectAgain'", Button.class);
    view7f0b0099 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // retry reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_detect_later, "field 'btnDetectLater' and method 'onClick'");
    target.btnDetectLater = Utils.castView(view, R.id.btn_detect_later, "field 'btnDetectLater'", Button.class);
    view7f0b009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectResultActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFaceResult = null;
    target.tvFaceDetectResult = null;
    target.tvFaceDetectResultDetail = null;
    target.btnDetectAgain = null;
    target.btnDetectLater = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // activity.
    view7f0b0099.setOnClickListener(null);
    view7f0b0099 = null;
    view7f0b009a.setOnClickListener(null);
    view7f0b009a = null;
  }
}
