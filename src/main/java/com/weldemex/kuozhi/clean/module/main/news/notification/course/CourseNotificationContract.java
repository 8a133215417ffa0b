/*
 * Pairs the notification list view, which receives each loaded page through addNotificationList,
 * with the presenter, which is asked for pages by offset and limit.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.course;

import com.weldemex.kuozhi.clean.bean.push.Notify;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface CourseNotificationContract {
    interface View extends BaseView<CourseNotificationContract.Presenter> {
        void addNotificationList(List<Notify> notifyList);
    }

    interface Presenter extends BasePresenter {
        void showNotifications(int offset, int limit);
    }
}
