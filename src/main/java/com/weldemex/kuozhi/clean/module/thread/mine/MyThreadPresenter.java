/*
 * Fetches, through ThreadService, either the threads the user started or the threads the user
 * posted in, passing the app-wide token, and pushes each result list to the view. Each
 * subscription is created with the base class's mSubscriptions container. Errors only reach
 * SubscriberProcessor's own onError, and the view gets no result callback for them.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadService;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

class MyThreadPresenter extends BaseRecyclePresenter implements MyThreadContract.Presenter {

    private MyThreadContract.View mView;
    private ThreadService mThreadService;

    MyThreadPresenter(MyThreadContract.View view) {
        // The service is created here rather than passed in, so each presenter has its own
        // instance.
        mThreadService = new ThreadServiceImpl();
        mView = view;
    }

    @Override
    public void loadMyThreads(int start, int limit) {
        // The token is read on every call, so each load uses whatever token the app holds at that
        // moment.
        mThreadService.getMyThreads(start, limit, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<MyThreadEntity>>(mSubscriptions) {
                    @Override
                    public void onNext(List<MyThreadEntity> entities) {
                        // The list is passed on as it is; the adapter's setData replaces the rows
                        // on screen instead of adding to them.
                        mView.onShowMyThreads(entities);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                    }
                });
    }

    @Override
    public void loadThreadsByMyPost(int start, int limit) {
        mThreadService.getThreadsByMyPost(start, limit, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<MyThreadEntity>>(mSubscriptions) {
                    @Override
                    public void onNext(List<MyThreadEntity> entities) {
                        mView.onShowThreadsByMyPost(entities);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        super.onError(error);
                    }
                });
    }
}
