/*
 * A dialog that shows a drag-the-piece captcha and hands the verified token to a listener. Once
 * its views exist, it reads the captcha type from its arguments, builds a CaptchaValidatePresenter
 * and asks it for a captcha. The presenter calls back onShowCaptcha, which loads the background
 * image through Glide and decodes the base64 jigsaw piece. Moving the slider shifts the piece, and
 * lifting the finger sends the piece offset, scaled to the image width, to the presenter. On
 * success the listener gets the token and then the dialog dismisses itself, so setDismissListener
 * must be called before a captcha can pass.
 */
package com.weldemex.kuozhi.clean.module.user.captcha;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.DragCaptcha;
import com.weldemex.kuozhi.clean.module.base.BaseDialogFragment;
import com.weldemex.kuozhi.clean.widget.ValidateImageView;
import com.weldemex.kuozhi.clean.widget.slide.SlideView;

import utils.GlideApp;
import utils.ImageUtils;

public class CaptchaValidateDialog extends BaseDialogFragment<CaptchaValidateContract.Presenter> implements CaptchaValidateContract.View {

    public static final String TYPE = "type";

    SlideView sbValidate;
    ValidateImageView vivCaptcha;
    View esLoading;

    String mType;
    DismissListener mDismissListener;

    int originalWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centers the dialog, sizes its width to the content and makes the window background
        // transparent, so only the layout's own drawing shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_validate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sbValidate = view.findViewById(R.id.sv_validate);
        vivCaptcha = view.findViewById(R.id.viv_captcha);
        esLoading = view.findViewById(R.id.es_loading);
        // The arguments are filled only by newInstance, so the dialog must be built there. The
        // type is passed on unchanged to the captcha request.
        mType = getArguments().getString(TYPE);
        // A max of 10000 gives the slider fine steps. The progress listener maps progress to a
        // 0..1 fraction, so progress 2500 becomes 0.25 for setMove.
        sbValidate.setMax(10000);
        sbValidate.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vivCaptcha.setMove(0.0001 * progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The presenter is created after the views are found, because requesting a captcha
        // immediately calls showLoading and setEnableSlideView on them.
        mPresenter = new CaptchaValidatePresenter(this, mType);
        mPresenter.onRequestCaptcha();
    }

    public static CaptchaValidateDialog newInstance(String type) {
        Bundle bundle = new Bundle();
        CaptchaValidateDialog captchaDialog = new CaptchaValidateDialog();
        bundle.putString(TYPE, type);
        captchaDialog.setArguments(bundle);
        return captchaDialog;
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onShowCaptcha(DragCaptcha dragCaptcha) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Runs for every new captcha, including the reload after a failed check. It hides
                // loading, re-enables the slider, and resets the piece and the progress to zero
                // before drawing.
                try {
                    showLoading(false);
                    sbValidate.setEnabled(true);
                    initValidate();
                    originalWidth = resource.getWidth();
                    String jigsaw = dragCaptcha.getJigsaw();
                    // Everything up to and including the first comma is dropped before base64
                    // decoding. With no comma, indexOf gives -1 and the whole string is decoded.
                    Bitmap jigsawBitmap = ImageUtils.bytes2Bitmap(Base64.decode(jigsaw.substring(jigsaw.indexOf(",") + 1), Base64.DEFAULT));
                    int margin = getResources().getDimensionPixelSize(R.dimen.captcha_margin) * 2;
                    // The drawing width is the dialog's decor width minus the captcha margin on
                    // both sides. For example, 800 px with a 20 px margin gives 760 px.
                    int width = getDialog().getWindow().getDecorView().getWidth() - margin;
                    vivCaptcha.setResource(resource, jigsawBitmap, width);
                    vivCaptcha.invalidate();

                    // The touch listener is replaced for each captcha, so it always submits the
                    // current token. On finger lift, the piece offset fraction times the image
                    // width is truncated to an int and sent as text, so 0.3 on a 300 px image
                    // sends "90". Returning false keeps normal slider handling.
                    sbValidate.setSeekBarTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mPresenter.onValidateCaptcha(dragCaptcha.getToken(), (int)(resource.getWidth() * vivCaptcha.getBitmapDeltaX()) +"");
                        }
                        return false;
                    });
                } catch (Exception e) {
                    Log.e("flag--", "onResourceReady: "+e.getMessage());
                }

            }
        };
        // Glide delivers the decoded bitmap to the target once loading finishes, and with(this)
        // ties the request to this fragment's lifecycle.
        GlideApp.with(this).asBitmap().load(dragCaptcha.getUrl()).into(target);
    }

    @Override
    public void onValidateSuccess(String token) {
        // The listener runs before dismiss, so the caller receives the token while the dialog is
        // still attached.
        mDismissListener.close(token);
        dismiss();
    }

    @Override
    public void showLoading(boolean loading) {
        esLoading.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setEnableSlideView(boolean enable) {
        sbValidate.setEnabled(enable);
    }

    private void initValidate() {
        vivCaptcha.init();
        sbValidate.setProgress(0);
    }

    /**
     * Receives the reversed, encoded answer string that the presenter passed to onValidateSuccess.
     */
    public interface DismissListener {
        void close(String token);
    }
}
