/*
 * Keeps a flat list of rows, each either a unit header or a task, told apart by the row's type
 * string. setData replaces the rows together with the course and the join flag. Binding then
 * decides each task's lock icon, its label, and whether it is coloured as the current task, by
 * comparing against mCurrentTaskId. getHeaderPosition serves StickyHeaderDecoration by finding the
 * nearest unit at or above a position. setCurrentClickItem moves the highlight and returns the
 * task's row.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTaskAllocation;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.CourseItemType;
import com.weldemex.kuozhi.clean.utils.biz.CourseTaskUtils;
import com.weldemex.kuozhi.clean.widget.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one chapter: its units (view type 1, the sticky headers) and tasks (view type 2).
 * A task shows whether it is locked, free, open to trial or finished, and the one learnt last is
 * marked.
 */
public class CourseTaskGammaAdapter extends RecyclerView.Adapter<CourseTaskGammaAdapter.ViewHolder>
        implements CourseTaskAllocation, StickyHeaderDecoration.StickyHeaderAdapter {
    private static final int TYPE_UNIT = 1;
    private static final int TYPE_TASK = 2;
    private final Context mContext;
    private final List<CourseItemBean> mItems = new ArrayList<>();
    private CourseProject mCourseProject;
    private boolean mIsJoin;
    /**
     * Id of the highlighted task. It is 0 after setCurrentClickItem(null).
     */
    private int mCurrentTaskId;

    public CourseTaskGammaAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the rows into this adapter's own list, so later changes to the caller's list do not
     * affect what is shown.
     */
    public void setData(List<CourseItemBean> items, CourseProject courseProject, boolean isJoin) {
        mItems.clear();
        mItems.addAll(items);
        mCourseProject = courseProject;
        mIsJoin = isJoin;
        notifyDataSetChanged();
    }

    /**
     * A position past the end returns null instead of throwing, which the fragment's click handler
     * checks for.
     */
    public CourseItemBean getItem(int position) {
        return position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * Marks the task as the one learnt; its position in this chapter, or 0 where it is not here.
     */
    @Override
    public int setCurrentClickItem(CourseTaskBean courseTaskBean) {
        mCurrentTaskId = courseTaskBean == null ? 0 : courseTaskBean.id;
        // Rebinding every row clears the colour of the task highlighted before.
        notifyDataSetChanged();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).task != null && mItems.get(i).task.id == mCurrentTaskId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getHeaderPosition(int position) {
        // Walks upward from the position, clamped to the last row. For rows unit, task, task,
        // unit, task: position 2 gives 0, position 4 gives 3. With no unit above, or an empty list
        // (the start is -1), the result is -1.
        for (int i = Math.min(position, mItems.size() - 1); i >= 0; i--) {
            if (getItemViewType(i) == TYPE_UNIT) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything whose type is not the UNIT string, including LESSON or null, is laid out as a
        // task row.
        return CourseItemType.UNIT.toString().equals(mItems.get(position).type) ? TYPE_UNIT : TYPE_TASK;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_UNIT ? R.layout.item_course_unit : R.layout.item_course_task;
        // Both layouts go through the same holder. Unit rows use only tvTitle, so only that view
        // must exist in both layouts.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseItemBean item = mItems.get(position);
        holder.tvTitle.setText(item.title);
        if (getItemViewType(position) == TYPE_UNIT) {
            return;
        }
        CourseTaskBean task = item.task;
        // The trial check is computed once and used for both the lock icon and the label.
        boolean tryLookable = CourseTaskUtils.isTryLookable(task, mIsJoin, mCourseProject);
        holder.tvNumber.setText(item.toTaskItemSequence());
        // The same rule as the fragment's click check: the lock shows only when a task is locked,
        // not free and not open to trial.
        holder.ivLock.setVisibility(task.lock && task.isFree != 1 && !tryLookable ? View.VISIBLE : View.GONE);
        // Label order is free (only for a learner who has not joined), then trial, then finished.
        // A free, finished task shows "finished" to a joined learner and "free" to anyone else.
        int label = 0;
        if (task.isFree == 1 && !mIsJoin) {
            label = R.string.task_free;
        } else if (tryLookable) {
            label = R.string.task_try_look;
        } else if (task.isFinished()) {
            label = R.string.task_finished;
        }
        // A value of 0 means no label, and the text is cleared so a recycled holder does not keep
        // an old label.
        holder.tvLabel.setText(label == 0 ? "" : mContext.getString(label));
        // The colour is set on every bind so recycled task rows lose an old highlight. Unit rows
        // return early, but they use their own view type, so they never carry a task's colour.
        holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, task.id == mCurrentTaskId
                ? R.color.primary_color : R.color.primary_font_color));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvNumber;
        final TextView tvLabel;
        final View ivLock;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_task_title);
            tvNumber = view.findViewById(R.id.tv_task_number);
            tvLabel = view.findViewById(R.id.tv_task_label);
            ivLock = view.findViewById(R.id.iv_task_lock);
        }
    }
}
