/*
 * Pairs the notification center's view and presenter: the presenter adds nothing beyond
 * BasePresenter, and the view is handed the conversation list through initNotificationList.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.center;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;

import java.util.List;

public interface NotificationCenterContract {

    interface View extends BaseView<Presenter> {

        void initNotificationList(List<ConvEntity> convEntityList);
    }

    interface Presenter extends BasePresenter {

    }
}
