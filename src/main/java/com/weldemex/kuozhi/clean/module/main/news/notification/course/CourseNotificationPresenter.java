/*
 * Loads the current user's push notifications from the default school's local database and hands
 * them to the view one page at a time. The type string picks course or thread notifications.
 * subscribe loads the first ten, and showNotifications loads any later page. Each query wraps an
 * already-read list in Observable.just, so the database read runs when the observable is built,
 * not when it is subscribed. Subscribers register in the inherited mSubscriptions.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.course;

import com.weldemex.kuozhi.clean.bean.School;
import com.weldemex.kuozhi.clean.bean.push.Notify;
import com.weldemex.kuozhi.clean.component.service.message.push.ESDbManager;
import com.weldemex.kuozhi.clean.component.service.message.push.NotifyDbHelper;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

import rx.Observable;

public class CourseNotificationPresenter extends BaseRecyclePresenter implements CourseNotificationContract.Presenter
{
    private CourseNotificationContract.View mView;
    /**
     * Only the exact string "course" selects course notifications; any other value, null included,
     * selects thread notifications.
     */
    private String                          mType;

    public CourseNotificationPresenter(CourseNotificationContract.View view, String type) {
        mView = view;
        mType = type;
    }

    @Override
    public void subscribe() {
        Observable<List<Notify>> observable = "course".equals(mType) ?
                getCourseNotifications(0, 10) : getThreadNotifications(0, 10);

        observable.subscribe(new SubscriberProcessor<List<Notify>>(mSubscriptions) {
            @Override
            public void onNext(List<Notify> notifies) {
                mView.addNotificationList(notifies);
            }

            @Override
            public void onError(String msg) {
                mView.showToast(msg);
                // After the toast the view still gets a call, with null instead of a list.
                mView.addNotificationList(null);
            }
        });
    }

    @Override
    public void showNotifications(int start, int limit) {
        Observable<List<Notify>> observable = "course".equals(mType) ?
                getCourseNotifications(start, limit) : getThreadNotifications(start, limit);

        // This subscriber has no onError override, so a failed page load gets no toast and no null
        // list; SubscriberProcessor decides what happens.
        observable.subscribe(new SubscriberProcessor<List<Notify>>(mSubscriptions) {
            @Override
            public void onNext(List<Notify> notifies) {
                mView.addNotificationList(notifies);
            }
        });
    }

    private Observable<List<Notify>> getCourseNotifications(int start, int limit) {
        School school = AppSchoolUtils.getDefaultSchool(WeldemexApp.app);
        // A new helper and manager are built for every call, keyed by the default school's domain.
        NotifyDbHelper helper = new NotifyDbHelper(WeldemexApp.app, new ESDbManager(WeldemexApp.app,
                school.getDomain()));
        // Queries by the logged-in user's id; start and limit are passed through unchanged.
        return Observable.just(helper.getCourseNotifyListByUserId(ApiTokenUtils.getUserInfo().id, start, limit));
    }

    private Observable<List<Notify>> getThreadNotifications(int start, int limit) {
        School school = AppSchoolUtils.getDefaultSchool(WeldemexApp.app);
        NotifyDbHelper helper = new NotifyDbHelper(WeldemexApp.app, new ESDbManager(WeldemexApp.app,
                school.getDomain()));
        return Observable.just(helper.getThreadNotificationsByUserId(ApiTokenUtils.getUserInfo().id, start, limit));
    }
}
