/*
 * Lists the user's friends, sorted and indexed by pinyin letter, so the shared item can be sent to
 * one of them. The friends load from the IM service, get sort letters, are sorted by
 * FriendComparator and go to the adapter, and the side bar jumps to a letter's first row. A tap
 * asks for confirmation through ClassRoomChatSendHandler. On yes, send reuses or joins the
 * one-to-one conversation and forwards the item, and success finishes the activity with result 16.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.biz.service.im.IMService;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.main.news.im.adapter.FriendAdapter;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.CharacterParser;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.ClassRoomChatSendHandler;
import com.weldemex.kuozhi.clean.module.main.news.im.biz.FriendComparator;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.Role;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import utils.ToastUtils;

/**
 * The user's friends to send the shared item (argument "body") to; the group button lists the
 * groups instead (GroupSelectFragment).
 */
public class FriendSelectFragment extends AbstractChatSendFragment {
    TextView mCurrentFriendTagView;
    SideBar mSidebar;
    ListView mFriendListView;
    View mGroupSelectBtn;

    private final IMService mIMService = new IMServiceImpl();
    private FriendAdapter mFriendAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is stored for AbstractChatSendFragment.onCreateView, which runs after onCreate.
        setContentView(R.layout.frient_select_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs an argument "body" holding a serializable RedirectBody; without arguments
        // getArguments() returns null and this throws.
        mRedirectBody = (RedirectBody) getArguments().getSerializable("body");
        mFriendAdapter = new FriendAdapter(getContext(), WeldemexApp.app);
        mFriendListView.setAdapter(mFriendAdapter);
        mSidebar.setTextView(mCurrentFriendTagView);
        mSidebar.setOnTouchingLetterChangedListener(letter -> {
            // The letter's char is passed as the section; -1 means no friend has that letter, so
            // the list stays where it is.
            int position = mFriendAdapter.getPositionForSection(letter.charAt(0));
            if (-1 != position) {
                mFriendListView.setSelection(position);
            }
        });
        mGroupSelectBtn.setOnClickListener(v -> {
            GroupSelectFragment groups = new GroupSelectFragment();
            // The same arguments travel on, so the group list sends the same "body"; replace swaps
            // this fragment out of its container.
            groups.setArguments(getArguments());
            requireFragmentManager().beginTransaction().replace(getId(), groups).commit();
        });
        mFriendListView.setOnItemClickListener((parent, view, position, id) -> {
            Friend friend = (Friend) mFriendAdapter.getItem(position);
            // The tapped position comes back to send on confirm, which reads the friend again from
            // the adapter.
            new ClassRoomChatSendHandler(getActivity(), getShowRedirectBody(friend.getNickname(), friend.getMediumAvatar()), position)
                    .handleClick(this::send);
        });
        mIMService.getFriends(WeldemexApp.app.token).subscribe(new SubscriberProcessor<FriendResult>() {
            @Override
            public void onNext(FriendResult result) {
                List<Friend> friends = new ArrayList<>(Arrays.asList(result.data));
                // Letters are set before the sort because FriendComparator compares them; e.g.
                // nickname "张三" spells "zhangsan" and gets "Z", while "123" gets "#".
                CharacterParser.getInstance().setSortLetters(friends);
                Collections.sort(friends, new FriendComparator());
                mFriendAdapter.addFriendList(friends);
            }
        });
    }

    /**
     * Into the conversation with that friend, joined first if there is none yet.
     */
    private void send(int position) {
        Friend friend = (Friend) mFriendAdapter.getItem(position);
        // A known one-to-one conversation ("user" type with the friend's id) is reused; only when
        // none is found is the server asked to join one.
        ConvEntity convEntity = IMClient.getClient().getConvManager().getConvByTypeAndId("user", friend.id);
        if (convEntity != null) {
            sendMessageBody(convEntity.getConvNo(), saveMessageToLoacl(friend.id, convEntity.getConvNo(), "user", friend.nickname));
            return;
        }
        // The reply's "convNo" names the conversation; createConversation builds it with the
        // friend as the other role, and its number is then used to record and send.
        mIMService.joinDiscuss(friend.id, "user", WeldemexApp.app.token).subscribe(new SubscriberProcessor<HashMap<String, String>>() {
            @Override
            public void onNext(HashMap<String, String> map) {
                Role role = new Role();
                role.setType("user");
                role.setRid(friend.id);
                role.setNickname(friend.nickname);
                role.setAvatar(friend.mediumAvatar);
                String convNo = mIMService.createConversation(map.get("convNo"), role).getConvNo();
                sendMessageBody(convNo, saveMessageToLoacl(friend.id, convNo, "user", friend.nickname));
            }
        });
    }

    @Override
    protected void sendSuccessCallback() {
        // Result 16 goes back to the activity that started this one, then the screen closes.
        getActivity().setResult(16);
        getActivity().finish();
    }

    @Override
    protected void sendFailCallback() {
        // The list stays open, so the user can pick the same friend or another one.
        ToastUtils.show(getContext(), getString(R.string.send_failed));
    }
}
