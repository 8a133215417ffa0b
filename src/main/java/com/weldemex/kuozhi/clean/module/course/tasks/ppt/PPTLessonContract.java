/*
 * Defines the presenter and view roles for the PPT lesson screen, whose view receives a list of
 * strings to display.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.ppt;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public class PPTLessonContract {
  interface Presenter extends BasePresenter {
  }

  public interface View extends BaseView<Presenter> {

    void showPTT(List<String> strings);
  }
}
