/*
 * Defines the contract between the post screen and its presenter: the presenter posts a question
 * with optional attachments and loads suggested threads. The view exposes the dialog, button and
 * message hooks the presenter drives.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.io.File;

public interface ThreadPostDetailContract {
    interface Presenter extends BasePresenter {
        void onPostThread(String content, File audioFile, int audioTime, File videoFile, int videoTime, File... files);

        void onLoadWantQuestionThreads();
    }

    /**
     * The view supplies these callbacks, which the presenter calls to show progress, results and
     * errors.
     */
    interface View extends BaseView<Presenter> {
        void showDialog(String message);

        void dismissDialog();

        void showPostSuccessMsg();

        void showPostErrorMsg(String message);

        void enablePostButton(boolean enable);

        void showWantQuestionThreads(DataPageResult<CourseThread> questionThreads);

        void switchEditState();
    }
}
