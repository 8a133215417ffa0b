/*
 * Makes a LinearLayoutManager report a size that wraps its items, so a RecyclerView can take the
 * size of its content instead of filling its parent. onMeasure measures every adapter item through
 * measureScrapChild. That method fetches a view from the Recycler, measures it with margins and
 * decoration insets, writes the result into the shared mMeasuredDimension array and hands the view
 * back. onMeasure then clamps the totals by the parent's measure specs and passes them to
 * setMeasuredDimension.
 */
package com.baijiayun.videoplayer.ui.playback.viewsupport;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingRecyclerViewLayoutManager extends LinearLayoutManager {
    public WrappingRecyclerViewLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public WrappingRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Reused two-slot output buffer: index 0 gets the width and index 1 the height of the item
     * measured last.
     */
    private int[] mMeasuredDimension = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Every item is fetched and measured on each pass, so the cost grows with getItemCount;
        // with no items both sizes stay 0 until the mode switches below.
        for (int i = 0; i < getItemCount(); i++) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // Along the scroll axis the sizes add up, while the cross size comes from item 0 only;
            // e.g. vertical items of 100x40, 80x40 and 120x40 give height 120 and width 100.
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // With EXACTLY the result ends at widthSize, since the min that follows keeps it. AT_MOST
        // caps the summed width at widthSize, and UNSPECIFIED keeps the content width.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
            case View.MeasureSpec.UNSPECIFIED:

        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // This may create and bind a new view for the position; it goes back to the Recycler at
        // the end so the later layout pass can reuse it.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // getChildMeasureSpec takes this manager's padding out of the spec and combines the
            // rest with the item's own layout width or height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            Rect decorRect = new Rect();
            calculateItemDecorationsForChild(view, decorRect);
            // The totals include margins and item-decoration insets, so each slot holds the full
            // space the item takes in the list.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin
                    + decorRect.left + decorRect.right;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin
                    + decorRect.bottom + decorRect.top;

            recycler.recycleView(view);
        }
    }
}
