/*
 * Shows stored search keywords as rows with a delete button and keeps the shown list and
 * ThreadService's stored history in step. Deleting a row removes it from both and notifies the
 * DeleteListener once the list is empty. clear wipes both together.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadService;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;

import java.util.Iterator;
import java.util.List;

public class ThreadSearchHistoryAdapter extends RecyclerView.Adapter<ThreadListActivity.ThreadSearchHistoryViewHolder> {
    private ThreadService mThreadService=new ThreadServiceImpl();
    private List<String> mList;
    private Context mContext;
    private DeleteListener mDeleteListener;

    public ThreadSearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * Removes only the first row equal to value, then deletes the value from stored history even
     * if no row matched. The listener fires whenever the list is left empty and a listener is set.
     */
    public void delete(String value) {
        for (Iterator<String> it = mList.iterator(); it.hasNext(); ) {
            String history = it.next();
            if (history.equals(value)) {
                it.remove();
                break;
            }
        }
        notifyDataSetChanged();
        mThreadService.deleteSearchHistory(value);
        if (mList.size() == 0 && mDeleteListener != null) {
            mDeleteListener.onDelete();
        }
    }

    /**
     * Does nothing for a null or empty list, so the service is not called in that case.
     */
    public void clear() {
        if (mList != null && mList.size() > 0) {
            mList.clear();
            notifyDataSetChanged();
            mThreadService.deleteSearchHistories();
        }
    }

    /**
     * Keeps the caller's list object itself, so later deletes and clears change that list.
     */
    public void refresh(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThreadListActivity.ThreadSearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_search_history, null);
        return new ThreadListActivity.ThreadSearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadListActivity.ThreadSearchHistoryViewHolder holder, int position) {
        String item = mList.get(position);
        holder.tvHistoryItemName.setText(item);
        // The keyword is stored as the button's tag and read back on click, so a recycled button
        // deletes the row it is currently bound to.
        holder.ivDelete.setTag(item);
        holder.ivDelete.setOnClickListener(view -> delete(String.valueOf(view.getTag())));
    }

    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    interface DeleteListener {
        void onDelete();
    }
}
