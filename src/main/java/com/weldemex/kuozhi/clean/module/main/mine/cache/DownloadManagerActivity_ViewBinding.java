/*
 * Binds a DownloadManagerActivity's tab strip, view pager and check box fields to views found
 * under a source view, and sends clicks on the iv_back view to the activity's onClick through a
 * debouncing listener; unbind undoes this once.
 */
package com.weldemex.kuozhi.clean.module.main.mine.cache;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

import extensions.PagerSlidingTabStrip;

public class DownloadManagerActivity_ViewBinding implements Unbinder {
  private DownloadManagerActivity target;

  /**
   * Keeps the iv_back view so unbind can detach its click listener.
   */
  private View view7f0b03da;

  @UiThread
  public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadManagerActivity_ViewBinding(final DownloadManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mPagerTab = Utils.findRequiredViewAsType(source, R.id.tab_download, "field 'mPagerTab'", PagerSlidingTabStrip.class);
    target.mViewPagers = Utils.findRequiredViewAsType(source, R.id.viewpager_download, "field 'mViewPagers'", ViewPager.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0b03da = view;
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
    DownloadManagerActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTab = null;
    target.mViewPagers = null;
    target.mCheckBox = null;

    view7f0b03da.setOnClickListener(null);
    view7f0b03da = null;
  }
}
