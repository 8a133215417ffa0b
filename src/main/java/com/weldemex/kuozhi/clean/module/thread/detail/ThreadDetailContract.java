/*
 * Declares the two halves of the thread detail screen's view-presenter split. The presenter loads
 * the thread, its paged posts, single posts, tasks and attachment media, and posts audio, video,
 * image or text replies. The view receives each result through its callbacks and shows or
 * dismisses a progress dialog around the work.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.io.File;

public interface ThreadDetailContract {
    interface View extends BaseView<Presenter> {
        void onShowThreadDetail(CourseThread courseThread);

        void onShowThreadPosts(DataPageResult<CourseThreadPost> threadPostDataPageResult);

        void showDialog(String title);

        void dismissDialog();

        void onPlayThreadVideo(String videoUrl);

        void onPlayThreadAudio(String audioUrl);

        void stopThreadAudioPlay();

        void onShowPost(CourseThreadPost courseThreadPost);

        void onShowTaskVideo(String link, String videoUrl);
    }

    interface Presenter extends BasePresenter {
        void onLoadThreadDetail();

        /**
         * Paged by offset: start is the index of the first post to fetch and limit is the maximum
         * number of posts to return.
         */
        void onLoadThreadPosts(int start, int limit);

        void onLoadVideo(int fileId, int courseId);

        void onLoadAudio(int xResourceId);

        /**
         * The length parameter is passed alongside the recorded file; this contract does not say
         * what unit it uses.
         */
        void postAudio(File file, int length);

        void postVideo(File file, String name, int length);

        void postImage(File file);

        void postText(String text);

        void onLoadPost(int postId);

        void onLoadTask(int taskId);
    }
}
