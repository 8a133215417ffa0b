/*
 * Adds a view to the activity's content frame, centred vertically on its end edge, and moves it
 * with the finger by changing its translation. The touch listener keeps state between events.
 * ACTION_DOWN records the raw touch point and the starting translation. ACTION_MOVE turns the
 * gesture into a drag only once the finger passes the system touch slop. ACTION_UP either performs
 * a click, when there was no drag, or, with needNearEdge, animates the view to the left or right
 * edge. All setup happens in the private constructor, reached through Builder.build, which needs
 * the activity and view set first.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Puts a floating view over the activity's content, at its right edge, and lets the user drag it;
 * a tap stays a click. With needNearEdge the view goes back to the nearer side edge once let go.
 */
public class FloatViewTouchHelper {
    private final boolean mNeedNearEdge;
    /**
     * Raw screen coordinates of the down event and the view's translation at that moment. Each
     * move adds the finger's total offset from the down point to these start values, rather than
     * adding up small deltas.
     */
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mDragging;

    private FloatViewTouchHelper(Builder builder) {
        mNeedNearEdge = builder.needNearEdge;
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(builder.view, params);
        builder.view.setOnTouchListener(this::onTouch);
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = view.getTranslationX();
                mStartY = view.getTranslationY();
                // Reset for each gesture, so an earlier drag does not turn this tap into one.
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Example: with a slop of 24 px, a move of 10 px right and 10 px down (distance
                // about 14) is still a tap. A move of 20 and 20 (about 28) starts the drag, and
                // from then on the view follows even if the finger comes back within the slop.
                if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    view.setTranslationX(mStartX + dx);
                    view.setTranslationY(mStartY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // The listener consumes every down event, so the click is fired here to keep
                    // the view's click listener and accessibility click working.
                    view.performClick();
                } else if (mNeedNearEdge) {
                    View parent = (View) view.getParent();
                    // the view starts at the right edge: a translation of minus the free width
                    // puts it at the left one
                    float toLeft = -(parent.getWidth() - view.getWidth());
                    // Compares the view's centre with the parent's centre; getX includes the
                    // translation. Example: parent 1080 wide, view 120 wide at x 300 gives a
                    // centre of 360, which is below 540, so the view goes to translation -960, the
                    // left edge.
                    boolean left = view.getX() + view.getWidth() / 2f < parent.getWidth() / 2f;
                    // Only the horizontal translation is animated; the view keeps the height where
                    // the user let go.
                    view.animate().translationX(left ? toLeft : 0).start();
                }
                return true;
            default:
                // Other actions, ACTION_CANCEL among them, are not handled, so a cancelled drag
                // leaves the view where it was.
                return false;
        }
    }

    public static class Builder {
        private boolean needNearEdge;
        private View view;
        private FragmentActivity activity;

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * The helper reads the builder's values once, in its constructor, which adds the view and
         * sets the touch listener straight away.
         */
        public FloatViewTouchHelper build() {
            return new FloatViewTouchHelper(this);
        }
    }
}
