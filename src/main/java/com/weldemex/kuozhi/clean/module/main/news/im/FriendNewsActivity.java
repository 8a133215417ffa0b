/*
 * Lists follow and unfollow notifications and whether each sender is now a mutual friend. load
 * first fetches the notifications, then asks for the friendship of every sender's id in one call,
 * and only then shows the rows. mNotifications and mFriendships are therefore read side by side by
 * position. A tap on a follow from someone who isn't a friend follows them back and, on success,
 * loads everything again. Each resume clears the unread count of the "friend" conversation, the
 * one NewsFragment shows on its new-followers entry.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.FollowerNotification;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新粉丝: who followed (or unfollowed) the user, and whether they are friends now (following each
 * other); a tap on one the user doesn't follow follows back.
 */
public class FriendNewsActivity extends ToolbarBaseActivity {
    ListView newsList;
    TextView mEmptyNotice;
    FrameLayout mLoading;

    private final UserService mUserService = new UserServiceImpl();
    /**
     * Filled by load; entry i pairs with mFriendships[i].
     */
    private FollowerNotification[] mNotifications;
    /**
     * One friendship per notification, in the order the ids were sent; "friend" marks a mutual
     * follow.
     */
    private String[] mFriendships;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_news);
        setToolbarTitle(getString(R.string.new_follower));
        newsList.setOnItemClickListener((parent, view, position, id) -> {
            // Only a follow from someone not yet a friend is followed back; unfollows and friends
            // do nothing.
            if (!"friend".equals(mFriendships[position]) && "follow".equals(mNotifications[position].content.opration)) {
                follow(Integer.parseInt(mNotifications[position].content.userId));
            }
        });
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count is cleared again on each return to this screen.
        IMClient.getClient().getConvManager().clearReadCount("friend");
    }

    private void load() {
        mUserService.getNotifications(0, 20, WeldemexApp.app.token).subscribe(new SubscriberProcessor<FollowerNotificationResult>() {
            @Override
            public void onNext(FollowerNotificationResult result) {
                mNotifications = result.data;
                List<String> ids = new ArrayList<>();
                for (FollowerNotification notification : mNotifications) {
                    ids.add(notification.content.userId);
                }
                // The ids are joined with commas, e.g. users 5 and 9 give "5,9", so one call
                // answers for all senders.
                mUserService.getFriendships(ApiTokenUtils.getUserInfo().id, TextUtils.join(",", ids), WeldemexApp.app.token)
                        .subscribe(new SubscriberProcessor<String[]>() {
                            @Override
                            public void onNext(String[] friendships) {
                                mFriendships = friendships;
                                show();
                            }
                        });
            }

            @Override
            public void onError(String msg) {
                mLoading.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }

    private void show() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mNotifications.length; i++) {
            // A row is the followed or unfollowed text with the sender's name, plus the
            // mutual-follow text when the friendship is "friend".
            rows.add(getString("follow".equals(mNotifications[i].content.opration) ? R.string.followed_you : R.string.unfollowed_you,
                    mNotifications[i].content.userName)
                    + ("friend".equals(mFriendships[i]) ? getString(R.string.mutual_follow) : ""));
        }
        newsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        mLoading.setVisibility(View.GONE);
        // The empty notice shows only when there are no notifications.
        mEmptyNotice.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void follow(int userId) {
        HashMap<String, String> params = new HashMap<>();
        // The body carries the current user's id; the call's first argument is the user to follow.
        params.put("userId", String.valueOf(ApiTokenUtils.getUserInfo().id));
        mUserService.follow(userId, params, WeldemexApp.app.token).subscribe(new SubscriberProcessor<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                if (success) {
                    // A reload refreshes both the notifications and the friendships, so the row
                    // now shows the mutual follow.
                    load();
                }
            }
        });
    }

    public void onClick(View view) {
        finish();
    }
}
