/*
 * Connects AllReviewActivity's list field and back-icon click to views found under a given root,
 * and undoes both on unbind.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class AllReviewActivity_ViewBinding implements Unbinder {
  private AllReviewActivity target;

  private View view2131428314;

  @UiThread
  public AllReviewActivity_ViewBinding(AllReviewActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllReviewActivity_ViewBinding(final AllReviewActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if its id is absent, so the layout must contain lv_content and
    // iv_back.
    target.mLvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'mLvContent'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131428314 = view;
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
    AllReviewActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvContent = null;

    // The listener is detached so the view no longer holds a reference to the activity.
    view2131428314.setOnClickListener(null);
    view2131428314 = null;
  }
}
