/*
 * Feeds a RecyclerView one row per chapter from mItems, each row a title whose selected state and
 * colour come from comparing its position with mSelectPosition. Callers fill it with clearAllItem
 * and addItem, move the mark with setSelectItem, and learn of taps through the
 * OnItemClickListener, which gets the holder and the row's adapter position at the moment of the
 * tap.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog's strip of chapters; the selected one is marked.
 */
public class CourseTaskHeaderAdapter extends RecyclerView.Adapter<CourseTaskHeaderAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CourseItemBean> mItems = new ArrayList<>();
    /**
     * Position of the marked row. It starts at 0, so the first row is marked until setSelectItem
     * is called, and it is not checked against the size of mItems.
     */
    private int mSelectPosition;
    private OnItemClickListener mOnItemClickListener;

    public CourseTaskHeaderAdapter(Context context) {
        mContext = context;
    }

    public void clearAllItem() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(CourseItemBean item) {
        mItems.add(item);
        // Only the new last row is announced, so rows already on screen are not rebound.
        notifyItemInserted(mItems.size() - 1);
    }

    public void setSelectItem(int position) {
        mSelectPosition = position;
        // The whole list is rebound because both the previously marked row and the new one must
        // change their look. The row whose position equals mSelectPosition gets the selected state
        // and the primary colour, and every other row gets the secondary font colour.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_task_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(mItems.get(position).title);
        holder.tvTitle.setSelected(position == mSelectPosition);
        holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, position == mSelectPosition
                ? R.color.primary_color : R.color.secondary_font_color));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read when the click happens, not captured at bind, so the
                // listener gets the row's current place even after later inserts. It can be
                // RecyclerView.NO_POSITION while the row is being removed.
                mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(android.view.View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_header_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }
}
