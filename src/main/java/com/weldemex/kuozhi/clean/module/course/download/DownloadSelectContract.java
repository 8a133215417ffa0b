/*
 * Pairs the download-selection screen with its presenter: the presenter loads lessons and starts
 * downloads, and calls the view back to toggle a progress dialog, hand over the lesson list and
 * mark one lesson's new download record.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface DownloadSelectContract {

    interface View extends BaseView<Presenter> {
        void showDialog();

        void dismissDialog();

        void setListViewEvents(List<LessonItemBean> courseTasks);

        void updateListViewItemStatus(int lessonId, M3U8DbModel m3U8DbModel);
    }

    interface Presenter extends BasePresenter {
        void onLoadCourseTask(int courseId);

        void download(LessonItemBean itemBean, int bitRate);
    }

}
