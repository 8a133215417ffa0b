/*
 * Posts a question thread for a course, uploading any audio, video and image files first. Each
 * file goes through three steps: fetch upload parameters, send a multipart form to the returned
 * action URL, then confirm the upload with its file id, size and duration. Each file id is
 * recorded in mFileIds under the file's absolute path. Once every upload has emitted, the ids are
 * gathered according to which attachments are present and sent with the post. Subscriptions are
 * tracked in mSubscriptions, and results reach the screen only through the view contract.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import androidx.annotation.Nullable;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadService;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

import utils.FileUtils;
import utils.ToastUtils;

public class ThreadPostPresenter extends BaseRecyclePresenter implements ThreadPostDetailContract.Presenter {
    ThreadPostDetailContract.View mView;
    private ThreadService mThreadService;
    private CommonService mCommonService;
    int mCourseId;
    int mVideoAskTime;
    int mTaskId;
    /**
     * Maps a file's absolute path to the file id the server assigned. It is written during upload
     * and read when the post is built, and it is never cleared, so entries persist across posts
     * made by this presenter.
     */
    HashMap<String, Integer> mFileIds;

    public ThreadPostPresenter(ThreadPostDetailContract.View view, int courseId) {
        mThreadService = new ThreadServiceImpl();
        mCommonService = new CommonServiceImpl();
        this.mView = view;
        this.mCourseId = courseId;
        this.mFileIds = new HashMap<>();
    }

    /**
     * With the two-argument constructor, the task id and video ask time stay 0 and are sent as 0.
     */
    public ThreadPostPresenter(ThreadPostDetailContract.View view, int courseId, int taskId, int videoAskTime) {
        this(view, courseId);
        this.mTaskId = taskId;
        this.mVideoAskTime = videoAskTime;
    }

    @Override
    public void onPostThread(String content, File audioFile, int audioTime, File videoFile, int videoTime, File... files) {
        // One upload pipeline per attachment: audio first, then video, then each image in array
        // order. Images are confirmed with a duration of 0.
        List<Observable<ResponseBody>> observableList = new ArrayList<>();
        if (audioFile != null) {
            observableList.add(uploadFile(audioFile, audioTime, "提问音频.mp3"));
        }
        if (videoFile != null) {
            observableList.add(uploadFile(videoFile, videoTime, "提问视频.mp4"));
        }
        if (files != null && files.length > 0) {
            for (File file : files) {
                observableList.add(uploadFile(file, 0, "提问图片.jpg"));
            }
        }

        Observable<ResponseBody> responseObservable;
        // With no attachments, the thread is posted directly with an empty id list and no upload
        // step.
        if (observableList.size() == 0) {
            responseObservable = mThreadService.postQuestionThread(mCourseId, content, new ArrayList<>(), mTaskId, mVideoAskTime, WeldemexApp.app.token);
        } else {
            // combineLatest emits only after every upload observable has emitted at least once, so
            // by then each file id is in mFileIds. The combined value is never used, so the
            // combiner returns null.
            responseObservable = Observable.combineLatest(observableList, new FuncN<Object>() {
                @Override
                public Object call(Object... args) {
                    return null;
                }
            }).flatMap(new Func1<Object, Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> call(Object o) {
                    List<Integer> fileIds = new ArrayList<>();
                    // The id list depends on the attachments. A video alone decides it, ignoring
                    // any audio or images. Audio plus images gives [audioId, imageIds…]; for
                    // example, audio with two images sends three ids. Audio alone sends one id.
                    // Otherwise only the images are sent, in array order.
                    if (videoFile != null) { //视频:视频
                        fileIds.add(mFileIds.get(videoFile.getAbsolutePath()));
                    } else if (audioFile != null && files != null && files.length > 0) { //音频+多图:音频+图片
                        fileIds.add(mFileIds.get(audioFile.getAbsolutePath()));
                        fileIds.addAll(createImageFileIds(files));
                    } else if (audioFile != null) { //音频:音频
                        fileIds.add(mFileIds.get(audioFile.getAbsolutePath()));
                    } else {//多图:多图
                        fileIds = createImageFileIds(files);
                    }
                    return mThreadService.postQuestionThread(mCourseId, content, fileIds, mTaskId, mVideoAskTime, WeldemexApp.app.token);
                }
            });
        }

        responseObservable.subscribe(new SubscriberProcessor<ResponseBody>(mSubscriptions) {
            @Override
            public void onStart() {
                // The dialog follows the same priority as the checks: images first, then video,
                // then audio. A text-only post shows no dialog, but the post button is still
                // disabled.
                if (files != null && files.length > 0) {
                    mView.showDialog("图片上传中...");
                } else if (videoFile != null) {
                    mView.showDialog("视频上传中...");
                } else if (audioFile != null) {
                    mView.showDialog("语音上传中...");
                }
                mView.enablePostButton(false);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                mView.dismissDialog();
                mView.showPostSuccessMsg();
            }

            @Override
            public void onError(ErrorResult.Error error) {
                mView.dismissDialog();
                mView.showPostErrorMsg(error.message);
                // The post button is re-enabled only on error. On success it stays disabled, and
                // only the success message is shown.
                mView.enablePostButton(true);
            }
        });
    }

    private Observable<ResponseBody> uploadFile(final File file, final int time, final String fileName) {
        // A one-element array carries the upload parameters from the first flatMap to the second,
        // because anonymous classes can capture only effectively final locals.
        final ThreadUploadParams[] uploadParams = new ThreadUploadParams[1];
        return mThreadService.getThreadUploadParams(mCourseId, fileName, FileUtils.getFileLength(file), FileUtils.getFileMD5ToString(file), WeldemexApp.app.token)
                .flatMap(new Func1<ThreadUploadParams, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ThreadUploadParams params) {
                        uploadParams[0] = params;
                        mFileIds.put(file.getAbsolutePath(), params.getFileId());
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(fileName.endsWith(".mp3") ? "audio/*" : fileName.endsWith(".mp4") ? "video/*" : "image/*"), file));
                        // Each form field returned with the upload parameters is added to the
                        // multipart body next to the file part.
                        for (Map.Entry<String, String> entry : params.getForm().getParams().entrySet()) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                        MultipartBody multipartBody = builder.build();
                        return mCommonService.uploadQiuniu(params.getForm().getAction(), multipartBody, WeldemexApp.app.token);
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        // After the form upload responds, the file is confirmed using the stored
                        // file id, with its length and duration passed as strings.
                        return mThreadService.uploadFile(uploadParams[0].getFileId(), (int) FileUtils.getFileLength(file) + "", time + "", WeldemexApp.app.token);
                    }
                });
    }

    @Override
    public void onLoadWantQuestionThreads() {
        // Requests suggested question threads with fixed arguments 0 and 100. On failure, the
        // screen shows a toast and switches to its edit state instead of the list.
        mThreadService.getWantQuestionThreads(mCourseId, mTaskId, mVideoAskTime, 0, 100, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<DataPageResult<CourseThread>>(mSubscriptions) {
                    @Override
                    public void onNext(DataPageResult<CourseThread> courseThreadDataPageResult) {
                        mView.showWantQuestionThreads(courseThreadDataPageResult);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                        mView.switchEditState();
                    }
                });
    }

    private List<Integer> createImageFileIds(@Nullable File... files) {
        List<Integer> imageIds = new ArrayList<>();
        if (files == null) {
            return imageIds;
        }

        for (File file : files) {
            // Every map entry is scanned for each file, so the ids come out in the order of the
            // files array. A file listed twice gives its id twice, and a path with no entry adds
            // nothing.
            for (Map.Entry<String, Integer> entry : mFileIds.entrySet()) {
                if (entry.getKey().equals(file.getAbsolutePath())) {
                    imageIds.add(entry.getValue());
                }
            }
        }
        return imageIds;
    }
}
