/*
 * Supplies rows for a list of the user's own threads through the refreshview library's
 * BaseRecyclerAdapter, showing either threads the user started or threads the user replied in.
 * setData swaps the list together with a mode string, THREAD or POST, that decides which content
 * field becomes the fallback title. setUnread patches one row's unread count in place. Until
 * setData first runs the list is null, which getItem and getAdapterItemCount tolerate but
 * setUnread and onBindViewHolder do not.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.utils.TimeUtils;

import java.util.List;

public class MyThreadAdapter extends BaseRecyclerAdapter<MyThreadFragment.ViewHolderThread> {

    public static final String THREAD = "thread";
    public static final String POST = "post";
    private List<MyThreadEntity> mList;
    /**
     * Defaults to THREAD, so the entity's own content is the fallback title until setData passes
     * another mode.
     */
    private String mType = THREAD;
    private Context mContext;

    public MyThreadAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MyThreadEntity> list, String type) {
        mList = list;
        mType = type;
        notifyDataSetChanged();
    }

    public MyThreadEntity getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * Changes the stored entity directly and redraws the whole list; setData must have run first
     * and position must be inside the list.
     */
    public void setUnread(int position, int unread) {
        mList.get(position).setNotReadPostNum(unread);
        notifyDataSetChanged();
    }

    @Override
    public MyThreadFragment.ViewHolderThread getViewHolder(View view) {
        return new MyThreadFragment.ViewHolderThread(view);
    }

    @Override
    public MyThreadFragment.ViewHolderThread onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_ask_thread, parent, false);
        return new MyThreadFragment.ViewHolderThread(view);
    }

    @Override
    public void onBindViewHolder(MyThreadFragment.ViewHolderThread holder, int position, boolean isItemType) {
        MyThreadEntity item = mList.get(position);
        // The title is picked by priority: web-sourced items show their title, then audio, video
        // and image questions show a fixed bracketed label, and only the remaining items fall
        // through to the mode. For example, a non-web image question shows the image label even in
        // POST mode.
        if ("web".equals(item.getSource())) {
            holder.tvTitle.setText(item.getTitle());
        } else if ("audio".equals(item.getQuestionType())) {
            holder.tvTitle.setText("[语音]");
        } else if ("video".equals(item.getQuestionType())) {
            holder.tvTitle.setText("[视频]");
        } else if ("image".equals(item.getQuestionType())) {
            holder.tvTitle.setText("[图片]");
        } else if (THREAD.equals(mType)) {
            holder.tvTitle.setText(item.getContent());
        } else {
            holder.tvTitle.setText(item.getThreadContent());
        }
        holder.tvCourseName.setText(item.getCourse().title);
        holder.tvTime.setText(TimeUtils.getPostDays(item.getUpdatedTime()));
        // The unread count is formatted into the new-replies text, so a count of 3 gives "3条新回复".
        holder.tvUnread.setText(String.format("%d条新回复", item.getNotReadPostNum()));
    }

    @Override
    public int getAdapterItemCount() {
        // Reports zero rather than failing while no list has arrived.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }
}
