/*
 * Runs the liveness face check for a login or registration session and sends the best captured
 * frame to the server. It reads the session, scan host and face-login token from intent extras and
 * configures the face SDK. When detection succeeds it decodes the Base64 frame, writes it to a
 * per-user file and hands that file to the presenter. The presenter then calls back through the
 * View methods to show the result screen, return toward LoginActivity or finish. The loading
 * dialog and onDestroy both unsubscribe the presenter, so cancelling or leaving stops any pending
 * upload or polling.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.baidu.idl.face.example.Config;
import com.baidu.idl.face.example.FaceLivenessExpActivity;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.utils.biz.TestpaperFragmentHelper;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.ActivityUtils;
import utils.FileIOUtils;
import utils.FileUtils;

public class ESFaceDetectActivity extends FaceLivenessExpActivity implements ESFaceDetectContract.View {
    private Session mSession;
    private String  mFaceLoginToken;
    private String  mScanHost;
    private static final String SESSION          = "session";
    private static final String SCAN_HOST        = "scan_host";
    private static final String FACE_LOGIN_TOKEN = "face_login_token";
    private LoadDialog mLoadingDialog;
    private ESFaceDetectContract.Presenter mPresenter;

    /**
     * The extra keys must match the ones onCreate reads, and onCreate reads the session with
     * getSerializableExtra, so the session travels as a Serializable extra.
     */
    public static void launch(Context context, Session session, String host, String faceLoginToken) {
        Intent intent = new Intent(context, ESFaceDetectActivity.class);
        intent.putExtra(SESSION, session);
        intent.putExtra(SCAN_HOST, host);
        intent.putExtra(FACE_LOGIN_TOKEN, faceLoginToken);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is configured on every creation, before the presenter exists.
        initFaceSDK();
        mSession = (Session) getIntent().getSerializableExtra(SESSION);
        mFaceLoginToken = getIntent().getStringExtra(FACE_LOGIN_TOKEN);
        mScanHost = getIntent().getStringExtra(SCAN_HOST);
        // The presenter gets the same session, token and host values the activity keeps, and both
        // sides use them to build the result-screen launches.
        mPresenter = new ESFaceDetectPresenter(this, mSession, mFaceLoginToken, mScanHost);
        mLoadingDialog = LoadDialog.create(this);
        // Dismissing the dialog by cancel unsubscribes the presenter, which drops an in-flight
        // upload or poll.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.unsubscribe();
            }
        });
        mLoadingDialog.setTextVisible(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops requests whose callbacks would otherwise reach a finished
        // activity.
        mPresenter.unsubscribe();
    }

    @Override
    protected void onFaceDetectSuccess(HashMap<String, String> result) {
        byte[] data = Base64.decode(result.get("bestImage0"), Base64.DEFAULT);
        String username = mSession.getUser().getUsername();
        // The path depends on the app domain and the username, so each user has one image file per
        // domain.
        String fileName = TestpaperFragmentHelper.getFaceImagePath(WeldemexApp.app.domain, username);
        File file = new File(fileName);
        // Any earlier image is deleted first, so the upload only ever carries this attempt's
        // frame.
        FileUtils.createFileByDeleteOldFile(file);
        FileIOUtils.writeFileFromBytesByStream(file, data);
        mPresenter.uploadFaceImage(file);
    }

    @Override
    protected void onFaceDetectTimeout() {
        // The timeout route is the only launch that passes 1 as an extra argument, and it finishes
        // this screen.
        DetectResultActivity.launch(this, mSession, 1, mScanHost, mFaceLoginToken);
        finish();
    }

    @Override
    public void showFaceDetectResult(Session session) {
        // The screen is not finished here, because the presenter decides next whether to close or
        // return to login.
        DetectResultActivity.launch(this, session, mScanHost, mFaceLoginToken);
    }

    @Override
    public void onQrcodeExpired() {
        // A null session is passed for the expired-code case.
        DetectResultActivity.launch(this, null, mScanHost, mFaceLoginToken);
        finish();
    }

    @Override
    public void onFaceCompareSuccess(UserResult userResult) {
        // A sticky post keeps the login result available to a subscriber that registers after the
        // return to LoginActivity.
        EventBus.getDefault().postSticky(new MessageEvent<>(userResult, LoginActivity.LOGIN_RESULT));
        ActivityUtils.finishToActivity(LoginActivity.class, false);
    }

    @Override
    public void onFaceRegisterSuccess(UserResult userResult) {
        // Registration returns without posting the login result event.
        ActivityUtils.finishToActivity(LoginActivity.class, false);
    }

    @Override
    public void showLoadingDialog(int resId) {
        if (mLoadingDialog != null) {
            // A resId of 0 means no text, because getString(0) would throw
            // Resources.NotFoundException.
            if (resId == 0) {
                mLoadingDialog.setMessage("");
            } else {
                mLoadingDialog.setMessage(getString(resId));
            }
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        finish();
    }

    private void initFaceSDK() {
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // This is a static field on FaceEnvironment, so the value applies process-wide rather than
        // only to this config object.
        FaceEnvironment.TIME_DETECT_MODULE = 90000;

        // Six action types are offered, and with random mode on and a random count of 3, each
        // check asks for three of them.
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // The current config is fetched, changed in place and written back at the end of this
        // method.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 模糊度
        config.setBlurnessValue(0.5f);
        // 光照
        config.setBrightnessValue(40f);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸yaw,pitch,row 角度大小
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 最小检测人脸(在图片人脸能够被检测到最小值)
        config.setMinFaceSize(128);
        // 人脸置信区域阈值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡范围
        config.setOcclusionValue(0.5f);
        // 开启人脸检测质量参数校验功能
        config.setCheckFaceQuality(true);
        // 每次活检随机动作数量
        config.setLivenessRandomCount(3);
        // 设置人脸检测线程数目
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the View contract asks for.
        return this;
    }
}
