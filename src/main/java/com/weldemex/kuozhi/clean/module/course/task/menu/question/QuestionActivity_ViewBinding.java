/*
 * Looks up four views of a QuestionActivity layout by resource id, stores them in the activity's
 * fields, and sets them back to null on unbind. The views are read from the window's decor view,
 * so the content view must be set before binding, and unbind works only once.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.question;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class QuestionActivity_ViewBinding implements Unbinder {
    private QuestionActivity target;

    @UiThread
    public QuestionActivity_ViewBinding(QuestionActivity target) {
        // Delegates with the decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
        this.target = target;

        // mEmpty is kept as a plain View, while the other three are type-checked; any missing id
        // throws at once.
        target.mEmpty = Utils.findRequiredView(source, R.id.ll_discuss_empty, "field 'mEmpty'");
        target.mContent = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mContent'", RecyclerView.class);
        target.mEditTopic = Utils.findRequiredViewAsType(source, R.id.tv_edit_topic, "field 'mEditTopic'", TextView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.sl_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionActivity target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, marking this binding as spent.
        this.target = null;

        target.mEmpty = null;
        target.mContent = null;
        target.mEditTopic = null;
        target.mRefresh = null;
    }
}
