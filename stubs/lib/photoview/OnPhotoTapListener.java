package photoview;

import android.widget.ImageView;

/** A tap on the picture: where, as fractions of its width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
