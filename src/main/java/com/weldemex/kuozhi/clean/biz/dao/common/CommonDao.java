package com.weldemex.kuozhi.clean.biz.dao.common;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import rx.Observable;

public interface CommonDao {
    /**
     * Uploads the file to url as the form part "file", named filePath.
     */
    Observable<ResponseBody> upload(String url, File file, String filePath);

    /** Posts the form to the upload address the server named. */
    Observable<ResponseBody> upload(String url, MultipartBody body, String token);

    Observable<ResponseBody> requestUrl(String url);

    /** The address of a thread's (type "course.thread") or a post's file. */
    Observable<String> getAttachmentUrl(String type, int courseId, int fileId, int targetId, String token);
}
