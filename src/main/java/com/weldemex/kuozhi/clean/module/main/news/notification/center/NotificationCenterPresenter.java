package com.weldemex.kuozhi.clean.module.main.news.notification.center;

import com.weldemex.kuozhi.imserver.IMClient;

/**
 * Hands the user's conversations and notification entries, newest first, to the view.
 */
public class NotificationCenterPresenter implements NotificationCenterContract.Presenter {
    private final NotificationCenterContract.View mView;

    public NotificationCenterPresenter(NotificationCenterContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {
        mView.initNotificationList(IMClient.getClient().getConvManager().getConvList());
    }

    @Override
    public void unsubscribe() {
    }
}
