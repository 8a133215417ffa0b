/*
 * Shows chat messages in a RecyclerView list, one row per IMChatMessage held in an in-memory list
 * that only grows. Each row has a role badge and a content text. The content starts with the
 * sender's name in green, followed by the message text.
 */
package com.weldemex.eslive.athena.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.entity.IMChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatItem> {

    private List<IMChatMessage> mList;

    private Context mContext;

    public ChatAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Appends at the end and then refreshes every row, not just the new one.
     */
    public void insert(IMChatMessage o) {
        mList.add(o);
        notifyDataSetChanged();
    }

    @Override
    public ChatItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.eslive_item_chat_message, parent, false);
        return new ChatItem(view);
    }

    @Override
    public void onBindViewHolder(ChatItem holder, int position) {
        IMChatMessage message = mList.get(position);
        // Rows are recycled, so every branch sets the badge visibility and resets the content text
        // before appending to it.
        if (TextUtils.isEmpty(message.getRole())) {
            holder.role.setVisibility(View.GONE);
            holder.role.setText(message.getRole());
            holder.content.setText(Html.fromHtml(addNameColor(message.getClientName())));
            holder.content.append(message.getText());
        } else {
            holder.role.setVisibility(View.VISIBLE);
            // Known roles show a badge with a fixed label, and "guest" shares the assistant
            // background. Their content starts with a run of spaces before the name.
            if ("teacher".equals(message.getRole())) {
                holder.role.setText("主讲");
                holder.role.setBackgroundResource(R.drawable.bg_chat_teacher_title);
                holder.content.setText("         ");
            } else if ("assistant".equals(message.getRole())) {
                holder.role.setText("助教");
                holder.role.setBackgroundResource(R.drawable.bg_chat_assistant_title);
                holder.content.setText("         ");
            } else if ("guest".equals(message.getRole())) {
                holder.role.setText("老师");
                holder.role.setBackgroundResource(R.drawable.bg_chat_assistant_title);
                holder.content.setText("         ");
            } else {
                holder.role.setVisibility(View.GONE);
                holder.content.setText("");
            }
            // The name goes through Html.fromHtml and keeps its color, while the message text is
            // appended as plain characters.
            holder.content.append(Html.fromHtml(addNameColor(message.getClientName())));
            holder.content.append(message.getText());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static final class ChatItem extends RecyclerView.ViewHolder {

        TextView role, content;

        ImageView error;

        public ChatItem(View itemView) {
            super(itemView);
            role = itemView.findViewById(R.id.tv_role);
            content = itemView.findViewById(R.id.tv_content);
        }

    }

    private String addNameColor(String name) {
        // For example "Ann" becomes <font color='#03c777'>Ann:</font>, which shows as a green
        // "Ann:".
        return String.format("<font color='#03c777'>%s:</font>", name);
    }

}
