package com.weldemex.kuozhi.clean.module.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.v3.view.qr.view.ESViewfinderView;

import java.util.Collections;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * 扫一扫: the camera's picture under a viewfinder. Each preview frame is searched for a QR code
 * (zxing); a code found goes to handleDecode, which a subclass handles.
 */
public abstract class CaptureActivity extends BaseActivity<CaptureContract.Presenter> implements CaptureContract.View {
    private static final Map<DecodeHintType, Object> HINTS =
            Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));

    SurfaceView surfaceView;
    ESViewfinderView esViewfinderView;
    View ivBack;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(v -> close());
    }

    /**
     * The camera's preview callback (the camera is a device: none here). data is the frame's
     * luminance plane, one byte a pixel, as a camera's YUV frame begins.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            handleDecode(result, null, 1f);
        } catch (NotFoundException e) {
            // no code in this frame: the next one is searched
        }
    }

    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);
}
