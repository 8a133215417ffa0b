/*
 * Draws the theme's list divider under each visible row, inset 16dp from the left. getItemOffsets
 * reserves the divider's height below every item, and onDraw paints into that gap beneath the
 * items.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import utils.ConvertUtils;

public class CourseNotificationDecoration extends RecyclerView.ItemDecoration {
    /**
     * Taken from the theme's android:listDivider attribute; its intrinsic height sets both the
     * reserved gap and the drawn thickness.
     */
    private Drawable mDivider;
    private Context mContext;
    public static final int[] ATRRS = {android.R.attr.listDivider};

    public CourseNotificationDecoration(Context context) {
        mContext = context;
        final TypedArray a = mContext.obtainStyledAttributes(ATRRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled right after reading, while the drawable taken from it is kept
        // for drawing.
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, inside the space getItemOffsets
            // reserved; a 2px divider under a child ending at 300 with no margin covers 300 to
            // 302.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            // The left edge is 16dp past the left padding, and the right edge stops at the right
            // padding.
            mDivider.setBounds(left + ConvertUtils.dp2px(16), top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is set, so no row gets extra space above it.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
