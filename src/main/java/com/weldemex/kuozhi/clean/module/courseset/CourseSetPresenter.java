/*
 * Drives the course-set screen. subscribe() fetches the set and its plans together, picks the
 * current plan and hands both to the view. It then starts three independent requests for
 * membership, favourite state and trial tasks. The membership answer sets mLoggedIn and mMember,
 * which buy(), consult() and the favourite toggles read to choose between the login screen,
 * learning, joining and ordering. Trial tasks are kept in mTrialTasks so the cover and the trial
 * players can look them up by task id. Every request goes through api(), which attaches the app's
 * current token, and is composed with RxUtils.switch2Main() before its subscriber runs.
 */
package com.weldemex.kuozhi.clean.module.courseset;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseMember;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseSet;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.Discount;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksGammaFragment;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Loads the course set and its plans, then the user's membership (which also tells whether
 * anybody is logged in), the favourite and the trial tasks of the current plan. The current plan
 * is the one the screen was opened for, or the first.
 */
public class CourseSetPresenter extends BaseRecyclePresenter implements CourseSetContract.Presenter {
    /**
     * Error code the membership request fails with when nobody is logged in; any other error code
     * is shown as a toast instead.
     */
    private static final int NOT_LOGGED_IN = 401;

    private final CourseSetContract.View mView;
    private final int mCourseSetId;
    private final int mCourseId;
    private CourseSet mCourseSet;
    private List<CourseProject> mCourseProjects;
    private CourseProject mCourseProject;
    /**
     * Null both when logged out and when logged in but not a member; mLoggedIn tells the two
     * apart.
     */
    private CourseMember mMember;
    /**
     * Stays false until the membership request succeeds, so buy(), consult() and the favourite
     * toggles send the user to login before that answer arrives.
     */
    private boolean mLoggedIn;
    /**
     * Starts empty so initTrialTaskInCover() finds nothing until loadTrialTasks() replaces the
     * list.
     */
    private List<CourseTaskBean> mTrialTasks = new ArrayList<>();

    public CourseSetPresenter(CourseSetContract.View view, int courseSetId, int courseId) {
        mView = view;
        mCourseSetId = courseSetId;
        mCourseId = courseId;
    }

