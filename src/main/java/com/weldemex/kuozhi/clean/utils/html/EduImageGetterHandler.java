package com.weldemex.kuozhi.clean.utils.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import utils.GlideApp;

/**
 * The pictures of an HTML text: each loads from its address and, once there, shows in the text
 * at most as wide as the text view.
 */
public class EduImageGetterHandler implements Html.ImageGetter {
    private final Context mContext;
    private final TextView mTextView;

    public EduImageGetterHandler(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        LoadedDrawable drawable = new LoadedDrawable();
        GlideApp.with(mContext).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int maxWidth = Math.max(mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight(), 1);
                int width = Math.min(bitmap.getWidth(), maxWidth);
                int height = bitmap.getHeight() * width / Math.max(bitmap.getWidth(), 1);
                drawable.mPicture = new BitmapDrawable(mContext.getResources(), bitmap);
                drawable.mPicture.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                mTextView.setText(mTextView.getText());
            }
        });
        return drawable;
    }

    /** Empty until its picture has loaded. */
    private static class LoadedDrawable extends BitmapDrawable {
        Drawable mPicture;

        @Override
        public void draw(Canvas canvas) {
            if (mPicture != null) {
                mPicture.draw(canvas);
            }
        }
    }
}
