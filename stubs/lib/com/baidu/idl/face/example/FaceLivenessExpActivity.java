/*
 * Stand-in for the face SDK example's liveness screen (the camera is a device, not rebuilt). The
 * camera hands its picture (a JPEG) to onPictureTaken: the best image goes to the subclass as
 * base64 under "bestImage0". With no picture within FaceEnvironment.TIME_DETECT_MODULE ms of the
 * screen coming up, the detection times out.
 */
package com.baidu.idl.face.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;

import com.baidu.idl.face.platform.FaceEnvironment;

import java.util.HashMap;

public class FaceLivenessExpActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = this::onFaceDetectTimeout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SurfaceView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mTimeout, FaceEnvironment.TIME_DETECT_MODULE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTimeout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTimeout);
    }

    /**
     * The camera's picture of the face.
     */
    public void onPictureTaken(byte[] jpeg) {
        mHandler.removeCallbacks(mTimeout);
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(jpeg, Base64.NO_WRAP));
        onFaceDetectSuccess(images);
    }

    protected void onFaceDetectSuccess(HashMap<String, String> images) {
    }

    protected void onFaceDetectTimeout() {
    }
}
