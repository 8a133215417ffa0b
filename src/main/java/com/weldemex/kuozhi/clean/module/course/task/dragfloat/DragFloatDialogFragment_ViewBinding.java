/*
 * Binds DragFloatDialogFragment's annotated fields and click handlers to views in a given layout,
 * and undoes that on unbind. The constructor looks up each required id, failing if a view is
 * missing or of the wrong type. It wires flStatus and flClose to the fragment's click methods
 * through debouncing listeners. unbind may run once; it nulls the fragment's fields and detaches
 * both listeners.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class DragFloatDialogFragment_ViewBinding implements Unbinder {
  private DragFloatDialogFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View flStatusView;

  private View flCloseView;

  @UiThread
  public DragFloatDialogFragment_ViewBinding(final DragFloatDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tvTaskName, "field 'tvTaskName'", TextView.class);
    target.tvTaskDesTitle = Utils.findRequiredViewAsType(source, R.id.tvTaskDesTitle, "field 'tvTaskDesTitle'", TextView.class);
    target.tvTaskDes = Utils.findRequiredViewAsType(source, R.id.tvTaskDes, "field 'tvTaskDes'", TextView.class);
    target.tvFinishCondition = Utils.findRequiredViewAsType(source, R.id.tvFinishCondition, "field 'tvFinishCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flStatus, "field 'flStatus' and method 'onTvSignFinishClicked'");
    target.flStatus = Utils.castView(view, R.id.flStatus, "field 'flStatus'", FloatTaskStatusView.class);
    flStatusView = view;
    // The debouncing listener ignores repeat taps in quick succession, so one press gives one
    // finish request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSignFinishClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flClose, "method 'onFlCloseClicked'");
    flCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DragFloatDialogFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskName = null;
    target.tvTaskDesTitle = null;
    target.tvTaskDes = null;
    target.tvFinishCondition = null;
    target.flStatus = null;

    flStatusView.setOnClickListener(null);
    flStatusView = null;
    flCloseView.setOnClickListener(null);
    flCloseView = null;
  }
}
