/*
 * Drives a course discussion thread screen: it loads the thread, its paged replies, thread
 * attachments and a task's video, and sends text, image, audio and video replies, handing each
 * result to the view. Media replies run as one chain: ask the thread service for upload
 * parameters, send the file as a multipart form to the returned action URL, register the file id,
 * then post the reply with that id. Two fields carry state between calls: mTaskId is set when the
 * thread detail loads, and mFileIds is refilled by each upload. Replies sent before
 * onLoadThreadDetail has emitted carry no taskId.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.StreamItem;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.task.TaskService;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadService;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

import utils.FileUtils;
import utils.GsonUtils;
import utils.ToastUtils;

public class ThreadDetailPresenter extends BaseRecyclePresenter implements ThreadDetailContract.Presenter {
    private ThreadDetailContract.View mView;

    private ThreadService mThreadService = new ThreadServiceImpl();
    private CommonService mCommonService = new CommonServiceImpl();
    private TaskService mTaskService = new TaskServiceImpl();
    private int mCourseId;
    private int mThreadId;
    /**
     * Stays 0 until onLoadThreadDetail emits; the reply methods treat 0 as "no task" and leave the
     * taskId parameter out.
     */
    private int mTaskId;
    /**
     * Starts empty and is replaced by uploadFile; the media posts send the file it holds.
     */
    private List<Integer> mFileIds = new ArrayList<>(1);

    /**
     * The course and thread ids are fixed for the presenter's lifetime and go into every request
     * below.
     */
    public ThreadDetailPresenter(ThreadDetailContract.View view, int courseId, int threadId) {
        mView = view;
        mCourseId = courseId;
        mThreadId = threadId;
    }

    @Override
    public void onLoadThreadDetail() {

        // The token is read from the app object on each call, so a changed token applies to the
        // next request.
        mThreadService.getThreadDetail(mCourseId, mThreadId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseThread>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThread threadBean) {
                        // Kept so that later replies can be tied to the thread's task.
                        mTaskId = threadBean.taskId;
                        mView.onShowThreadDetail(threadBean);

                    }
                });
    }

    @Override
    public void onLoadThreadPosts(int offset, int limit) {
        // offset and limit are forwarded unchanged, so the view decides which page comes next.
        mThreadService.getThreadPosts(mCourseId, mThreadId, offset, limit, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<DataPageResult<CourseThreadPost>>(mSubscriptions) {
                    @Override
                    public void onNext(DataPageResult<CourseThreadPost> threadBean) {
                        mView.onShowThreadPosts(threadBean);
                    }
                });
    }

    @Override
    public void onLoadVideo(int taskId, int courseId) {
        // The request uses the mCourseId field and the taskId argument; the courseId argument is
        // not read.
        mCommonService.getAttachmentByThread(mCourseId, taskId, mThreadId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<String>(mSubscriptions) {
                    @Override
                    public void onNext(String videoUrl) {
                        mView.onPlayThreadVideo(videoUrl);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                    }
                });
    }

    @Override
    public void onLoadAudio(int taskId) {
        mCommonService.getAttachmentByThread(mCourseId, taskId, mThreadId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<String>(mSubscriptions) {
                    @Override
                    public void onNext(String audioUrl) {
                        mView.onPlayThreadAudio(audioUrl);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                    }
                });
    }

    @Override
    public void postText(String content) {
        Map<String, String> params = new HashMap<>();

        params.put("content", content);

        // With mTaskId still 0, for example before the detail has loaded, the map holds only
        // "content".
        if (mTaskId != 0) {
            params.put("taskId", "" + mTaskId);
        }

        // An empty id list makes this a text-only reply with no attachment.
        mThreadService.post(mCourseId, mThreadId, params, new ArrayList<>(), WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseThreadPost>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThreadPost courseThreadPost) {
                        mView.onShowPost(courseThreadPost);
                    }
                });
    }

    @Override
    public void onLoadPost(int postId) {

        // Fetches one reply by id and hands it to the same view callback as a newly posted reply.
        mThreadService.getPost(mCourseId, postId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseThreadPost>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThreadPost courseThreadPost) {
                        mView.onShowPost(courseThreadPost);
                    }
                });
    }

    @Override
    public void postImage(File file) {
        // Thrown before the dialog is shown, so a null file leaves no dialog open.
        if (file == null) {
            throw new RuntimeException("Image File cannot be null!");
        }

        Map<String, String> params = new HashMap<>();

        if (mTaskId != 0) {
            params.put("taskId", "" + mTaskId);
        }

        // The progress dialog is closed in both onNext and onError, so each path of the chain ends
        // with it dismissed.
        mView.showDialog("图片上传中...");
        // The post starts only after the whole upload chain emits; the upload's response body is
        // ignored, and mFileIds at that point holds just this file's id.
        uploadFile(file, 0, "回复图片.jpg")
                .flatMap(responseBody -> mThreadService.post(mCourseId, mThreadId, params, mFileIds, WeldemexApp.app.token))
                .subscribe(new SubscriberProcessor<CourseThreadPost>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThreadPost threadPost) {
                        mView.dismissDialog();
                        // The reply is given an attachment built from the local file, so the view
                        // can show the picture without fetching the post again.
                        threadPost.setAttachments(createAttachment("image", file, "", 0));
                        mView.onShowPost(threadPost);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.dismissDialog();
                        ToastUtils.showShort("回复失败："+error.message);
                    }
                });
    }

    @Override
    public void postAudio(File audio, int length) {
        if (audio == null) {
            throw new RuntimeException("Image File cannot be null!");
        }

        Map<String, String> params = new HashMap<>();

        if (mTaskId != 0) {
            params.put("taskId", "" + mTaskId);
        }

        mView.showDialog("音频上传中...");
        // The recorded length goes to the server registration and to the local attachment below.
        uploadFile(audio, length,"回复音频.mp3")
                .flatMap(responseBody -> mThreadService.post(mCourseId, mThreadId, params, mFileIds, WeldemexApp.app.token))
                .subscribe(new SubscriberProcessor<CourseThreadPost>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThreadPost courseThreadPost) {
                        mView.dismissDialog();
                        courseThreadPost.setAttachments(createAttachment("audio", audio, "", length));
                        mView.onShowPost(courseThreadPost);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.dismissDialog();
                        ToastUtils.showShort("回复失败："+error.message);
                    }
                });
    }

    @Override
    public void postVideo(File video, String videoPath,int length) {
        if (video == null) {
            throw new RuntimeException("Video File cannot be null!");
        }
        Map<String, String> params = new HashMap<>();

        if (mTaskId != 0) {
            params.put("taskId", "" + mTaskId);
        }

        mView.showDialog("视频上传中...");
        // videoPath is not uploaded; it is used only as the thumbnail of the local attachment.
        uploadFile(video, length, "回复视频.mp4")
                .flatMap(responseBody -> mThreadService.post(mCourseId, mThreadId, params, mFileIds, WeldemexApp.app.token))
                .subscribe(new SubscriberProcessor<CourseThreadPost>(mSubscriptions) {
                    @Override
                    public void onNext(CourseThreadPost courseThreadPost) {
                        mView.dismissDialog();
                        // The local attachment has the file's absolute path as its URL and
                        // videoPath as its thumbnail.
                        courseThreadPost.setAttachments(createAttachment("video", video, videoPath, length));
                        mView.onShowPost(courseThreadPost);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.dismissDialog();
                        ToastUtils.showShort("回复失败："+error.message);
                    }
                });
    }

    @Override
    public void onLoadTask(int taskId) {
        // A one-element array lets the flatMap lambda pass the task to the subscriber, since a
        // lambda can only capture effectively final locals.
        LessonItemBean item[] = new LessonItemBean[1];
        mTaskService.getTask(taskId, WeldemexApp.app.token)
                .flatMap(lessonItemBean -> {
                    item[0] = lessonItemBean;
                   // The task's mediaUri is fetched as a raw body; onNext expects a JSON list of
                   // stream items in it.
                   return mCommonService.requestUrl(lessonItemBean.mediaUri);
                })
                .subscribe(new SubscriberProcessor<ResponseBody>(mSubscriptions) {
                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // Only the first stream's src is played, together with the task's
                            // title; an IOException while reading the body ends in a toast
                            // instead.
                            List<StreamItem> streamItems = GsonUtils.parseJson(
                                    body.string(), new TypeToken<List<StreamItem>>() {}
                            );
                            mView.onShowTaskVideo(item[0].title, streamItems.get(0).getSrc());
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("视频加载失败");
                        }
                    }
                });
    }

    // Uploads the file to cloud storage with the fetched form params, then registers it with the thread service
    private Observable<ResponseBody> uploadFile(File file, int audioLength, String fileName) {
        // Holds the upload parameters so the final registration stage can read the file id after
        // the upload response has replaced them in the stream.
        ThreadUploadParams[] params = new ThreadUploadParams[1];
        // The server is told the file's name, length and MD5 before upload; the reply supplies the
        // file id and the form to post.
        return mThreadService.getThreadUploadParams(mCourseId, fileName, FileUtils.getFileLength(file), FileUtils.getFileMD5ToString(file), WeldemexApp.app.token)
                .flatMap(threadUploadParams -> {

                    params[0] = threadUploadParams;
                    // After any upload the list holds exactly one id, that of this file, which the
                    // media post that follows sends as its attachment.
                    mFileIds.clear();
                    mFileIds.add(threadUploadParams.getFileId());

                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(),
                                    RequestBody.create(MediaType.parse(fileName.endsWith(".mp3") ? "audio/*" : fileName.endsWith(".mp4") ? "video/*" : "image/*"), file));

                    // Each field from the server's form is copied into the multipart body next to
                    // the file part.
                    for (Map.Entry<String, String> param : threadUploadParams.getForm().getParams().entrySet()) {
                        builder.addFormDataPart(param.getKey(), param.getValue());
                    }

                    MultipartBody requestBody = builder.build();

                    // The form is posted to the action URL the server returned, not to a fixed
                    // endpoint.
                    return mCommonService.uploadQiuniu(threadUploadParams.getForm().getAction(), requestBody, WeldemexApp.app.token);
                })
                .flatMap(responseBody -> mThreadService.uploadFile(params[0].getFileId(), "" + (int) FileUtils.getFileLength(file), "" + audioLength, WeldemexApp.app.token));

    }

    /**
     * Builds the attachment that is put on a just-posted reply, pointing at the local file rather
     * than a server URL; videoLength is used as the length for audio as well as video.
     */
    private CourseThread.Attachment createAttachment(String type, File file, String coverUrl, long videoLength) {
        CourseThread.Attachment attachment = new CourseThread.Attachment();
        // Only "audio" and "video" are matched; any other type, including "image", falls through
        // to the picture branch.
        if ("audio".equals(type)) {
            CourseThread.Attachment.Audio audio = new CourseThread.Attachment.Audio();
            audio.setUrl(file.getAbsolutePath());
            audio.setLength(videoLength);
            attachment.setAudio(audio);
        } else if ("video".equals(type)) {
            CourseThread.Attachment.Video video = new CourseThread.Attachment.Video();
            video.setUrl(file.getAbsolutePath());
            video.setThumbnail(coverUrl);
            video.setLength(videoLength);
            attachment.setVideo(video);
        } else {
            CourseThread.Attachment.Picture picture = new CourseThread.Attachment.Picture();
            picture.setUrl(file.getAbsolutePath());
            // A picture uses the same local path for its URL and its thumbnail, and coverUrl is
            // not read.
            picture.setThumbnail(file.getAbsolutePath());
            // Pictures are kept as a list, so a single image is wrapped in a one-element list.
            List<CourseThread.Attachment.Picture> pictures = new ArrayList<>();
            pictures.add(picture);
            attachment.setPictures(pictures);
        }

        return attachment;
    }

}
