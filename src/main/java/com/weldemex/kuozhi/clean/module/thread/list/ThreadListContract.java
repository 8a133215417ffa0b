/*
 * Pairs the thread-list screen with its presenter. The presenter loads hot tags and matching tags,
 * a paged question list for a lesson or a keyword search, and stored search history, then pushes
 * the results back through the View callbacks.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface ThreadListContract {

    interface View extends BaseView<Presenter> {

        void showHotTags(List<ThreadSearchKeyword> hotTags);

        void showSearchingTags(List<ThreadSearchKeyword> searchKeywords);

        /**
         * keyword is null when the page comes from the plain list rather than from a search.
         */
        void showThreadList(DataPageResult<CourseThread> result, String keyword);

        void showLoading(boolean isLoading);

        void showLoadingError();
    }

    interface Presenter extends BasePresenter {

        void getHotTags();

        void searchTags(String tagKeyword);

        void getQuestionList(int start, int limit);

        void searchThreadByKeyword(String keyword, int start, int limit);

        List<String> getKeywordHistoryList(int limit);
    }
}
