/*
 * Connects a DownloadingFragment to the views found under a root view. The constructor fills the
 * fragment's view fields and sends clicks on the select-all and delete views to the fragment's
 * onClick. unbind later clears those fields and listeners, and it can run only once per binding.
 */
package com.weldemex.kuozhi.clean.module.main.mine.cache.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private DownloadingFragment target;

  /**
   * Kept so unbind can remove the select-all click listener.
   */
  private View view2131296412;

  private View view2131296553;

  @UiThread
  public DownloadingFragment_ViewBinding(final DownloadingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field in its message, if source has no view with this
    // id.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.el_downloading, "field 'mListView'", ListView.class);
    target.mToolsLayout = Utils.findRequiredView(source, R.id.download_tools_layout, "field 'mToolsLayout'");
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'mSelectAllBtn' and method 'onClick'");
    target.mSelectAllBtn = Utils.castView(view, R.id.tv_select_all, "field 'mSelectAllBtn'", TextView.class);
    view2131296412 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDelBtn' and method 'onClick'");
    target.mDelBtn = view;
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEmptyView = Utils.findRequiredView(source, R.id.ll_downloading_empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    // A repeat call throws, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mToolsLayout = null;
    target.mSelectAllBtn = null;
    target.mDelBtn = null;
    target.mEmptyView = null;

    // Removing the listeners releases the anonymous classes, which keep a reference to target.
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
