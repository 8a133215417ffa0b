/*
 * A FrameLayout that the user can drag and that snaps to a side edge. Each touch event goes to a
 * Moveable bound to this view. Its state then decides whether the event is consumed here or passed
 * on to FrameLayout's default handling.
 */
package com.weldemex.eslive.athena.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.eslive.athena.util.Moveable;

public class LiveContainer extends FrameLayout {

    private Moveable mMoveable;

    public LiveContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the Moveable is always present before the first touch.
     */
    private void init() {
        mMoveable = new Moveable(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMoveable.onTouchEvent(event);
        // Moveable must handle the event first so that isNotDrag sees this event. While dragging
        // or away from an edge the event is consumed; otherwise FrameLayout's default result is
        // returned.
        return !mMoveable.isNotDrag() || super.onTouchEvent(event);
    }
}
