/*
 * Service over CommonDao for attachment addresses, uploads and raw URL requests; each method hands
 * its arguments to the DAO and returns its Observable unchanged, adding no threading or error
 * handling of its own.
 */
package com.weldemex.kuozhi.clean.biz.service.common;

import com.weldemex.kuozhi.clean.biz.dao.common.CommonDao;
import com.weldemex.kuozhi.clean.biz.dao.common.CommonDaoImpl;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import rx.Observable;

public class CommonServiceImpl implements CommonService {

    private CommonDao mCommonDao;

    /**
     * Each instance makes its own CommonDaoImpl, so instances share no DAO object.
     */
    public CommonServiceImpl() {
        mCommonDao = new CommonDaoImpl();
    }

    @Override
    public Observable<String> getAttachmentByThread(int courseId, int fileId, int threadId, String token) {
        // Threads and posts share one DAO lookup: here the type is course.thread with threadId,
        // and getAttachmentByPost uses course.thread.post with postId.
        return mCommonDao.getAttachmentUrl("course.thread", courseId, fileId, threadId, token);
    }

    @Override
    public Observable<String> getAttachmentByPost(int courseId, int fileId, int postId, String token) {
        return mCommonDao.getAttachmentUrl("course.thread.post", courseId, fileId, postId, token);
    }

    @Override
    public Observable<ResponseBody> uploadQiuniu(String action, MultipartBody body, String token) {
        return mCommonDao.upload(action, body, token);
    }

    @Override
    public Observable<ResponseBody> requestUrl(String url) {
        return mCommonDao.requestUrl(url);
    }
}
