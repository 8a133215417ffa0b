/*
 * Opens the course that owns a scanned task: the number after course/ in the stored text is
 * fetched as a course project and shown in the course set screen in learn mode.
 */
package com.weldemex.kuozhi.clean.module.qrcode.learn;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.ToastUtils;

public class QrcodeTask extends QrcodeBase {

    public QrcodeTask(String typeUrl) {
        super(typeUrl);
    }

    @Override
    public void execute(AppCompatActivity activity) {
        // For .../course/34/task/7 the request asks for project 34, and the task number is never
        // sent. The call carries the current user token and completes asynchronously after execute
        // returns.
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(CourseApi.class)
                .getCourseProject(Integer.parseInt(getTargetId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<CourseProject>() {
                    @Override
                    public void onNext(CourseProject courseProject) {
                        // The set and project ids come from the server reply, not from the scanned
                        // text.
                        CourseSetActivity.launch(
                                activity,
                                courseProject.courseSet.id,
                                courseProject.id,
                                "learn");
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Errors only show the server message; nothing is opened.
                        ToastUtils.showShort(error.message);
                    }
                });
    }

    @Override
    public String getTargetType() {
        return QrcodeScanFactory.QrcodeScanLearnTypeKey.TASK;
    }
}
