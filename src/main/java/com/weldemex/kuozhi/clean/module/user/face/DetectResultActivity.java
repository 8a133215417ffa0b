/*
 * Shows the outcome of a face registration or comparison session and decides what the user can do
 * next. launch stores the session, an optional timeout type and, for scan-code login, a host and a
 * token; init reads them back. getActivityType maps these values to one FaceDetectError code, and
 * init's switch shows the matching icon, text and buttons. Successful, expired-code and scan-code
 * failure results close on their own after a short delay through delayClose and close. Retrying
 * relaunches ESFaceDetectActivity with the same session, host and token.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

import utils.ActivityUtils;

public class DetectResultActivity extends ToolbarBaseActivity {
    public static final String SESSION = "session";
    public static final String TYPE = "type";
    /**
     * These extra keys are private, so only the launch methods can supply a scan host and token.
     */
    private static final String SCAN_HOST = "scan_host";
    private static final String FACE_LOGIN_TOKEN = "face_login_token";
    /**
     * Seconds that delayClose waits before calling close.
     */
    private static final int AUTO_CLOSE_DURATION = 3;

    @BindView(R.id.iv_face_result)
    ImageView ivFaceResult;
    @BindView(R.id.tv_face_detect_result)
    TextView tvFaceDetectResult;
    @BindView(R.id.tv_face_detect_result_detail)
    TextView tvFaceDetectResultDetail;
    @BindView(R.id.btn_detect_again)
    Button btnDetectAgain;
    @BindView(R.id.btn_detect_later)
    Button btnDetectLater;

    private Session mSession;
    private int mType;//为1时表示人脸识别超时
    private String mScanHost;//pc扫码登陆域名
    private String mFaceLoginToken;//pc扫码登陆token
    private Subscription mCloseSubscription;

    /**
     * Launches without a type, so mType reads back as -1 and the timeout cases never apply.
     */
    public static void launch(Context context, Session session, String host, String faceLoginToken) {
        Intent intent = new Intent(context, DetectResultActivity.class);
        intent.putExtra(SESSION, session);
        intent.putExtra(SCAN_HOST, host);
        intent.putExtra(FACE_LOGIN_TOKEN, faceLoginToken);
        context.startActivity(intent);
    }

    /**
     * A type of 1 marks a timeout; the session type then chooses between the registration and
     * comparison timeout.
     */
    public static void launch(Context context, Session session, int type, String host, String faceLoginToken) {
        Intent intent = new Intent(context, DetectResultActivity.class);
        intent.putExtra(SESSION, session);
        intent.putExtra(TYPE, type);
        intent.putExtra(SCAN_HOST, host);
        intent.putExtra(FACE_LOGIN_TOKEN, faceLoginToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_result);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setToolbarTitle(getString(R.string.face_detect_title));
        setDividingLineVisible(0);
        mSession = (Session) getIntent().getSerializableExtra(SESSION);
        mFaceLoginToken = getIntent().getStringExtra(FACE_LOGIN_TOKEN);
        mScanHost = getIntent().getStringExtra(SCAN_HOST);
        // The -1 default for a missing extra keeps mType away from the timeout value 1.
        mType = getIntent().getIntExtra(TYPE, -1);
        // Success and expired-code results always close automatically. Failures close
        // automatically only for scan-code login and otherwise wait for a button. A result of 0
        // matches no case and changes nothing on screen.
        switch (getActivityType()) {
            case FaceDetectError.REGISTER_TIMEOUT:
                displayFirstFaceDetectTimeOut();
                break;
            case FaceDetectError.COMPARED_TIMEOUT:
                displayFaceDetectTimeOut();
                break;
            case FaceDetectError.QRCODE_EXPIRED:
                displayQrcodeExpired();
                delayClose();
                break;
            case FaceDetectError.REGISTER_SUCCESSED:
                displayRegisterSuccess();
                delayClose();
                break;
            case FaceDetectError.COMPARE_SUCCESSED:
                displaySuccess();
                delayClose();
                break;
            case FaceDetectError.REGISTER_FAILED:
                displayRegisterFailed();
                if (isScanQrcode()) {
                    delayClose();
                }
                break;
            case FaceDetectError.COMPARE_FAILED:
                displayFailed();
                if (isScanQrcode()) {
                    delayClose();
                }
                break;
            case FaceDetectError.LAST_FAILED:
                displayLastFailed();
                if (isScanQrcode()) {
                    delayClose();
                } else {
                    // A final failure outside scan-code login also asks ActivityUtils to finish
                    // InputAccountActivity.
                    ActivityUtils.finishActivity(InputAccountActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void showFaceDetectActivity() {
        ESFaceDetectActivity.launch(this, mSession, mScanHost, mFaceLoginToken);
    }

    @OnClick({R.id.btn_detect_again, R.id.btn_detect_later})
    public void onClick(View view) {
        // Retry starts a new detection before finishing this screen, so going back does not return
        // here.
        if (view.getId() == R.id.btn_detect_again) {
            showFaceDetectActivity();
            finish();
        } else if (view.getId() == R.id.btn_detect_later) {
            // Later hands navigation to ActivityUtils.finishToActivity with LoginActivity; this
            // method does not call finish itself.
            ActivityUtils.finishToActivity(LoginActivity.class, false);
        }
    }

    private void displayRegisterSuccess() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_success);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_result_setting_success);
    }

    private void displayRegisterFailed() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_result_setting_failed);
        // The retry and later buttons appear only outside scan-code login, where the screen does
        // not close itself.
        if (!isScanQrcode()) {
            btnDetectAgain.setVisibility(View.VISIBLE);
            btnDetectAgain.setText(R.string.face_setting_again);
            btnDetectLater.setVisibility(View.VISIBLE);
            btnDetectLater.setText(R.string.face_setting_later);
        }
    }

    private void displaySuccess() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_success);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_result_success);
    }

    private void displayFailed() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_result_failed);
        if (!isScanQrcode()) {
            btnDetectAgain.setVisibility(View.VISIBLE);
            btnDetectAgain.setText(R.string.face_detect_again);
        }
    }

    /**
     * A final failure shows the detail line and offers no retry button.
     */
    private void displayLastFailed() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_result_failed);
        tvFaceDetectResultDetail.setVisibility(View.VISIBLE);
    }

    private void displayQrcodeExpired() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_qrcode_expired);
    }

    private void displayFaceDetectTimeOut() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_time_out);
        btnDetectAgain.setVisibility(View.VISIBLE);
        btnDetectAgain.setText(R.string.face_detect_again);
    }

    /**
     * The registration timeout differs from the comparison timeout only in the retry button's
     * label.
     */
    private void displayFirstFaceDetectTimeOut() {
        ivFaceResult.setVisibility(View.VISIBLE);
        ivFaceResult.setImageResource(R.drawable.face_detect_failed);
        tvFaceDetectResult.setVisibility(View.VISIBLE);
        tvFaceDetectResult.setText(R.string.face_detect_time_out);
        btnDetectAgain.setVisibility(View.VISIBLE);
        btnDetectAgain.setText(R.string.face_setting_again);
    }

    /**
     * Emits once after AUTO_CLOSE_DURATION seconds and calls close when the sequence completes.
     */
    private void delayClose() {
        mCloseSubscription = Observable.just(1).delay(AUTO_CLOSE_DURATION, TimeUnit.SECONDS).subscribe(new SubscriberProcessor<Integer>() {
            @Override
            public void onCompleted() {
                close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCloseSubscription != null && !mCloseSubscription.isUnsubscribed()) {
            mCloseSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void close() {
        // For a timeout (type 1), close clicks retry instead, which relaunches detection and
        // finishes this screen.
        if (mType == 1 && mSession != null) {
            btnDetectAgain.performClick();
            return;
        }
        // Scan-code login finishes this activity and those below it in the task with
        // finishAffinity; otherwise only this screen closes.
        if (isScanQrcode()) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Checks run in order and the first match wins. A timeout type comes before any status, a null
     * session means an expired code, and a last-failed flag of "1" outranks the session type. For
     * example, status failed, lastFailed "1" and type register give LAST_FAILED, not
     * REGISTER_FAILED.
     */
    public int getActivityType() {
        if (1 == mType && null != mSession && "register".equals(mSession.getType())) {
            return FaceDetectError.REGISTER_TIMEOUT;
        } else if (1 == mType && null != mSession && "compare".equals(mSession.getType())) {
            return FaceDetectError.COMPARED_TIMEOUT;
        } else if (null == mSession) {
            return FaceDetectError.QRCODE_EXPIRED;
        } else if ("successed".equals(mSession.getStatus()) && "register".equals(mSession.getType())) {
            return FaceDetectError.REGISTER_SUCCESSED;
        } else if ("successed".equals(mSession.getStatus()) && "compare".equals(mSession.getType())) {
            return FaceDetectError.COMPARE_SUCCESSED;
        } else if ("failed".equals(mSession.getStatus()) && "1".equals(mSession.getLastFailed())) {
            return FaceDetectError.LAST_FAILED;
        } else if ("failed".equals(mSession.getStatus()) && "register".equals(mSession.getType())) {
            return FaceDetectError.REGISTER_FAILED;
        } else if ("failed".equals(mSession.getStatus()) && "compare".equals(mSession.getType())) {
            return FaceDetectError.COMPARE_FAILED;
        }
        // No match returns 0, which no branch of init's switch handles.
        return 0;
    }

    /**
     * Result codes that getActivityType returns and init's switch matches.
     */
    public final class FaceDetectError {
        public static final int REGISTER_TIMEOUT = 1;//人脸注册超时
        public static final int COMPARED_TIMEOUT = 2;//人脸对比超时
        public static final int QRCODE_EXPIRED = 3;//二维码过期
        public static final int REGISTER_SUCCESSED = 4;//人脸注册成功
        public static final int COMPARE_SUCCESSED = 5;//人脸对比成功
        public static final int REGISTER_FAILED = 6;//人脸注册失败
        public static final int COMPARE_FAILED = 7;//人脸对比失败
        public static final int LAST_FAILED = 8;//最后一次人脸对比失败
    }

    /**
     * Scan-code login needs both the host and the token; if either is empty, the ordinary in-app
     * flow applies.
     */
    private boolean isScanQrcode() {
        return !TextUtils.isEmpty(mScanHost) && !TextUtils.isEmpty(mFaceLoginToken);
    }
}
