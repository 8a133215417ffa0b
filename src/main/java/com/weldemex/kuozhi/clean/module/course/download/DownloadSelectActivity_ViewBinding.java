/*
 * Wires DownloadSelectActivity to its layout. The constructor finds each required view, stores it
 * in the activity's fields, and sends clicks on the select-all, download, definition and back
 * views to the matching activity methods. The clicked views are also kept here so that unbind can
 * remove their listeners and clear the fields. unbind may run only once.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class DownloadSelectActivity_ViewBinding implements Unbinder {
  private DownloadSelectActivity target;

  private View selectAllView;
  private View downloadView;
  private View definitionOptionView;
  private View backView;

  @UiThread
  public DownloadSelectActivity_ViewBinding(DownloadSelectActivity target) {
    // With no explicit root, views are searched from the window's decor view, so setContentView
    // must have run first, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadSelectActivity_ViewBinding(final DownloadSelectActivity target, View source) {
    this.target = target;

    View view;
    target.elDownloadListView = Utils.findRequiredViewAsType(source, R.id.el_download, "field 'elDownloadListView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onSelectAllClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    selectAllView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onDownloadClick'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_definition_option, "field 'tvVideoDefinitionOption' and method 'onVideoDefinitionOption'");
    target.tvVideoDefinitionOption = Utils.castView(view, R.id.tv_video_definition_option, "field 'tvVideoDefinitionOption'", TextView.class);
    definitionOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoDefinitionOption(p0);
      }
    });
    // The back view has no field in the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elDownloadListView = null;
    target.tvSelectAll = null;
    target.tvDownload = null;
    target.tvVideoDefinitionOption = null;

    // Removing the listeners keeps these views from calling back into the activity after unbind.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    definitionOptionView.setOnClickListener(null);
    definitionOptionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
