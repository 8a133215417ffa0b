/*
 * Links the keyword TextView in a search-match row to its view holder's field, and clears that
 * link on unbind. The constructor runs on the UI thread with the row's inflated view, and unbind
 * may be called only once.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ThreadListActivity$SearchKeywordMatchViewHolder_ViewBinding implements Unbinder {
  private ThreadListActivity.SearchKeywordMatchViewHolder target;

  @UiThread
  public ThreadListActivity$SearchKeywordMatchViewHolder_ViewBinding(
      ThreadListActivity.SearchKeywordMatchViewHolder target, View source) {
    this.target = target;

    // This is a required lookup. If the row layout has no tv_keyword, or that view is not a
    // TextView, construction throws instead of leaving the field null.
    target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListActivity.SearchKeywordMatchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKeyword = null;
  }
}
