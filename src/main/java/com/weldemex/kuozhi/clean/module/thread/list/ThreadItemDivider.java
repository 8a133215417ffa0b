/*
 * Spaces list rows with the standard divider decoration, except that the item at adapter position
 * 0 gets no offset at all.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class ThreadItemDivider extends DividerItemDecoration {

    public ThreadItemDivider(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The superclass first fills outRect with the divider's size, and the check below
        // overwrites it. A view with no adapter position (-1) keeps the normal offset.
        super.getItemOffsets(outRect, view, parent, state);
        // 第一个不留白
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        }
    }


}
