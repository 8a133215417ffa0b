/*
 * Connects the thread list screen's views to its activity fields. It also sends five click targets
 * to handler methods: posting a thread, clearing search history, cancelling search, clearing the
 * typed text and leaving the search results. Every lookup is required, so a missing id or a wrong
 * view type throws during construction. The clickable views are also kept in fields of their own
 * so unbind can detach their listeners. unbind runs at most once, and afterwards every bound field
 * is null.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;

public class ThreadListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private ThreadListActivity target;

  /**
   * Kept apart from target.llPostThreadBtn so the listener can still be removed after the
   * activity's fields have been nulled. The other four view fields below serve the same purpose
   * for their views.
   */
  private View postThreadView;

  private View clearHistoryView;

  private View searchCancelView;

  private View clearView;

  private View searchResultBackView;

  @UiThread
  public ThreadListActivity_ViewBinding(ThreadListActivity target) {
    // The window's decor view is the root for every lookup, so the activity's content view must
    // already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreadListActivity_ViewBinding(final ThreadListActivity target, View source) {
    this.target = target;

    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.etSearchThread = Utils.findRequiredViewAsType(source, R.id.et_search_thread, "field 'etSearchThread'", AutoCompleteTextView.class);
    View view;
    // findRequiredView returns a plain View, and castView then checks that it is a LinearLayout.
    // That same view object is stored so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.ll_post_thread, "field 'llPostThreadBtn' and method 'onPostClick'");
    target.llPostThreadBtn = Utils.castView(view, R.id.ll_post_thread, "field 'llPostThreadBtn'", LinearLayout.class);
    postThreadView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap calls onPostClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostClick(v);
      }
    });
    // Views that have no click handler need only a required typed lookup and are not tracked
    // separately.
    target.rvThreadList = Utils.findRequiredViewAsType(source, R.id.rv_thread_list, "field 'rvThreadList'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_history_clear, "field 'tvClearHistory' and method 'onClearSearchHistory'");
    target.tvClearHistory = Utils.castView(view, R.id.tv_history_clear, "field 'tvClearHistory'", TextView.class);
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearchHistory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onSearchCancelClick'");
    target.tvSearchCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
    searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchCancelClick(v);
      }
    });
    target.rlSearchEditLayout = Utils.findRequiredViewAsType(source, R.id.rl_search_edit_layout, "field 'rlSearchEditLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onTextClearClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextClearClick(v);
      }
    });
    target.tvSearchHistoryText = Utils.findRequiredViewAsType(source, R.id.tv_search_history_text, "field 'tvSearchHistoryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_result_back, "field 'ivSearchResultBack' and method 'onSearchResultBack'");
    target.ivSearchResultBack = Utils.castView(view, R.id.iv_search_result_back, "field 'ivSearchResultBack'", ESNewIconView.class);
    searchResultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchResultBack(v);
      }
    });
    // loading is the last lookup. If R.id.loading is missing, construction fails after the earlier
    // listeners have already been attached.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ESContentLoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListActivity target = this.target;
    // A repeat call throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearch = null;
    target.etSearchThread = null;
    target.llPostThreadBtn = null;
    target.rvThreadList = null;
    target.xRefreshView = null;
    target.llHistory = null;
    target.rvHistory = null;
    target.tvClearHistory = null;
    target.tvSearchCancel = null;
    target.rlSearchEditLayout = null;
    target.ivClear = null;
    target.tvSearchHistoryText = null;
    target.ivSearchResultBack = null;
    target.loading = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // activity. These fields are non-null because the constructor either set each one or threw.
    postThreadView.setOnClickListener(null);
    postThreadView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    searchCancelView.setOnClickListener(null);
    searchCancelView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    searchResultBackView.setOnClickListener(null);
    searchResultBackView = null;
  }
}
