/*
 * Links MyThreadFragment's annotated fields and its tab click handler to the views of its layout,
 * then undoes all of it in unbind. Both tab views get debounced listeners that forward the clicked
 * view to onThreadTypeClick. The two tab views are also kept in their own fields, so unbind can
 * still remove their listeners after the fragment's fields are cleared.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;

public class MyThreadFragment_ViewBinding implements Unbinder {
  private MyThreadFragment target;

  private View postTypeView;
  private View answerTypeView;

  @UiThread
  public MyThreadFragment_ViewBinding(final MyThreadFragment target, View source) {
    this.target = target;

    target.rvThread = Utils.findRequiredViewAsType(source, R.id.rv_thread, "field 'rvThread'", RecyclerView.class);
    // llThreadType is fetched as a plain View, so no type check applies to it.
    target.llThreadType = Utils.findRequiredView(source, R.id.ll_thread_type, "field 'llThreadType'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_thread_post, "field 'tvThreadPost' and method 'onThreadTypeClick'");
    target.tvThreadPost = Utils.castView(view, R.id.tv_thread_post, "field 'tvThreadPost'", TextView.class);
    postTypeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap switches the filter only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreadTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thread_answer, "field 'tvThreadAnswer' and method 'onThreadTypeClick'");
    target.tvThreadAnswer = Utils.castView(view, R.id.tv_thread_answer, "field 'tvThreadAnswer'", TextView.class);
    answerTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreadTypeClick(p0);
      }
    });
    target.xrefreshview = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xrefreshview'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThreadFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThread = null;
    target.llThreadType = null;
    target.tvThreadPost = null;
    target.tvThreadAnswer = null;
    target.xrefreshview = null;

    // Listeners are removed so the views no longer call back into the fragment after unbind.
    postTypeView.setOnClickListener(null);
    postTypeView = null;
    answerTypeView.setOnClickListener(null);
    answerTypeView = null;
  }
}
