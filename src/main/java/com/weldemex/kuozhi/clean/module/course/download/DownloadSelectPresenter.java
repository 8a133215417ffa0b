/*
 * Loads a course's items for the download screen, keeps only those that can be downloaded,
 * attaches any local download records, and hands the list to the view. Loading runs
 * getCourseItems, then filterLesson, then loadLocalLessonStatus on the same list before
 * setListViewEvents. A download first fetches the task to copy its head length onto the item, then
 * saves the lesson and course caches, creates a download record and starts the video or PPT
 * download service. It then tells the view to update that row and queues the first subtitle file,
 * if there is one.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.DownloadStatus;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.course.Course;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.biz.service.course.CourseService;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.download.DownloadService;
import com.weldemex.kuozhi.clean.biz.service.download.DownloadServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.component.service.M3U8DownService;
import com.weldemex.kuozhi.clean.component.service.PPTDownloadService;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.biz.TestpaperFragmentHelper;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.M3U8Util;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

import utils.FileIOUtils;
import utils.GsonUtils;
import utils.ToastUtils;

public class DownloadSelectPresenter extends BaseRecyclePresenter implements DownloadSelectContract.Presenter {

    private CourseService mCourseService = new CourseServiceImpl();
    private TaskService mTaskService = new TaskServiceImpl();
    private DownloadService mDownloadService = new DownloadServiceImpl();

    private DownloadSelectContract.View mView;
    private CourseProject mCourseProject;

    public DownloadSelectPresenter(DownloadSelectContract.View mView, CourseProject mCourseProject) {
        this.mView = mView;
        this.mCourseProject = mCourseProject;
    }

    @Override
    public void onLoadCourseTask(int courseId) {
        // The subscriber is built with the base class's mSubscriptions; the dialog shown in
        // onStart is dismissed by either onCompleted or onError.
        mCourseService.getCourseItems(courseId, WeldemexApp.app.token).subscribe(new SubscriberProcessor<List<CourseItemBean>>(mSubscriptions) {
            @Override
            public void onStart() {
                super.onStart();

                mView.showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.dismissDialog();
            }

            @Override
            public void onNext(List<CourseItemBean> courseTaskResultBean) {
                List<LessonItemBean> lessonItems = new ArrayList<>();
                for (CourseItemBean item : courseTaskResultBean) {
                    lessonItems.add(new LessonItemBean().parse(item, courseId));
                }

                // An empty result returns before the view gets a list, although onCompleted still
                // dismisses the dialog.
                if (lessonItems.size() <= 0) {
                    return;
                }

                // Filtering comes first so the local lookup and the id array only cover items that
                // stay in the list.
                filterLesson(lessonItems);
                loadLocalLessonStatus(lessonItems);

                mView.setListViewEvents(lessonItems);
            }

            @Override
            public void onError(String e) {
                mView.dismissDialog();
            }
        });
    }

    /**
     * Removes items in place through the iterator. Because && binds tighter than ||, an item is
     * kept when it is a published cloud video of media source "self", a published ppt, a live
     * lesson whose replay is "videoGenerated", or a chapter, and even then it is removed if its
     * upload file storage is "local". type must be non-null, since equals is called on it.
     */
    private void filterLesson(List<LessonItemBean> courseTaskResultBeanList) {
        for (Iterator<LessonItemBean> iterator = courseTaskResultBeanList.iterator(); iterator.hasNext(); ) {
            LessonItemBean itemBean = iterator.next();
            String type = itemBean.type;
            if (type.equals("video") && "published".equals(itemBean.status) && "self".equals(itemBean.mediaSource) && "cloud".equals(itemBean.mediaStorage) ||
                    type.equals("ppt") && "published".equals(itemBean.status) ||
                    type.equals("live") && "videoGenerated".equals(itemBean.replayStatus) ||
                    itemBean.itemType.equals("chapter")) {
                if (itemBean.uploadFile != null && "local".equals(itemBean.uploadFile.storage)) {
                    //是否是本地文件
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Builds an SQL key list such as ('lesson-12','lesson-15') for ids 12 and 15; the trailing
     * comma is dropped only when at least one key was appended, so an empty list gives "()".
     */
    private void loadLocalLessonStatus(List<LessonItemBean> lessonItemBeans) {
        int index = 0;
        int[] lessonIds = new int[lessonItemBeans.size()];
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("(");

        for (LessonItemBean lessonItemBean : lessonItemBeans) {
            lessonIds[index] = lessonItemBean.id;
            stringBuilder.append("'");
            stringBuilder.append("lesson-");
            stringBuilder.append(lessonItemBean.id);
            stringBuilder.append("'");
            stringBuilder.append(",");

            index++;
        }

        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append(")");

        SqliteUtil sqliteUtil = SqliteUtil.getUtil(mView.getContext());
        // Download records for these ids, for the current user and domain, keyed by lesson id in a
        // SparseArray.
        SparseArray<M3U8DbModel> m3u8ModelsArray = M3U8Util.getM3U8ModelList(mView.getContext(), lessonIds, ApiTokenUtils.getUserInfo().id, WeldemexApp.app.domain, 2);
        sqliteUtil.query(new SqliteUtil.QueryParser<SparseArray<DownloadStatus>>() {
            @Override
            public SparseArray<DownloadStatus> parse(Cursor cursor) {
                // The parser reads the cached lesson JSON from the "value" column and gives the
                // list item with the same id the record from the SparseArray, or null if there is
                // none. It returns null, so this side effect is its only use, and only lessons
                // that have a cache row get a record.
                String val = cursor.getString(cursor.getColumnIndex("value"));
                LessonItemBean lessonItemBean = GsonUtils.parseJson(val, LessonItemBean.class);

                for (LessonItemBean lessonItemBean1 : lessonItemBeans) {
                    if (lessonItemBean1.id == lessonItemBean.id) {
                        lessonItemBean1.m3u8Model = m3u8ModelsArray.get(lessonItemBean.id);
                    }
                }

                return null;
            }
        }, "select * from data_cache where type=? and key in " + stringBuilder.toString(), "lesson");
    }

    @Override
    public void download(LessonItemBean itemBean, int bitRate) {
        // Items that are null, not lessons, or locked stop here, and only the null and locked
        // cases show a toast.
        if (itemBean == null) {
            ToastUtils.showShort(R.string.task_is_not_exist);
            return;
        }

        if (!"lesson".equals(itemBean.itemType)) {
            //不是课时类型
            return;
        }

        if (itemBean.lock) {
            //如果未解锁
            ToastUtils.showShort(R.string.lesson_task_lock);
            return;
        }

        Log.d("download", "download: " + itemBean.id);

        // The head length is set inside flatMap, before createDownloadObservable serialises the
        // item, so the saved lesson cache includes it.
        mTaskService.getTask(itemBean.id, WeldemexApp.app.token)
                .flatMap(task -> {
                    itemBean.setHeadLength(task.getHeadLength());
                    return createDownloadObservable(itemBean, bitRate);
                }).subscribe(new SubscriberProcessor<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // The observable below only ever emits true, or nothing when a video record
                // already exists.
                if (!aBoolean) {
                    ToastUtils.showShort("下载出错");
                }
            }
        });
    }

    private Observable<Boolean> createDownloadObservable(LessonItemBean itemBean, int bitRate) {
        return Observable.create(subscriber -> {

            // The lesson cache, holding the definition name, and the course cache (where the screen
            // was given its course) are saved for every type, before any check for an existing record.
            itemBean.videoDefinitionName = M3U8Util.getVideoDefinitionName(bitRate);
            // The "lesson-" key prefix and "lesson" type are the same ones loadLocalLessonStatus
            // queries in data_cache.
            mDownloadService.saveLessonCache("lesson", "lesson-" + itemBean.id, GsonUtils.parseString(itemBean));
            if (mCourseProject != null) {
                mDownloadService.saveCourseCache("course", "course-" + mCourseProject.id, GsonUtils.parseString(new Course().parse(mCourseProject)));
            }

            // A live item needs a non-null replayStatus here, since equals is called on it.
            if (itemBean.type.equals("video") || (itemBean.type.equals("live") && itemBean.replayStatus.equals("videoGenerated"))) {
                //视频和已生成回看的直播课时，已在下载记录中则不再下载
                if (M3U8Util.queryM3U8Model(mView.getContext(), ApiTokenUtils.getUserInfo().id, itemBean.id, WeldemexApp.app.domain, 2) != null) {
                    return;
                }

                // The record is saved before the service starts, and the same record is passed to
                // the view so the row can show its status from the record's finish value.
                M3U8DbModel m3U8DbModel = M3U8Util.saveM3U8Model(mView.getContext(), itemBean.id, WeldemexApp.app.domain, ApiTokenUtils.getUserInfo().id);
                Log.d("download", "createDownloadObservable: " + itemBean.id);
                M3U8DownService.startDown(mView.getContext(), itemBean.id, itemBean.courseId, itemBean.title, bitRate);

                mView.updateListViewItemStatus(itemBean.id, m3U8DbModel);
            } else if (itemBean.type.equals("ppt")) {
                //ppt类型
                M3U8DbModel m3U8DbModel = M3U8Util.saveM3U8Model(mView.getContext(), itemBean.id, WeldemexApp.app.domain, ApiTokenUtils.getUserInfo().id);
                PPTDownloadService.start(mView.getContext(), itemBean.id);

                mView.updateListViewItemStatus(itemBean.id, m3U8DbModel);

            }

            // Only the first subtitle URL is fetched; any old file is deleted first, and
            // setPassIfAlreadyCompleted(false) makes the task download again even if it already
            // finished.
            if (itemBean.subtitlesUrls != null && itemBean.subtitlesUrls.size() > 0) {
                //存在字幕
                String cacheTemp = TestpaperFragmentHelper.getSubtitleFileName(WeldemexApp.app.domain, itemBean.courseId + "", itemBean.id + "", itemBean.title);

                if (FileIOUtils.isFileExist(cacheTemp)) {
                    FileIOUtils.deleteFile(cacheTemp);
                }
                File file = new File(cacheTemp);
                DownloadTask task = new DownloadTask.Builder(itemBean.subtitlesUrls.get(0).toString(), file)
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .build();

                // enqueue runs asynchronously and the listener is empty, so the subtitle result is
                // ignored and true is emitted without waiting for it.
                task.enqueue(new DownloadListener2() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

                    }
                });
            }

            // Emits true without calling onCompleted.
            subscriber.onNext(true);
        });
    }

}
