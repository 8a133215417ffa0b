/*
 * Wraps CommonApi and ThreadApi calls built through HttpUtils. A file or a ready multipart form
 * can be posted to a given url, any url can be fetched raw, and an attachment address can be
 * fetched from the thread or the post endpoint. Each result is composed with
 * RxUtils.switch2Main().
 */
package com.weldemex.kuozhi.clean.biz.dao.common;

import com.weldemex.kuozhi.clean.api.CommonApi;
import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;

public class CommonDaoImpl implements CommonDao {

    @Override
    public Observable<ResponseBody> upload(String url, File file, String filePath) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", filePath, RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // Reads the token from WeldemexApp.app at call time rather than taking it as a parameter.
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CommonApi.class)
                .upload(url, body).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ResponseBody> upload(String url, MultipartBody body, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(CommonApi.class)
                .upload(url, body).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ResponseBody> requestUrl(String url) {
        // No token header is added for this request.
        return HttpUtils.getInstance().createApi(CommonApi.class).request(url).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<String> getAttachmentUrl(String type, int courseId, int fileId, int targetId, String token) {
        ThreadApi api = HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(ThreadApi.class);
        // Any type other than "course.thread", null included, takes the post path. The api's
        // argument order is courseId, targetId, fileId, which differs from this method's order.
        return ("course.thread".equals(type) ? api.getAttachmentByThread(courseId, targetId, fileId)
                : api.getAttachmentByPost(courseId, targetId, fileId)).compose(RxUtils.switch2Main());
    }
}
