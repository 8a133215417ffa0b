/*
 * Makes a view draggable inside its parent and snaps it to the left or right edge when a drag
 * ends. The owning view passes each touch event to onTouchEvent. ACTION_DOWN records the parent
 * size and start point, ACTION_MOVE shifts the view by each step, and ACTION_UP snaps or clicks.
 * isNotDrag reads the same state, so the owner should call it after onTouchEvent for that event.
 */
package com.weldemex.eslive.athena.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.weldemex.eslive.R;

public class Moveable {

    /**
     * Parent size is read on ACTION_DOWN and stays 0 until the first press, which blocks dragging.
     */
    private int parentHeight;
    private int parentWidth;
    /**
     * Set true only by an ACTION_MOVE that actually moves the view.
     */
    private boolean isDrag;
    private View mView;
    /**
     * Raw screen coordinates of the last handled point, so each move applies only the change since
     * the previous event.
     */
    private int startX;
    private int startY;

    public Moveable(View view) {
        this.mView = view;
    }

    public void onTouchEvent(MotionEvent event) {
        int eventRawX = (int) event.getRawX();
        int eventRawY = (int) event.getRawY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mView.setPressed(true);
                isDrag = false;
                // Stops parents such as scroll containers from taking the gesture over once it
                // starts.
                mView.getParent().requestDisallowInterceptTouchEvent(true);
                startX = eventRawX;
                startY = eventRawY;
                if (mView.getParent() != null) {
                    ViewGroup parentView = (ViewGroup) mView.getParent();
                    this.parentHeight = parentView.getHeight();
                    this.parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With an unknown parent size, or a view that fills its parent, there is no room
                // to move, so the gesture counts as a tap.
                if (parentHeight <= 0 || parentWidth <= 0
                        || parentHeight == mView.getHeight() && parentWidth == mView.getWidth()) {
                    isDrag = false;
                    return;
                }
                isDrag = true;
                int dx = eventRawX - startX;
                int dy = eventRawY - startY;
                //获取当前控件的位置。
                float newX = mView.getX() + dx;
                float newY = mView.getY() + dy;
                //判断是否超出父布局
                if (newX < 0) {
                    newX = 0;
                } else if (newX > parentWidth - mView.getWidth()) {
                    newX = parentWidth - mView.getWidth();
                }
                if (newY < 0) {
                    newY = 0;
                } else if (newY > parentHeight - mView.getHeight()) {
                    newY = parentHeight - mView.getHeight();
                }
                mView.setX(newX);
                mView.setY(newY);
                // Resetting the start point here keeps later dx values step by step, not totals
                // since ACTION_DOWN.
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isNotDrag()) {//拖拽结束，吸附到最近的一侧
                    mView.setPressed(false);
                    // A release in the right half animates the view to x = parentWidth minus its
                    // width; otherwise it animates to x = 0.
                    if (eventRawX >= parentWidth / 2) {
                        mView.animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(parentWidth - mView.getWidth() - mView.getX()).start();
                    } else {
                        mView.animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(0 - mView.getX()).start();
                    }
                } else {
                    // A tap on a view at an edge is passed on as a click, but only when the parent
                    // is the FrameLayout with id fl_main_container.
                    if (mView.getParent() instanceof FrameLayout
                            && ((FrameLayout) mView.getParent()).getId() == R.id.fl_main_container) {
                        ((FrameLayout) mView.getParent()).performClick();
                    }
                }
                break;
        }

    }

    /**
     * True only when no move happened and the view sits exactly at the left or right edge.
     */
    public boolean isNotDrag() {
        return !isDrag && (mView.getX() == 0 || mView.getX() == parentWidth - mView.getWidth());
    }
}
