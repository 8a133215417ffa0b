package photoview;

import android.view.View;

/** A tap on the view beside the picture. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
