package com.weldemex.kuozhi.clean.utils.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;

import utils.GlideApp;

/**
 * The images of HTML shown in a TextView: each &lt;img&gt; gets an empty drawable at once, filled
 * when its picture has loaded (a path on the school is taken from the school's address), scaled
 * down to the view's width; the text is then set again so that it makes room for it.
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
        UrlDrawable drawable = new UrlDrawable();
        GlideApp.with(mContext).asBitmap().load(getUrl(source)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                float scale = maxWidth > 0 && bitmap.getWidth() > maxWidth ? (float) maxWidth / bitmap.getWidth() : 1;
                drawable.mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                drawable.mDrawable.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
                drawable.setBounds(drawable.mDrawable.getBounds());
                mTextView.setText(mTextView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }

    private static String getUrl(String source) {
        if (source.startsWith("//")) {
            return "http:" + source;
        }
        return source.startsWith("/") ? AppSchoolUtils.getSchoolUrl() + source.substring(1) : source;
    }

    private static class UrlDrawable extends BitmapDrawable {
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
