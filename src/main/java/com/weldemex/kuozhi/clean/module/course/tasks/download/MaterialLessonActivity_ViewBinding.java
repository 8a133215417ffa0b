/*
 * Looks up the RecyclerView with id rv_content, in the activity's decor view or in a given root,
 * and stores it in the activity's rvContent field. unbind clears that field and the stored target.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.download;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

/**
 * Binds rv_content to rvContent.
 */
public class MaterialLessonActivity_ViewBinding implements Unbinder {
  private MaterialLessonActivity target;

  @UiThread
  public MaterialLessonActivity_ViewBinding(MaterialLessonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialLessonActivity_ViewBinding(MaterialLessonActivity target, View source) {
    this.target = target;

    // If the view is missing or of another type, this throws an exception that names field
    // 'rvContent'.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialLessonActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
