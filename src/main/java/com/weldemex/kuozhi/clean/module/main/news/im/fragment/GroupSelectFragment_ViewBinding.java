/*
 * Looks up the dialog, sidebar, list and group button views in the source view and assigns them to
 * GroupSelectFragment's bound fields. Each lookup throws if its id is missing, so a layout without
 * one of these views fails when the fragment is bound.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.view.SideBar;

public class GroupSelectFragment_ViewBinding implements Unbinder {
  private GroupSelectFragment target;

  @UiThread
  public GroupSelectFragment_ViewBinding(GroupSelectFragment target, View source) {
    this.target = target;

    target.mCurrentFriendTagView = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mCurrentFriendTagView'", TextView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
    target.mFriendListView = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'mFriendListView'", ListView.class);
    target.mGroupSelectBtn = Utils.findRequiredView(source, R.id.select_group_btn, "field 'mGroupSelectBtn'");
  }

  /**
   * Can be called only once: the target reference is cleared before the fields, so a repeated call
   * throws IllegalStateException. The fragment's four view fields are then set back to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentFriendTagView = null;
    target.mSidebar = null;
    target.mFriendListView = null;
    target.mGroupSelectBtn = null;
  }
}
