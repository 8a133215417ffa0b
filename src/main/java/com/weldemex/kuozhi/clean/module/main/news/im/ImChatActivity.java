/*
 * Opens a chat in a PermissionsMessageListFragment. With a conv_no extra it shows that
 * conversation at once, using the type extra. Without one it first joins a conversation with the
 * user from_id and shows the conv number the server returns, with type "user". showChat passes the
 * conversation number, type, target id and name to the fragment as arguments.
 */
package com.weldemex.kuozhi.clean.module.main.news.im;

import android.os.Bundle;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.fragment.PermissionsMessageListFragment;
import com.weldemex.kuozhi.imserver.ui.MessageListFragment;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;

/**
 * A chat (plugin "ImChatActivity"): the conversation of extra conv_no (with its type), or, without
 * one, the user's conversation with the user from_id, joined first; under from_name.
 */
public class ImChatActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat);
        setToolbarTitle(getIntent().getStringExtra("from_name"));
        String convNo = getIntent().getStringExtra("conv_no");
        if (convNo != null) {
            showChat(convNo, getIntent().getStringExtra("type"));
            return;
        }
        // from_id defaults to 0 when the extra is missing.
        new IMServiceImpl().joinDiscuss(getIntent().getIntExtra("from_id", 0), "user", WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<HashMap<String, String>>() {
                    @Override
                    public void onNext(HashMap<String, String> conversation) {
                        // The server's map carries the new conversation number under "convNo".
                        showChat(conversation.get("convNo"), "user");
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void showChat(String convNo, String type) {
        Bundle args = new Bundle();
        args.putString(MessageListFragment.CONV_NO, convNo);
        args.putString(MessageListFragment.TYPE, type);
        args.putInt(MessageListFragment.TARGET_ID, getIntent().getIntExtra("from_id", 0));
        args.putString(MessageListFragment.TARGET_NAME, getIntent().getStringExtra("from_name"));
        MessageListFragment chat = new PermissionsMessageListFragment();
        chat.setArguments(args);
        // commitAllowingStateLoss is used because the join answer can arrive after the activity
        // has saved its state, where commit() would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat, chat).commitAllowingStateLoss();
    }
}
