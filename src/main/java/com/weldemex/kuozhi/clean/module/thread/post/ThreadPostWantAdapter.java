/*
 * Reuses the thread list adapter to show suggested threads and adds a header label above the first
 * row's avatar. The label is created lazily, once per holder, inside the avatar's parent
 * RelativeLayout. After that it is only shown or hidden, so reused holders carry the correct
 * state.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListActivity;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListAdapter;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;

import utils.ConvertUtils;

public class ThreadPostWantAdapter extends ThreadListAdapter {
    public ThreadPostWantAdapter(ThreadAudioPlayer audioPlayer, Context context) {
        super(audioPlayer, context);
    }

    @Override
    public void onBindViewHolder(final ThreadListActivity.ThreadViewHolder holder, final int position, boolean isQuestionTab) {
        super.onBindViewHolder(holder, position, isQuestionTab);
        // On the first bind at position 0, the label is created and the avatar is re-anchored
        // below it using the label's id.
        if (position == 0 && holder.wantText == null) {
            holder.wantText = createWantText((RelativeLayout) holder.rivAvatar.getParent());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rivAvatar.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, holder.wantText.getId());
            holder.rivAvatar.setLayoutParams(layoutParams);
        } else if (position != 0 && holder.wantText != null) {
            holder.wantText.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.wantText.setVisibility(View.VISIBLE);
        }
    }

    private TextView createWantText(ViewGroup viewGroup) {
        TextView textView = new TextView(viewGroup.getContext());
        textView.setText("可能想问");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.font_xxl));
        textView.setTextColor(viewGroup.getContext().getResources().getColor(R.color.primary_font_color));
        textView.setId(R.id.tv_want_ask_text);
        // Inserting at index 0 gives the label default RelativeLayout params, which the cast below
        // relies on. The fixed id lets the avatar's BELOW rule point at it. Its bottom margin is
        // 32dp converted to pixels.
        viewGroup.addView(textView, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(32));
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
