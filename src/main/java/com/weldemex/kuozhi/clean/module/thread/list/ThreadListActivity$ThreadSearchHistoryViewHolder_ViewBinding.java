/*
 * Binds a search history row's name text and delete icon to its view holder, and releases both on
 * unbind. Both lookups are optional, so the row layout may leave out either view.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;

public class ThreadListActivity$ThreadSearchHistoryViewHolder_ViewBinding implements Unbinder {
  private ThreadListActivity.ThreadSearchHistoryViewHolder target;

  @UiThread
  public ThreadListActivity$ThreadSearchHistoryViewHolder_ViewBinding(
      ThreadListActivity.ThreadSearchHistoryViewHolder target, View source) {
    this.target = target;

    // With an optional lookup a missing id gives null, not an exception. Holder code must
    // therefore null-check tvHistoryItemName and ivDelete before using them.
    target.tvHistoryItemName = Utils.findOptionalViewAsType(source, R.id.tv_history_item_name, "field 'tvHistoryItemName'", TextView.class);
    target.ivDelete = Utils.findOptionalViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ESNewIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListActivity.ThreadSearchHistoryViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of quietly
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHistoryItemName = null;
    target.ivDelete = null;
  }
}
