/*
 * Shows the user's chat rooms as a list indexed by letter. Each room from the server is copied
 * into a Friend (id, type, title as nickname, picture as avatar), so the friend sorting and
 * FriendAdapter serve groups too. The adapter is made before the request, so the side bar works at
 * once and finds nothing until the rooms arrive. The loading view goes away when the request
 * completes or fails.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.adapter.FriendAdapter;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.CharacterParser;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.FriendComparator;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组: the discussions of the user's courses and classrooms, by the first letter of their titles.
 */
public class GroupListActivity extends ToolbarBaseActivity {
    ListView mListView;
    SideBar mSidebar;
    TextView mCharTextView;
    FrameLayout mEmptyNotice;
    FrameLayout mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        setToolbarTitle(getString(R.string.news_groups));
        // Created once and filled once; addFriendList appends, so rooms are loaded only here in
        // onCreate.
        FriendAdapter adapter = new FriendAdapter(this, WeldemexApp.app);
        mListView.setAdapter(adapter);
        mSidebar.setTextView(mCharTextView);
        mSidebar.setOnTouchingLetterChangedListener(letter -> {
            // -1 means no group starts with that letter, and the list stays where it is.
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                mListView.setSelection(position);
            }
        });
        new IMServiceImpl().getChatRooms(WeldemexApp.app.token).subscribe(new SubscriberProcessor<ChatRoomResult>() {
            @Override
            public void onNext(ChatRoomResult result) {
                List<Friend> groups = new ArrayList<>();
                for (ChatRoomResult.ChatRoom room : result.resources) {
                    Friend group = new Friend();
                    group.id = room.id;
                    group.setType(room.type);
                    // The title goes into nickname because the adapter shows nickname as the row's
                    // name.
                    group.nickname = room.title;
                    group.mediumAvatar = room.picture;
                    groups.add(group);
                }
                // Letters are set before sorting so groups with the same letter sit together,
                // which the adapter's headers need.
                CharacterParser.getInstance().setSortLetters(groups);
                Collections.sort(groups, new FriendComparator());
                adapter.addFriendList(groups);
                mEmptyNotice.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCompleted() {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(String msg) {
                mLoading.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }

    public void onClick(View view) {
        finish();
    }
}
