/*
 * Fetches a PPT task's media for the course and task ids given at construction, using the current
 * token, and passes its page list to the view's showPTT. On failure it shows the message and
 * closes the view. subscribe starts the request, and the subscriber is handed mSubscriptions from
 * BaseRecyclePresenter.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.ppt;

import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * Loads a PPT task's pages for the view.
 */
public class PPTLessonPresenter extends BaseRecyclePresenter implements PPTLessonContract.Presenter {
    private final PPTLessonContract.View mView;
    private final TaskService mTaskService = new TaskServiceImpl();
    private final int mCourseId;
    private final int mTaskId;

    PPTLessonPresenter(PPTLessonContract.View view, int courseId, int taskId) {
        mView = view;
        mCourseId = courseId;
        mTaskId = taskId;
    }

    @Override
    public void subscribe() {
        mTaskService.getTaskMedia(mCourseId, mTaskId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<TaskMedia>(mSubscriptions) {
                    @Override
                    public void onNext(TaskMedia taskMedia) {
                        // The page list goes to the view as it is, and its order becomes the
                        // pager's order.
                        mView.showPTT(taskMedia.getMedia().getPages());
                    }

                    @Override
                    public void onError(String message) {
                        mView.showToast(message);
                        mView.close();
                    }
                });
    }
}
