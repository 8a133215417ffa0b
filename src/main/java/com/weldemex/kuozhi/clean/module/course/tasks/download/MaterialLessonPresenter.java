/*
 * Fetches a task's downloadable materials, or one material's URL, through TaskService, passing the
 * app-wide token, and hands the results to the view given in the constructor. Each request
 * subscribes with a SubscriberProcessor whose onNext forwards the data to the view. A failed list
 * load shows a message and closes the view, while a failed URL lookup only shows a message.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.download;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.google.gson.JsonObject;

public class MaterialLessonPresenter extends BaseRecyclePresenter implements MaterialLessonContract.Presenter {

    TaskService mTaskService;
    private MaterialLessonContract.View mView;

    public MaterialLessonPresenter(MaterialLessonContract.View view) {
        mTaskService = new TaskServiceImpl();
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void getMaterialList(int courseId, int lessonId) {
        // A null response, or one without download media, is handled the same way as a request
        // error: a toast, then the view is closed.
        mTaskService.getTaskMedia(courseId, lessonId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<TaskMedia>() {
                    @Override
                    public void onNext(TaskMedia taskMedia) {
                        super.onNext(taskMedia);
                        if (taskMedia != null && taskMedia.getDownloadMedia() != null) {
                            mView.setMaterialList(taskMedia.getDownloadMedia());
                        } else {
                            mView.showToast(R.string.request_failed);
                            mView.close();
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        mView.showToast(R.string.request_failed);
                        mView.close();
                    }
                });
    }

    @Override
    public void getMaterialUrl(int courseId, int lessonId, int materialId) {
        mTaskService.getTaskMaterialUrl(courseId, lessonId, materialId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject object) {
                        super.onNext(object);
                        // Only a response with a "url" member reaches the view; a body without one
                        // ends with no call to the view and no message.
                        if (object.get("url") != null) {
                            mView.setMaterialUrl(object.get("url").getAsString());
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                        mView.showToast("获取文件失败");
                    }
                });
    }
}
