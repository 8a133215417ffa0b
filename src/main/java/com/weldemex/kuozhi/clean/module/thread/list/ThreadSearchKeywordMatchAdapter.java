/*
 * Feeds a RecyclerView of keyword suggestions, showing each entry's name with the first occurrence
 * of the current search keyword tinted in a fixed color. The caller supplies the list through the
 * constructor or setData, which redraws every row, and sets the keyword separately through
 * setKeyword. The view holder type comes from ThreadListActivity, and getItem lets click handlers
 * read an entry back by position.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;

import java.util.List;

public class ThreadSearchKeywordMatchAdapter extends RecyclerView.Adapter<ThreadListActivity.SearchKeywordMatchViewHolder> {

    private Context mContext;
    private List<ThreadSearchKeyword> mList;
    /**
     * Must not be null, because onBindViewHolder passes it straight to contains and indexOf.
     */
    private String mKeyword ="";

    public ThreadSearchKeywordMatchAdapter(Context context, List<ThreadSearchKeyword> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<ThreadSearchKeyword> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Only stores the keyword and does not notify the adapter, so rows already on screen keep
     * their old highlight until they are bound again, for example after a following setData call.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @NonNull
    @Override
    public ThreadListActivity.SearchKeywordMatchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_thread_search_keyword, null);
        return new ThreadListActivity.SearchKeywordMatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadListActivity.SearchKeywordMatchViewHolder viewHolder, int i) {
        ThreadSearchKeyword threadSearchKeyword = mList.get(i);
        if (threadSearchKeyword.getName().contains(mKeyword)) {
            // Only the first occurrence is tinted: for the name "java basics java" and the keyword
            // "java", start is 0 and end is 4, so the second "java" stays plain.
            int start =threadSearchKeyword.getName().indexOf(mKeyword);
            int end = start + mKeyword.length();
            SpannableString spannableString = new SpannableString(threadSearchKeyword.getName());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FD4852"));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from widening if text is later inserted at
            // either edge of the match.
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvKeyword.setText(spannableString);
        } else {
            viewHolder.tvKeyword.setText(threadSearchKeyword.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Maps a clicked position back to its entry and throws like List.get for an index outside the
     * current list.
     */
    public ThreadSearchKeyword getItem(int position) {
        return mList.get(position);
    }
}
