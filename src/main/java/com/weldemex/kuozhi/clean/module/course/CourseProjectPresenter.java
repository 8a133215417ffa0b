/*
 * Loads one course together with the learner's membership of it, then gives the view the course
 * and the tabs to show; it also fetches, on request, the room of a live task and the media of a
 * task. subscribe() zips the course request with the membership request, so mIsJoin is set inside
 * the zip function before the course reaches onNext, and getCourseProject and isJoin report the
 * last successful load. enterLive chains two TaskService calls, a ticket first and then the room
 * info fetched with that ticket's number. Every subscriber here is registered with mSubscriptions
 * from the base presenter.
 */
package com.weldemex.kuozhi.clean.module.course;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;

public class CourseProjectPresenter extends BaseRecyclePresenter implements CourseProjectContract.Presenter {
    private final CourseProjectContract.View mView;
    private final int mCourseProjectId;
    private final TaskService mTaskService = new TaskServiceImpl();
    private CourseProject mCourseProject;
    private boolean mIsJoin;

    public CourseProjectPresenter(CourseProjectContract.View view, int courseProjectId) {
        mView = view;
        mCourseProjectId = courseProjectId;
    }

    @Override
    public void subscribe() {
        mView.showLoadView(true);
        CourseApi api = HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class);
        // zip emits only once both requests have answered, and the membership alone decides
        // mIsJoin: any non-null member counts as joined. If either request fails, zip ends in an
        // error, so neither mCourseProject nor mIsJoin changes.
        Observable.zip(api.getCourseProject(mCourseProjectId), api.getCourseMember(mCourseProjectId), (project, member) -> {
            mIsJoin = member != null;
            return project;
        }).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<CourseProject>(mSubscriptions) {
            @Override
            public void onNext(CourseProject courseProject) {
                mCourseProject = courseProject;
                mView.showLoadView(false);
                mView.showCourseProject(courseProject);
                // A fresh list of every CourseProjectEnum value, in declaration order (here just
                // TASKS), goes to the view along with mIsJoin, which the zip function has already
                // set by the time onNext runs.
                mView.showFragments(new ArrayList<>(Arrays.asList(CourseProjectEnum.values())), courseProject, mIsJoin);
            }

            @Override
            public void onError(String msg) {
                // The loader is hidden on failure too, so the screen does not stay in its loading
                // state.
                mView.showLoadView(false);
                mView.showToast(msg);
            }
        });
    }

    @Override
    public CourseProject getCourseProject() {
        return mCourseProject;
    }

    @Override
    public boolean isJoin() {
        return mIsJoin;
    }

    @Override
    public void enterLive(CourseTaskBean task) {
        String courseId = String.valueOf(mCourseProjectId);
        // The room request needs the ticket's "no" field, so the two calls run one after the other
        // through flatMap. A failure in either one ends the chain, and its message is shown as a
        // toast.
        mTaskService.getLiveTicket(task.id, courseId)
                .flatMap(ticket -> mTaskService.getLiveTicketInfo(task.id, courseId, ticket.get("no").getAsString()))
                .subscribe(new SubscriberProcessor<JsonObject>(mSubscriptions) {
                    @Override
                    public void onNext(JsonObject liveInfo) {
                        mView.startLive(task, liveInfo);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showToast(msg);
                    }
                });
    }

    @Override
    public void loadTaskMedia(CourseTaskBean task) {
        // Only the media's URL is handed on, together with the task, so the view decides how to
        // show it.
        mTaskService.getTaskMedia(mCourseProjectId, task.id, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<TaskMedia>(mSubscriptions) {
                    @Override
                    public void onNext(TaskMedia taskMedia) {
                        mView.showTaskMedia(task, taskMedia.getMedia().getUrl());
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showToast(msg);
                    }
                });
    }
}
