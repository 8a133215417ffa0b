/*
 * Pairs the screen that lists the user's threads with its presenter. The presenter loads a page of
 * threads the user started, or of threads the user posted in, from a start offset and a limit, and
 * hands each result to the matching view callback.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

interface MyThreadContract {

    interface View extends BaseView<Presenter> {

        void onShowMyThreads(List<MyThreadEntity> entities);

        void onShowThreadsByMyPost(List<MyThreadEntity> entities);
    }

    interface Presenter extends BasePresenter {

        void loadMyThreads(int start, int limit);

        void loadThreadsByMyPost(int start, int limit);
    }
}
