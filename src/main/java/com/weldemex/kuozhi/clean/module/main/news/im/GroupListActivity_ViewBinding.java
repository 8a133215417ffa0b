/*
 * Wires a GroupListActivity's views and back-button click, then undoes that wiring on unbind. The
 * constructor finds five required views under a root view and stores them in the activity's
 * fields, then attaches a debounced listener that passes clicks to the activity's onClick; unbind
 * must then run once to null those fields and detach the listener.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.view.SideBar;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  private View view7f0b03da;

  @UiThread
  public GroupListActivity_ViewBinding(GroupListActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the member in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.group_listview, "field 'mListView'", ListView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.group_list_sidebar, "field 'mSidebar'", SideBar.class);
    target.mCharTextView = Utils.findRequiredViewAsType(source, R.id.sidebar_char_hint, "field 'mCharTextView'", TextView.class);
    target.mEmptyNotice = Utils.findRequiredViewAsType(source, R.id.empty_discussion_group, "field 'mEmptyNotice'", FrameLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.discussion_group_loading, "field 'mLoading'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Kept so unbind can remove the listener.
    view7f0b03da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GroupListActivity target = this.target;
    // A second unbind call fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSidebar = null;
    target.mCharTextView = null;
    target.mEmptyNotice = null;
    target.mLoading = null;

    view7f0b03da.setOnClickListener(null);
    view7f0b03da = null;
  }
}
