/*
 * Wires a DownloadedFragment's list, tools layout and empty view from a root view, and sends
 * clicks on the select-all and delete views to the fragment's onClick through debounced listeners.
 * The constructor fills the fields and unbind clears them and detaches both listeners; a second
 * unbind throws.
 */
package com.weldemex.kuozhi.clean.module.main.mine.cache.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so it also marks whether the bindings are still
   * live.
   */
  private DownloadedFragment target;

  private View view2131364406;

  private View view2131364562;

  @UiThread
  public DownloadedFragment_ViewBinding(final DownloadedFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is absent from source, so the layout and these fields
    // must stay in step.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.el_downloaded, "field 'mListView'", ListView.class);
    target.mToolsLayout = Utils.findRequiredView(source, R.id.download_tools_layout, "field 'mToolsLayout'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.ll_downloading_empty, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.tv_select_all, "method 'onClick'");
    // Kept so unbind can remove this listener later.
    view2131364562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    view2131364406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mToolsLayout = null;
    target.mEmptyView = null;

    // Clearing the listeners drops the anonymous classes' hold on the fragment.
    view2131364562.setOnClickListener(null);
    view2131364562 = null;
    view2131364406.setOnClickListener(null);
    view2131364406 = null;
  }
}
