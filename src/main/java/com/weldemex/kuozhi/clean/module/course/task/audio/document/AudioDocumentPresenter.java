/*
 * Loads an audio task's document text and the course's lesson list, and passes the results to the
 * view. Each load subscribes once to a service call made with the app-wide token. Success goes to
 * a view callback, and a failure shows a short toast. The course id is fixed at construction, so
 * every request uses it.
 */
package com.weldemex.kuozhi.clean.module.course.task.audio.document;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.service.course.CourseService;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

import utils.ToastUtils;

public class AudioDocumentPresenter implements AudioDocumentContract.Presenter {

    AudioDocumentContract.View mView;

    /**
     * Both services are created directly in field initializers rather than passed in.
     */
    TaskService mTaskService = new TaskServiceImpl();

    CourseService mCourseService = new CourseServiceImpl();

    int mCourseId;

    public AudioDocumentPresenter(AudioDocumentContract.View view, int courseId){
        this.mView = view;
        mCourseId = courseId;
    }

    /**
     * No subscriptions are held, so the lifecycle hooks have nothing to start or cancel.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onLoadAudioDocument(int id, boolean isPlay){
        mTaskService.getTaskMedia(mCourseId,id,WeldemexApp.app.token).subscribe(new SubscriberProcessor<TaskMedia>() {
            @Override
            public void onNext(TaskMedia media) {
                mView.onShowAudioDocument(media.getMedia().getHasText(),media.getMedia().getText());
                if(isPlay){
                    mView.play(media.getMedia().getUrl());
                }
            }

            @Override
            public void onError(ErrorResult.Error error) {
                // The server's message is appended to a fixed label so the user sees both.
                ToastUtils.showShort("获取音频文档出错 - " + error.message);
            }
        });
    }

    @Override
    public void onLoadTasks() {
        // Requests the course's items with their lessons and hands the whole list to the view
        // unchanged.
        mCourseService.getCourseItemWithLessons(mCourseId, "", WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<CourseItemBean>>() {
                    @Override
                    public void onNext(List<CourseItemBean> items) {
                        mView.onSaveLessonItems(items);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Here only the server's message is shown, with no prefix.
                        ToastUtils.showShort(error.message);
                    }
                });
    }
}
