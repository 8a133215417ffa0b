/*
 * Pairs the two requests a presenter makes, for a task's material list and for one material's URL,
 * with the two view callbacks that receive those results, built on the shared base presenter and
 * view types.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.download;

import com.weldemex.kuozhi.clean.bean.MaterialLessonBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface MaterialLessonContract {

    interface Presenter extends BasePresenter {
        void getMaterialList(int courseId, int taskId);

        void getMaterialUrl(int courseId, int taskId, int materialId);
    }

    interface View extends BaseView<Presenter> {
        void setMaterialList(List<MaterialLessonBean> list);

        void setMaterialUrl(String url);
    }
}
