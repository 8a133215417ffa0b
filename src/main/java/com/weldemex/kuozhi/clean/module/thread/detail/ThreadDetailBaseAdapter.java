/*
 * Shared base for the thread detail post list adapters. It holds the Android context and a post
 * list that starts empty and that subclasses fill through refresh, addData and add. Its item
 * count, holder factories and bind step are placeholders that return zero, null or nothing, so a
 * concrete subclass must override them to show rows.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.weldemex.kuozhi.clean.bean.CourseThreadPost;

import java.util.ArrayList;
import java.util.List;

public abstract class ThreadDetailBaseAdapter<T extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T> implements ThreadDetailActivity.ThreadDetailAudioPlayer {
    protected Context mContext;
    /**
     * Starts as an empty list owned by the adapter; subclasses may replace it.
     */
    protected List<CourseThreadPost> mList;

    public ThreadDetailBaseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getAdapterItemCount() {
        // Zero until overridden, so an adapter that does not override this shows no rows.
        return 0;
    }

    @Override
    public T getViewHolder(View itemView) {
        return null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return null;
    }

    @Override
    public void onBindViewHolder(T holder, int position, boolean isItem) {
    }

    public abstract void refresh(List<CourseThreadPost> list);

    public abstract void addData(List<CourseThreadPost> list);

    public abstract void add(CourseThreadPost courseThreadPost);
}
