/*
 * Presenter for the membership screen. On subscribe it fetches the user's membership, then the
 * level list, and picks which level to show first. For a chosen level it fetches up to LIMIT
 * courses, then up to LIMIT classrooms, and passes both lists together with their full totals. All
 * calls register with mSubscriptions so unsubscribe can cancel them.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.SimpleVip;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

/**
 * The school's VIP levels and the user's own, then a level's first free courses and classrooms.
 */
class VIPCardPresenter extends BaseRecyclePresenter implements VIPCardContract.Presenter {
    /**
     * How many courses and classrooms of a level the card screen shows; "more" lists them all.
     */
    private static final int LIMIT = 5;

    private final VIPCardContract.View mView;

    VIPCardPresenter(VIPCardContract.View view) {
        mView = view;
    }

    /**
     * The user's level is the current one; without one, the first level.
     */
    @Override
    public void subscribe() {
        // Every path of the chain below ends in showComplete, on success or on either error.
        mView.showLoading();
        api().getMyVip().compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<SimpleVip>(mSubscriptions) {
            @Override
            public void onNext(SimpleVip vip) {
                mView.setUserVip(vip);
                // Levels are requested only after the membership arrives, so the loop can match
                // the user's level against them.
                api().getVipLevels().compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<List<VipLevel>>(mSubscriptions) {
                    @Override
                    public void onNext(List<VipLevel> levels) {
                        mView.showComplete();
                        // The default is the first level, which stays when the user has none. If
                        // the list is empty the result is null.
                        VipLevel current = levels.isEmpty() ? null : levels.get(0);
                        for (VipLevel level : levels) {
                            // For example, with level ids [1, 2, 3] and vip.levelId 3, current
                            // becomes level 3. If ids repeated, the last match would win.
                            if (vip != null && level.id == vip.levelId) {
                                current = level;
                            }
                        }
                        mView.showVipInfo(levels, current);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showComplete();
                        mView.showError();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                mView.showComplete();
                mView.showError();
            }
        });
    }

    @Override
    public void getCoursesAndClassroomsByVIPId(int vipId) {
        // Classrooms are fetched only after courses succeed, and nothing reaches the view until
        // both have arrived.
        api().getCourseProjectByLevelId(vipId, 0, LIMIT, 0, "-price").compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<DataPageResult<CourseProject>>(mSubscriptions) {
                    @Override
                    public void onNext(DataPageResult<CourseProject> courses) {
                        api().getClassroomByLevelId(vipId, 0, LIMIT, "-price").compose(RxUtils.switch2Main())
                                .subscribe(new SubscriberProcessor<DataPageResult<Classroom>>(mSubscriptions) {
                                    @Override
                                    public void onNext(DataPageResult<Classroom> classrooms) {
                                        mView.showCoursesAndClassrooms(courses.data, classrooms.data);
                                        // The totals come from paging.total, so they count every
                                        // item of the level, not just the LIMIT shown.
                                        mView.updateCourseAndClassroomNums(courses.paging.total, classrooms.paging.total);
                                    }
                                });
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showError();
                    }
                });
    }

    @Override
    public void onRedirectCourseSetActivityByCourseId(int courseId) {
        // The course is fetched only to read its course set id, which CourseSetActivity needs
        // along with the course id.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class).getCourseProject(courseId)
                .compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<CourseProject>(mSubscriptions) {
                    @Override
                    public void onNext(CourseProject courseProject) {
                        mView.launchCourseSetActivity(courseProject.courseSet.id, courseProject.id);
                    }
                });
    }

    /**
     * A new API object is built on each call with the current token, so a token changed during the
     * screen's life is used.
     */
    private static PluginsApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(PluginsApi.class);
    }
}
