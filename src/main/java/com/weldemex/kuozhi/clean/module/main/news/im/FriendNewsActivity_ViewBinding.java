/*
 * Binds a FriendNewsActivity's news list, empty notice text and loading frame to its fields, then
 * sends clicks on the back view to its onClick. Lookups throw when a view is missing, so the
 * content view must be in place before binding; unbind undoes all of it once.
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

public class FriendNewsActivity_ViewBinding implements Unbinder {
    private FriendNewsActivity target;

    private View ivBack;

    @UiThread
    public FriendNewsActivity_ViewBinding(FriendNewsActivity target) {
        // The decor view covers the entire window, so views anywhere in the layout are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendNewsActivity_ViewBinding(final FriendNewsActivity target, View source) {
        this.target = target;

        target.newsList = Utils.findRequiredViewAsType(source, R.id.friend_news_list, "field 'newsList'", ListView.class);
        target.mEmptyNotice = Utils.findRequiredViewAsType(source, R.id.empty_new_follower, "field 'mEmptyNotice'", TextView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.notification_load, "field 'mLoading'", FrameLayout.class);
        ivBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener ignores clicks that arrive before the previous one has finished
        // dispatching, so a quick double tap calls onClick once.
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
        FriendNewsActivity target = this.target;
        // target is nulled just below, so calling unbind twice throws instead of silently clearing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.newsList = null;
        target.mEmptyNotice = null;
        target.mLoading = null;

        // The listener holds the activity, so it is cleared before the view reference is released.
        ivBack.setOnClickListener(null);
        ivBack = null;
    }
}
