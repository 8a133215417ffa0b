/*
 * Binds a FriendActivity's friend list, side bar and dialog text view to its fields and routes
 * clicks on the back view to its onClick through a debouncing listener. Each lookup throws if its
 * view is absent, so the layout must already be set; unbind reverses everything, once.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.view.SideBar;

public class FriendActivity_ViewBinding implements Unbinder {
    private FriendActivity target;

    private View ivBack;

    @UiThread
    public FriendActivity_ViewBinding(FriendActivity target) {
        // The window's decor view is the lookup root, so the whole activity hierarchy is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendActivity_ViewBinding(final FriendActivity target, View source) {
        this.target = target;

        target.mFriendList = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'mFriendList'", ListView.class);
        target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
        // Kept in a field so unbind can detach the listener later.
        ivBack = Utils.findRequiredView(source,R.id.iv_back,"method 'onClick'");
        ivBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                    target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFriendList = null;
        target.mSidebar = null;
        target.dialog = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        ivBack.setOnClickListener(null);
        ivBack = null;
    }
}
