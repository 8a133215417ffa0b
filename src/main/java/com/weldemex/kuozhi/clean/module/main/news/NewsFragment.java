/*
 * Shows the news tab: three fixed entries for course notifications, thread notifications and new
 * followers, links to friends and groups, and a list of the remaining conversations. The presenter
 * is created in onCreateView and asked to subscribe on each resume and on each REFRESH event. It
 * answers through initNotificationList with all conversations, which are split by conv number
 * between the fixed entries and the chat list. mChatList keeps the chat conversations in the order
 * of the list rows, so a tap finds its conversation by position.
 */
package com.weldemex.kuozhi.clean.module.main.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendNewsActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.GroupListActivity;
import com.weldemex.kuozhi.clean.module.main.news.notification.center.NotificationCenterContract;
import com.weldemex.kuozhi.clean.module.main.news.notification.center.NotificationCenterPresenter;
import com.weldemex.kuozhi.clean.module.main.news.notification.course.CourseNotificationActivity;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the entries of the course and question notifications and of the new followers, each with
 * its unread count, friends and groups, then the user's chats. It shows them again whenever a
 * message or notification came (MessageEvent REFRESH).
 */
public class NewsFragment extends BaseFragment<NotificationCenterContract.Presenter> implements NotificationCenterContract.View {
    /**
     * Event type that asks this tab, and FriendActivity, to load again.
     */
    public static final int REFRESH = 40;

    private TextView mCourseNotify;
    private TextView mThreadNotify;
    private TextView mFollowers;
    private ListView mChats;
    private final List<ConvEntity> mChatList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mCourseNotify = view.findViewById(R.id.tv_news_course_notify);
        mThreadNotify = view.findViewById(R.id.tv_news_thread_notify);
        mFollowers = view.findViewById(R.id.tv_news_followers);
        mChats = view.findViewById(R.id.lv_news);
        mCourseNotify.setOnClickListener(v -> CourseNotificationActivity.launchCourseNotifications(getContext()));
        mThreadNotify.setOnClickListener(v -> CourseNotificationActivity.launchThreadNotifications(getContext()));
        mFollowers.setOnClickListener(v -> startActivity(new Intent(getContext(), FriendNewsActivity.class)));
        view.findViewById(R.id.tv_news_friends).setOnClickListener(v -> startActivity(new Intent(getContext(), FriendActivity.class)));
        view.findViewById(R.id.tv_news_groups).setOnClickListener(v -> startActivity(new Intent(getContext(), GroupListActivity.class)));
        // position indexes mChatList, which holds only the chat conversations, in the same order
        // as the rows built in initNotificationList.
        mChats.setOnItemClickListener((parent, v, position, id) -> {
            ConvEntity conv = mChatList.get(position);
            // the chat screen of that conversation
            CoreEngine.create(getContext()).runNormalPlugin("ImChatActivity", getContext(), intent -> intent
                    .putExtra("from_id", conv.getTargetId())
                    .putExtra("from_name", conv.getTargetName())
                    .putExtra("conv_no", conv.getConvNo())
                    .putExtra("type", conv.getType()));
        });
        mPresenter = new NotificationCenterPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so counts that changed on another screen are fresh when the user
        // comes back.
        mPresenter.subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == REFRESH) {
            // The sticky event is removed once seen, so it isn't delivered again when a subscriber
            // registers later.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            // mChats is null until onCreateView has run, and mPresenter with it, so an early event
            // only clears itself.
            if (mChats != null) {
                mPresenter.subscribe();
            }
        }
    }

    @Override
    public void initNotificationList(List<ConvEntity> convEntityList) {
        // The entry texts are reset before counts are appended; without this, each load would add
        // another count to the text.
        mCourseNotify.setText(getString(R.string.course_notification));
        mThreadNotify.setText(getString(R.string.thread_notification));
        mFollowers.setText(getString(R.string.new_follower));
        mChatList.clear();
        List<String> rows = new ArrayList<>();
        for (ConvEntity conv : convEntityList) {
            // Only positive counts show: 3 unread gives " (3)", 0 gives nothing.
            String unread = conv.getUnRead() > 0 ? " (" + conv.getUnRead() + ")" : "";
            // The conv numbers "notify", "thread" and "friend" feed the three fixed entries; every
            // other conversation becomes a chat row.
            if ("notify".equals(conv.getConvNo())) {
                mCourseNotify.append(unread);
            } else if ("thread".equals(conv.getConvNo())) {
                mThreadNotify.append(unread);
            } else if ("friend".equals(conv.getConvNo())) {
                mFollowers.append(unread);
            } else {
                mChatList.add(conv);
                // A row is the target name with its count, then the latest message on a second
                // line.
                rows.add(conv.getTargetName() + unread + "\n" + conv.getLaterMsg());
            }
        }
        mChats.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
