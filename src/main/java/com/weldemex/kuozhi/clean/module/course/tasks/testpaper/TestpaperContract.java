package com.weldemex.kuozhi.clean.module.course.tasks.testpaper;

import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * Taking a task's testpaper: its questions by type, then the answers handed in.
 */
public interface TestpaperContract {

    interface View extends BaseView<Presenter> {
        void showTestpaper(TestpaperFull testpaper);

        void showResult(int resultId);
    }

    interface Presenter extends BasePresenter {
        /**
         * answers: each answered question's id with its answer.
         */
        void submit(Map<Integer, List<String>> answers);
    }
}
