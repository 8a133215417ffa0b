package com.weldemex.kuozhi.clean.biz.service.common;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The addresses of thread and post files, a file posted to the storage the school named, and
 * any address's answer.
 */
public interface CommonService {
    Observable<String> getAttachmentByThread(int courseId, int fileId, int threadId, String token);

    Observable<String> getAttachmentByPost(int courseId, int fileId, int postId, String token);

    Observable<ResponseBody> uploadQiuniu(String action, MultipartBody body, String token);

    Observable<ResponseBody> requestUrl(String url);
}