    @Override
    public void subscribe() {
        mView.showLoadView(true);
        // zip waits for both the set and its plans, and fails as a whole if either request fails;
        // the combiner stores both in fields before onNext runs, so onNext can read
        // mCourseProjects.
        Observable.zip(api().getCourseSet(mCourseSetId), api().getCourseProjects(mCourseSetId), (courseSet, projects) -> {
            mCourseSet = courseSet;
            mCourseProjects = projects;
            return courseSet;
        }).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<CourseSet>(mSubscriptions) {
            @Override
            public void onNext(CourseSet courseSet) {
                mView.showLoadView(false);
                // Falls back to the first plan when no plan has mCourseId: plans with ids 7 and 9
                // and mCourseId 9 give position 1, mCourseId 5 gives 0. The loop does not stop at
                // a match, so a later duplicate id wins.
                int position = 0;
                for (int i = 0; i < mCourseProjects.size(); i++) {
                    if (mCourseProjects.get(i).id == mCourseId) {
                        position = i;
                    }
                }
                mCourseProject = mCourseProjects.get(position);
                mView.setCourseSet(courseSet);
                mView.showFragments(new String[]{WeldemexApp.app.getString(R.string.course_introduce), WeldemexApp.app.getString(R.string.course_tasks)},
                        new String[]{CourseIntroduceFragment.class.getName(), CourseTasksGammaFragment.class.getName()}, courseSet, mCourseProjects, position);
                Discount discount = courseSet.discount;
                if (discount != null && Discount.STATUS_RUNNING.equals(discount.status)) {
                    // endTime is taken as epoch seconds: times 1000 gives milliseconds, and minus
                    // now gives the time left, so an end 90 seconds away yields 90000.
                    mView.showDiscountInfo(discount.name, Long.parseLong(discount.endTime) * 1000 - System.currentTimeMillis());
                }
                // These start only after the set and plans arrive, because loadTrialTasks() reads
                // mCourseProject set above; the three requests do not depend on each other.
                displayMemberState();
                loadFavorite();
                loadTrialTasks();
            }

            @Override
            public void onError(String msg) {
                mView.showLoadView(false);
                mView.showToast(msg);
            }
        });
    }

    @Override
    public void displayMemberState() {
        api().getCourseSetMember(mCourseSetId).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<CourseMember>(mSubscriptions) {
            @Override
            public void onNext(CourseMember member) {
                // Any successful answer means a session exists; a null member means logged in but
                // not in the course, and passes false to setLearnButtonText.
                mLoggedIn = true;
                mMember = member;
                mView.setLearnButtonText(member != null);
            }

            @Override
            public void onError(ErrorResult.Error error) {
                // A 401 is the expected answer for visitors, so it resets the state without a
                // toast.
                if (error.code == NOT_LOGGED_IN) {
                    mLoggedIn = false;
                    mMember = null;
                    mView.setLearnButtonText(false);
                } else {
                    mView.showToast(error.message);
                }
            }
        });
    }

    /**
     * A member goes on learning; else a free plan is joined and a priced one ordered, after the
     * user chose among several plans.
     */
    @Override
    public void buy() {
        if (!mLoggedIn) {
            mView.launchLoginActivity();
        } else if (mMember != null) {
            mView.launchCourseProjectActivity(mMember.courseId);
        } else if (mCourseProjects.size() > 1) {
            List<VipLevel> vipLevels = new ArrayList<>();
            for (CourseProject project : mCourseProjects) {
                if (project.vipLevel != null) {
                    vipLevels.add(project.vipLevel);
                }
            }
            mView.showPlanDialog(mCourseProjects, vipLevels, mCourseSet);
        } else {
            // A single plan is joined or ordered at once, without the dialog.
            join(mCourseProject);
        }
    }

    @Override
    public void consult() {
        if (!mLoggedIn) {
            mView.launchLoginActivity();
        } else if (mCourseProject.teachers == null || mCourseProject.teachers.isEmpty()) {
            mView.showToast(R.string.course_no_teacher);
        } else {
            mView.launchChatActivity(mCourseProject.teachers.get(0));
        }
    }

    @Override
    public boolean isCourseMember() {
        return mMember != null;
    }

    @Override
    public void collectCourseSet() {
        setFavorite(true);
    }

    @Override
    public void cancelCollectCourseSet() {
        setFavorite(false);
    }

    /**
     * Nothing here depends on where the user came from.
     */
    @Override
    public void setCourseSetState(String flag) {
    }

    @Override
    public void onPlayVideoTrial(CourseTaskBean task) {
        loadTrialLesson(task, false);
    }

    @Override
    public void onPlayAudioTrial(CourseTaskBean task) {
        loadTrialLesson(task, true);
    }

    /**
     * Shows the task in the cover if it is one that may be tried.
     */
    @Override
    public void initTrialTaskInCover(int inCoverTaskId) {
        // No match leaves the trial layout as it is; a duplicate id would show the later task,
        // since the loop does not stop.
        for (CourseTaskBean task : mTrialTasks) {
            if (task.id == inCoverTaskId) {
                mView.initTrialTask(task);
                mView.setTrialLayoutVisible(true);
            }
        }
    }

    /**
     * The plan chosen in the plan dialog becomes the current one and is joined or ordered.
     */
    @Override
    public void switchCourseById(int id) {
        // The chosen plan becomes current before joining, so later consult() and trial lesson
        // requests use it; an unknown id does nothing at all.
        for (CourseProject project : mCourseProjects) {
            if (project.id == id) {
                mCourseProject = project;
                join(project);
            }
        }
    }

    private void join(CourseProject project) {
        // A plan priced above 0 goes to order confirmation and is not joined here; a plan with no
        // price2, or a price of 0, is joined for free.
        if (project.price2 != null && project.price2.getPrice() > 0) {
            mView.launchConfirmOrderActivity(project);
            return;
        }
        mView.showProcessDialog(true);
        api().joinCourse(project.id).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<CourseMember>(mSubscriptions) {
            @Override
            public void onNext(CourseMember member) {
                mMember = member;
                mView.showProcessDialog(false);
                mView.setLearnButtonText(true);
                mView.showToast(R.string.course_join_success);
                // Sticky event 32 tells other screens, such as MyOrderFragment, that the user's
                // courses changed; because it is sticky, a subscriber registered later still
                // receives it.
                EventBus.getDefault().postSticky(new MessageEvent<>(32));
                // Opens the plan that was just joined.
                mView.launchCourseProjectActivity(project.id);
            }

            @Override
            public void onError(String msg) {
                mView.showProcessDialog(false);
                mView.showToast(msg);
            }
        });
    }

    private void loadFavorite() {
        // Runs for visitors too; its answer only sets the favourite display.
        api().isFavoriteCourseSet(mCourseSetId).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<Boolean>(mSubscriptions) {
            @Override
            public void onNext(Boolean favorite) {
                mView.showFavorite(favorite);
            }
        });
    }

    private void setFavorite(boolean favorite) {
        // Visitors are sent to login and no request is made.
        if (!mLoggedIn) {
            mView.launchLoginActivity();
            return;
        }
        (favorite ? api().favoriteCourseSet(mCourseSetId) : api().cancelFavoriteCourseSet(mCourseSetId))
                .compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<Boolean>(mSubscriptions) {
            @Override
            public void onNext(Boolean done) {
                // The view gets the state that was requested, not the returned Boolean, once the
                // call succeeds.
                mView.showFavoriteCourseSet(favorite);
            }

            @Override
            public void onError(String msg) {
                mView.showToast(msg);
            }
        });
    }

    private void loadTrialTasks() {
        api().getTrialTasks(mCourseProject.id).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<List<CourseTaskBean>>(mSubscriptions) {
            @Override
            public void onNext(List<CourseTaskBean> tasks) {
                // Stored before the view is touched, so that initTrialTaskInCover() can search it.
                mTrialTasks = tasks;
                if (tasks.isEmpty()) {
                    mView.setTrialLayoutVisible(false);
                } else {
                    // The first trial task goes into the cover; an empty list hides the trial
                    // layout instead.
                    initTrialTaskInCover(tasks.get(0).id);
                }
            }
        });
    }

    private void loadTrialLesson(CourseTaskBean task, boolean audio) {
        // Asks for the task's lesson under the current plan; the audio flag only picks which
        // player the view uses.
        api().getTrialLesson(mCourseProject.id, task.id).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<LessonItemBean>(mSubscriptions) {
            @Override
            public void onNext(LessonItemBean lesson) {
                if (audio) {
                    mView.playTrialAudio(task, lesson);
                } else {
                    mView.playTrialVideo(task, lesson);
                }
            }

            @Override
            public void onError(String msg) {
                mView.showToast(msg);
            }
        });
    }

    private static CourseApi api() {
        // The token is read on each call, so requests made after a login carry the new token.
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class);
    }
}
