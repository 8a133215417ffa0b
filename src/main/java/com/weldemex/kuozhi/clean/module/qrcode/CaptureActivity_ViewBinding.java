/*
 * Wires CaptureActivity's scanner views to their layout ids and releases them again. The
 * one-argument constructor searches the activity's decor view, and unbind clears the target and
 * every bound field and may run only once.
 */
package com.weldemex.kuozhi.clean.module.qrcode;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.view.qr.view.ESViewfinderView;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the layout must
    // hold all four views.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.esViewfinderView =  Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'esViewfinderView'", ESViewfinderView.class);
    // ivBack is bound as a plain View to the iv_close id, so no cast is applied.
    target.ivBack = Utils.findRequiredView(source, R.id.iv_close, "field 'ivBack'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call fails the check above and
    // throws.
    this.target = null;

      target.surfaceView = null;
      target.esViewfinderView = null;
      target.ivBack = null;
      target.toolbar = null;
  }
}
