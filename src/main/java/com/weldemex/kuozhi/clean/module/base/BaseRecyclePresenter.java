package com.weldemex.kuozhi.clean.module.base;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * A presenter whose requests join mSubscriptions (SubscriberProcessor(mSubscriptions)), so that
 * unsubscribe() ends every one of them still running.
 */
public abstract class BaseRecyclePresenter implements BasePresenter {
    protected List<Subscription> mSubscriptions = new ArrayList<>();

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        for (Subscription subscription : mSubscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptions.clear();
    }
}
