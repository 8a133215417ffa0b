/*
 * Pairs the audio document screen's view and presenter: the presenter loads a task's media text
 * and the course's lesson items for the view, which can also start playback from a URL.
 */
package com.weldemex.kuozhi.clean.module.course.task.audio.document;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public class AudioDocumentContract {

    interface View extends  BaseView<Presenter>{
        void onShowAudioDocument(boolean hasText,String text);

        void onSaveLessonItems(List<CourseItemBean> mLearnItems);

        void play(String url);
    }

    interface Presenter extends BasePresenter{
        void onLoadAudioDocument(int mTaskId, boolean isPlay);

        void onLoadTasks();
    }
}
