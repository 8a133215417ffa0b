/*
 * Reserves mSpacing pixels after each item in getItemOffsets and paints that same gap in onDraw.
 * The two methods must agree on the side: the gap goes below each item when the orientation is
 * LinearLayoutManager.VERTICAL, and to its right otherwise.
 */
package com.weldemex.kuozhi.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given width (px) and colour between the rows (or columns) of a linear list.
 */
public class LinearSpacingDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSpacing;
    private final Paint mPaint = new Paint();

    public LinearSpacingDivider(Context context, int orientation, int spacing, int color) {
        mOrientation = orientation;
        mSpacing = spacing;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any orientation other than VERTICAL is laid out as horizontal, and every item, the last
        // included, gets the gap.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSpacing);
        } else {
            outRect.set(0, 0, mSpacing, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are painted. A child ending at y 100 with spacing 2 gets a line
        // from y 100 to 102, exactly the room reserved above.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSpacing, mPaint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + mSpacing, child.getBottom(), mPaint);
            }
        }
    }
}
