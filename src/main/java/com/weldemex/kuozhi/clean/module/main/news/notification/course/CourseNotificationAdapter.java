/*
 * Binds Notify items to rows of a RecyclerView, appending pages to one growing list that the
 * activity also reads when a row is tapped. Each row shows the type's name from
 * NotificationHelper, the message and the creation time. For the listed types the message is
 * stripped of HTML and followed by the R.string.check text, which coverContentColor colours with
 * the primary colour.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.course;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.push.Notify;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseNotificationAdapter extends RecyclerView.Adapter<CourseNotificationAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Only appended to and never cleared or replaced, so a row keeps its position as more pages
     * arrive.
     */
    private List<Notify> mList;

    public CourseNotificationAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void addNotificationItems(List<Notify> notifyList) {
        mList.addAll(notifyList);
        // notifyDataSetChanged rebinds every row, not just the new ones.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; the activity indexes it by the clicked position.
     */
    public List<Notify> getList() {
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_notify_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notify notify = mList.get(position);
        holder.titleView.setText(NotificationHelper.getName(notify.getType()));
        // Each branch sets both the title and the line visibility, because a recycled holder keeps
        // whatever the previous item left.
        switch (notify.getType()) {
            case "question.created":
            case "question.answered":
                // Question notifications hide the title and the divider line, showing only the
                // message.
                holder.titleView.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.contentView.setText(coverContentColor(
                        Html.fromHtml(notify.getMessage()).toString(),
                        mContext.getString(R.string.check)));
                break;
            case "course.join":
            case "course.deadline":
            case "course.quit":
            case "classroom.join":
            case "classroom.deadline":
            case "classroom.quit":
            case "course.thread.update":
            case "course.thread.stick":
            case "course.thread.unstick":
            case "course.thread.elite":
            case "course.thread.unelite":
            case "course.thread.post.update":
            case "course.thread.post.at":
            case "course.announcement.create":
            case "classroom.announcement.create":
            case "live.start":
            case "live_start":
                holder.titleView.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);

                holder.contentView.setText(coverContentColor(
                        Html.fromHtml(notify.getMessage()).toString(),
                        mContext.getString(R.string.check)));
                break;
            default:
                holder.titleView.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                // Types not listed show the raw message string, HTML tags included.
                holder.contentView.setText(notify.getMessage());
                break;
        }
        holder.timeView.setText(TimeUtils.convertMills2Date(notify.getCreatedTime()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView contentView;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_notify_time);
            titleView = itemView.findViewById(R.id.tv_notify_title);
            line = itemView.findViewById(R.id.line);
            contentView = itemView.findViewById(R.id.tv_notify_content);
        }
    }

    /**
     * Joins first and second and colours only the second part; e.g. a first of length 12 and a
     * second of length 2 colour characters 12 to 14, and SPAN_EXCLUSIVE_INCLUSIVE makes text
     * inserted at the end take the colour too.
     */
    private SpannableString coverContentColor(String first, String second) {
        StringBuffer sb = new StringBuffer(first + second);
        int start = first.length();
        int end = start + second.length();
        SpannableString styledText = new SpannableString(sb);
        int color = mContext.getResources().getColor(R.color.primary_color);
        styledText.setSpan(new ForegroundColorSpan(color), start, end, Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }
}
