/*
 * For Gravity.START, replaces both the choice of snap view and the distance to scroll; for any
 * other gravity, and in findSnapView for any layout manager that is not a LinearLayoutManager, it
 * defers to the centre-snapping LinearSnapHelper. A scroll listener added on attach uses mDragged
 * so that only a scroll the user began reports to the listener, not one started by code.
 */
package com.weldemex.kuozhi.clean.utils.gravitysnaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list's item to its start edge (Gravity.START) after a fling or drag, and tells
 * the listener which item a drag of the user's came to rest on.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int mGravity;
    private final boolean mSnapLastItem;
    private final SnapListener mListener;
    private RecyclerView mRecyclerView;
    /**
     * Set when a drag starts and cleared at the next idle state, so the settling that follows a
     * fling still counts as the end of the drag.
     */
    private boolean mDragged;

    /**
     * snapLastItem: the last item snaps too, else a list scrolled to its end stays there.
     */
    public GravitySnapHelper(int gravity, boolean snapLastItem, SnapListener listener) {
        mGravity = gravity;
        mSnapLastItem = snapLastItem;
        mListener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // Kept only for smoothScrollToPosition, which does nothing before this attach.
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mDragged = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mDragged) {
                    mDragged = false;
                    // By now the snap has settled, so findSnapView returns the item resting at the
                    // start edge, and its adapter position goes to the listener.
                    View snapView = findSnapView(view.getLayoutManager());
                    if (snapView != null && mListener != null) {
                        mListener.onSnap(view.getChildAdapterPosition(snapView));
                    }
                }
            }
        });
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (mGravity != Gravity.START) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        // Scrolls by the item's decorated left edge minus the list's left padding: a left edge at
        // 40 with padding 16 scrolls 24 pixels, and a negative value scrolls back. The vertical
        // distance is always 0.
        return new int[]{layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (mGravity != Gravity.START || !(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // True when the last item is fully visible, so the list can scroll no further; unless
        // snapLastItem is set, returning null then leaves the list where it is.
        boolean atEnd = manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
        if (atEnd && !mSnapLastItem) {
            return null;
        }
        View child = manager.findViewByPosition(first);
        // the first item is snapped to when at least half of it shows, else the next one
        if (child != null && manager.getDecoratedRight(child) < child.getWidth() / 2 && !atEnd) {
            // For example, a 200-pixel item whose right edge is at 80 (less than 100) gives way to
            // the next item; at the list's end the first visible item is kept.
            return manager.findViewByPosition(first + 1);
        }
        return child;
    }

    /**
     * Passes the call through to the list; before attachToRecyclerView it does nothing.
     */
    public void smoothScrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public interface SnapListener {
        void onSnap(int position);
    }
}
