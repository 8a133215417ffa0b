/*
 * Connects MsgReminderActivity's views and click handling by resource id, and removes them again
 * in unbind. The constructor looks up each required view and stores it in the activity's fields.
 * Clicks on the two check boxes and the back button go through a debouncing listener to
 * onViewClick. The sound and vibrate rows are only stored here, because the activity attaches
 * their listeners itself. Views that get a listener are also kept in private fields so that unbind
 * can detach the listeners after it clears the activity's references.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class MsgReminderActivity_ViewBinding implements Unbinder {

    private MsgReminderActivity target;
    private View cbMsgSoundView;
    private View cbMsgVibrateView;
    private View ivBackView;

    @UiThread
    public MsgReminderActivity_ViewBinding(MsgReminderActivity target) {
        // The search starts from the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgReminderActivity_ViewBinding(final MsgReminderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, when the id is
        // missing from the layout. castView throws in the same way when the view is not a
        // CheckBox.
        view = Utils.findRequiredView(source, R.id.cb_msg_sound, "field 'cbMsgSound' and method 'onViewClick'");
        target.cbMsgSound = Utils.castView(view, R.id.cb_msg_sound, "field 'cbMsgSound'", CheckBox.class);
        cbMsgSoundView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick. The
        // clicked view is passed on so onViewClick can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_msg_vibrate, "field 'cbMsgVibrate' and method 'onViewClick'");
        target.cbMsgVibrate = Utils.castView(view, R.id.cb_msg_vibrate, "field 'cbMsgVibrate'", CheckBox.class);
        cbMsgVibrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        // These rows are stored without listeners here, because MsgReminderActivity attaches its
        // own onClick to them on API 26 and above.
        target.llGoSound = Utils.findRequiredViewAsType(source, R.id.ll_go_sound, "field 'llGoSound'", LinearLayout.class);
        target.llGoVibrate = Utils.findRequiredViewAsType(source, R.id.ll_go_vibrate, "field 'llGoVibrate'", LinearLayout.class);
        target.rlSound = Utils.findRequiredViewAsType(source, R.id.rl_sound, "field 'rlSound'", RelativeLayout.class);
        target.rlVibrate = Utils.findRequiredViewAsType(source, R.id.rl_vibrate, "field 'rlVibrate'", RelativeLayout.class);
        // The back button has no field in the activity. Only its listener is bound, and the view
        // is kept so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgReminderActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbMsgSound = null;
        target.cbMsgVibrate = null;
        target.llGoSound = null;
        target.llGoVibrate = null;
        target.rlSound = null;
        target.rlVibrate = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which keep
        // a reference to the activity.
        cbMsgSoundView.setOnClickListener(null);
        cbMsgSoundView = null;
        cbMsgVibrateView.setOnClickListener(null);
        cbMsgVibrateView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
