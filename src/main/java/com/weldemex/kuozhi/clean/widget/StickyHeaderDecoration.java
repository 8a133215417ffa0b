package com.weldemex.kuozhi.clean.widget;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header row of the rows in sight at the top of a list: the header above the first
 * visible row is drawn over it, pushed up by the next header as that one arrives.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter mAdapter;
    private RecyclerView.ViewHolder mHeader;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View first = parent.getChildAt(0);
        int position = first == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(first);
        int headerPosition = position == RecyclerView.NO_POSITION ? -1 : mAdapter.getHeaderPosition(position);
        if (headerPosition < 0) {
            return;
        }
        View header = header(parent, headerPosition);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && mAdapter.getHeaderPosition(childPosition) == childPosition) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    private View header(RecyclerView parent, int headerPosition) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) mAdapter;
        if (mHeader == null || mHeader.getItemViewType() != adapter.getItemViewType(headerPosition)) {
            mHeader = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition));
        }
        View view = mHeader.itemView;
        adapter.bindViewHolder(mHeader, headerPosition);
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, ViewGroup.getChildMeasureSpec(height, 0, view.getLayoutParams().height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * An adapter (a RecyclerView.Adapter) whose rows fall under header rows.
     */
    public interface StickyHeaderAdapter {
        /**
         * The header row the row at position falls under (itself for a header), or -1 for none.
         */
        int getHeaderPosition(int position);
    }
}
