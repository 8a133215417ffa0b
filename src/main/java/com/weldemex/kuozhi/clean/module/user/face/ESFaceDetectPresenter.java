/*
 * Uploads a captured face image for a session, confirms the upload, and then polls the session
 * until the server settles it. The chain first posts the image as multipart form data to the
 * session's upload form action. Its response body text goes to uploadFinishResults, and a "true"
 * success value starts polling. Polls repeat every 2 seconds, up to 30 times, until the status
 * leaves "processing" or lastFailed is "1", and the result decides which View callback runs. Every
 * subscription is added to mSubscriptions, and every request is built by createHttpInstance, which
 * points at the scan host when one is given.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import android.text.TextUtils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CommonApi;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ESFaceDetectPresenter extends BaseRecyclePresenter implements ESFaceDetectContract.Presenter {
    /**
     * This counts polls, not seconds: each poll waits 2 seconds after the previous response
     * completes, so 30 polls take about 60 seconds plus request time.
     */
    private static final int SESSION_TIME_OUT = 30;
    private ESFaceDetectContract.View mView;
    private Session mCurrentSession;
    private String  mFaceLoginToken;
    private String  mScanHost;

    public ESFaceDetectPresenter(ESFaceDetectContract.View view, Session session, String faceLoginToken, String scanHost) {
        this.mView = view;
        this.mCurrentSession = session;
        this.mFaceLoginToken = faceLoginToken;
        this.mScanHost = scanHost;
        // The list must exist before any SubscriberProcessor or add call uses it.
        mSubscriptions = new ArrayList<>();
    }

    @Override
    public void uploadFaceImage(File imageFile) {
        // This catches synchronous failures while the request is built, for example a session
        // without an upload form. It then shows a fixed message and hides the dialog, but it does
        // not close the screen.
        try {
            mView.showLoadingDialog(R.string.face_detect_loading);
            // The raw response text of the upload is passed on as the curFileBase64 argument of
            // the finish call.
            Subscription subscription = uploadFaceImage(mCurrentSession.getUpload().getForm(), imageFile)
                    .flatMap(body -> {
                        // If the body cannot be read, the error goes to onError instead of
                        // uploadFinishResults.
                        String s = "";
                        try {
                            s = body.string();
                        } catch (IOException e) {
                            return Observable.error(e);
                        }
                        return Observable.just(s);
                    })
                    .flatMap(s -> uploadFinishResults(mCurrentSession.getId(), s))
                    .subscribe(new SubscriberProcessor<LinkedHashMap<String, String>>(mSubscriptions) {
                        @Override
                        public void onError(ErrorResult.Error error) {
                            mView.showToast(error.message);
                            mView.hideLoadingDialog();
                            mView.close();
                        }

                        @Override
                        public void onNext(LinkedHashMap<String, String> result) {
                            // Only the exact string "true" starts polling. A missing or different
                            // value hides the dialog and closes without a message.
                            if (result.get("success") != null && "true".equals(result.get("success"))) {
                                // The loading dialog stays up during polling and is hidden when
                                // polling completes or fails.
                                pollingFaceResult();
                            } else {
                                mView.hideLoadingDialog();
                                mView.close();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        } catch (Exception e) {
            mView.showToast("上传参数错误");
            mView.hideLoadingDialog();
        }
    }

    private void pollingFaceResult() {
        // repeatWhen re-subscribes 2 seconds after each completed request, and take caps the total
        // at 30 sessions. takeUntil completes after the first settled session, and filter drops
        // the "processing" ones, so onNext runs at most once. If all 30 polls still say
        // "processing", only onCompleted runs and the screen stays open.
        Subscription subscription = getSession(mCurrentSession.getId(), mFaceLoginToken)
                .repeatWhen(observable -> observable.delay(2, TimeUnit.SECONDS))
                // an error of a poll comes through the delay's thread: back to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .take(SESSION_TIME_OUT)
                .takeUntil(session -> (session != null && !"processing".equals(session.getStatus()))
                        || (session != null && "1".equals(session.getLastFailed())))
                .filter(session -> (session != null && !"processing".equals(session.getStatus()))
                        || (session != null && "1".equals(session.getLastFailed())))
                .subscribe(new SubscriberProcessor<Session>(mSubscriptions) {
                    @Override
                    public void onCompleted() {
                        mView.hideLoadingDialog();
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // An expired QR token finishes the screen through onQrcodeExpired, and the
                        // toast still shows.
                        if (isQrcodeExipred(error)) {
                            mView.onQrcodeExpired();
                        }
                        mView.showToast(error.message);
                        mView.hideLoadingDialog();
                    }

                    @Override
                    public void onNext(Session session) {
                        mCurrentSession = session;
                        mView.showFaceDetectResult(session);
                        // In the scan flow the screen always closes after showing the result.
                        // Otherwise only a "successed" status goes on to the compare or register
                        // callback.
                        if (!"successed".equals(session.getStatus()) || isScanQrcode()) {
                            mView.close();
                        } else {
                            if ("compare".equals(session.getType())) {
                                mView.onFaceCompareSuccess(session.getLogin());
                            } else {
                                mView.onFaceRegisterSuccess(session.getLogin());
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private Observable<ResponseBody> uploadFaceImage(Session.Upload.Form uploadForm, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                        "file",
                        file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file)
                );
        Map<String, String> mapParams = uploadForm.getParams();
        for (Map.Entry<String, String> map : mapParams.entrySet()) {
            builder.addFormDataPart(map.getKey(), map.getValue());
        }
        MultipartBody requestBody = builder.build();
        return createHttpInstance().createApi(CommonApi.class)
                .upload(uploadForm.getAction(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Session> getSession(String sessionId, String faceToken) {
        // A null or empty token is sent as an empty string.
        if (TextUtils.isEmpty(faceToken)) {
            faceToken = "";
        }
        return createHttpInstance().createApi(PluginsApi.class)
                .getSession(sessionId, faceToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<LinkedHashMap<String, String>> uploadFinishResults(String sessionId, String curFileBase64) {
        return createHttpInstance().createApi(PluginsApi.class)
                .uploadFinishResults(sessionId, curFileBase64, 200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean isScanQrcode() {
        // The scan flow needs both a non-empty host and a non-empty token. A host alone only
        // redirects requests.
        return !TextUtils.isEmpty(mScanHost) && !TextUtils.isEmpty(mFaceLoginToken);
    }

    private HttpUtils createHttpInstance() {
        HttpUtils httpUtils = HttpUtils.getInstance();
        // Without a scan host, the instance is returned unchanged and keeps whatever base URL it
        // already holds.
        if (!TextUtils.isEmpty(mScanHost)) {
            httpUtils
                    .setUrl(mScanHost + "/api/")
                    .addTokenHeader("Accept", "application/vnd.weldemex.v2+json");
        }
        return httpUtils;
    }

    private boolean isQrcodeExipred(ErrorResult.Error error) {
        // Code 5 with "Token expired" matches because the check ignores case, while code 5 with
        // "network error" does not match.
        return error.code == 5 && error.message.toLowerCase().contains("token");
    }


}
