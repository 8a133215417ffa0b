/*
 * Stand-in for PhotoView (photoview; not served): an image that zooms. Pinch scales it (1x to 3x),
 * a double tap switches between 1x and 2x; a tap on the picture goes to the photo tap listener
 * (with the tap's place as fractions of the picture), one beside it to the view tap listener.
 */
package photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the library's PhotoView, a zoomed picture here can't be dragged or flung: touches feed
 * only the pinch and tap detectors, so the matrix is only ever scaled about a point.
 */
public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF picture = pictureRect();
                if (picture != null && picture.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - picture.left) / picture.width(),
                                (e.getY() - picture.top) / picture.height());
                    }
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The library's default double tap steps through 1x, 1.75x and 3x; here it only
                // toggles between 1x and 2x, going back to 1x from any scale above 1.5.
                zoom(mScale > 1.5f ? 1 / mScale : 2 / mScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        fit();
        return changed;
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** The picture fits the view, centred. */
    private void fit() {
        mMatrix.reset();
        mScale = 1;
        if (getDrawable() != null && getWidth() > 0 && getDrawable().getIntrinsicWidth() > 0) {
            RectF source = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            mMatrix.setRectToRect(source, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float x, float y) {
        float target = Math.max(1, Math.min(3, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, x, y);
        setImageMatrix(mMatrix);
    }

    private RectF pictureRect() {
        if (getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }
}
