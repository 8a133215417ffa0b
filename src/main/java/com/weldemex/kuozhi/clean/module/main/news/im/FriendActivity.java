/*
 * Loads the user's friends, gives each its sort letter, sorts them and shows them in a
 * FriendAdapter. The adapter's section lookup lets the side bar jump to a letter. Each load builds
 * a new adapter, so mAdapter stays null until the first answer. A sticky REFRESH event loads the
 * list again while the list view exists.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.main.news.NewsFragment;
import com.weldemex.kuozhi.clean.module.main.news.im.adapter.FriendAdapter;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.CharacterParser;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.FriendComparator;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.SideBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 好友: the user's friends by the first letter of their names; the side bar jumps to a letter. The
 * list is loaded again when the news change (someone followed or unfollowed).
 */
public class FriendActivity extends ToolbarBaseActivity {
    ListView mFriendList;
    SideBar mSidebar;
    TextView dialog;

    private FriendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        setToolbarTitle(getString(R.string.news_friends));
        mSidebar.setTextView(dialog);
        mSidebar.setOnTouchingLetterChangedListener(letter -> {
            // Before the first load there is no adapter, so a touch gives -1 and nothing moves; a
            // letter that starts no friend's name also gives -1.
            int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                mFriendList.setSelection(position);
            }
        });
        loadFriends();
    }

    private void loadFriends() {
        new IMServiceImpl().getFriends(WeldemexApp.app.token).subscribe(new SubscriberProcessor<FriendResult>() {
            @Override
            public void onNext(FriendResult result) {
                List<Friend> friends = new ArrayList<>(Arrays.asList(result.data));
                // Sort letters are set before sorting, and before the adapter reads them for
                // headers and section lookup.
                CharacterParser.getInstance().setSortLetters(friends);
                Collections.sort(friends, new FriendComparator());
                // A new adapter each time, since addFriendList appends: reusing the old one would
                // list every friend twice after a reload.
                mAdapter = new FriendAdapter(mContext, WeldemexApp.app);
                mAdapter.addFriendList(friends);
                mFriendList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
        // The same REFRESH event NewsFragment answers also reloads the friends, but only while
        // mFriendList is set.
        if (messageEvent.getType() == NewsFragment.REFRESH && mFriendList != null) {
            loadFriends();
        }
    }

    public void onClick(View view) {
        finish();
    }
}
