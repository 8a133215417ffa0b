/*
 * Binds a grid cell holder's image, close icon and add-cell container to the views found in the
 * cell layout, and clears them again on unbind. Each lookup is required, so a missing id fails at
 * bind time instead of leaving a null field.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.thread.post.ThreadPostActivity.GridImageHolder;

public class ThreadPostActivity$GridImageHolder_ViewBinding implements Unbinder {
  private GridImageHolder target;

  @UiThread
  public ThreadPostActivity$GridImageHolder_ViewBinding(GridImageHolder target, View source) {
    this.target = target;

    target.ivSelectedImage = Utils.findRequiredViewAsType(source, R.id.iv_selected_image, "field 'ivSelectedImage'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlSelectMulti = Utils.findRequiredViewAsType(source, R.id.rl_select_multi, "field 'rlSelectMulti'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridImageHolder target = this.target;
    // Unbinding twice throws. Nulling the fields below lets the holder drop its references to the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelectedImage = null;
    target.ivClose = null;
    target.rlSelectMulti = null;
  }
}
