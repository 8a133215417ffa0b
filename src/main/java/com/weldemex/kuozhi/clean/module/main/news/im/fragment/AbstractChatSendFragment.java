/*
 * Base for screens that pick a chat to forward the shared item into. A subclass chooses its layout
 * with setContentView before the view is created and fills mRedirectBody. It builds the
 * confirmation body with getShowRedirectBody, records the message in the conversation list with
 * saveMessageToLoacl, and sends it with sendMessageBody. The outcome comes back through the two
 * abstract callbacks.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.message.Destination;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.entity.message.Source;

import butterknife.ButterKnife;

import utils.GsonUtils;

/**
 * A list of chats to send the shared item (mRedirectBody) into: the chosen chat gets it as a
 * "multi" message from the user, kept as the chat's last message.
 */
public abstract class AbstractChatSendFragment extends Fragment {
    protected RedirectBody mRedirectBody;
    private int mLayoutId;

    /**
     * onCreateView inflates the stored id, so this must run first, e.g. in onCreate.
     */
    protected void setContentView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutId, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * What the confirmation shows: the chat's name (and avatar) with the item's title.
     */
    protected RedirectBody getShowRedirectBody(String nickname, String avatar) {
        RedirectBody body = new RedirectBody();
        body.title = nickname;
        body.image = avatar;
        // mRedirectBody must be set before this is called, or the read throws a
        // NullPointerException.
        body.content = mRedirectBody.title;
        return body;
    }

    protected MessageBody saveMessageToLoacl(int targetId, String convNo, String convType, String targetName) {
        User user = ApiTokenUtils.getUserInfo();
        // The whole redirect body, serialized to JSON, is the message content, typed "multi" and
        // going from the logged-in user to the chosen conversation.
        MessageBody body = new MessageBody("multi", GsonUtils.parseString(mRedirectBody),
                new Source(user.id, "user", user.nickname), new Destination(targetId, convType, targetName));
        // The "[multi]" entry is recorded when the body is built, so callers that build it as the
        // argument of sendMessageBody record it before the send starts, whatever the send result.
        IMClient.getClient().getConvManager().newMessage(convNo, convType, targetId, targetName, "[multi]", true);
        return body;
    }

    protected void sendMessageBody(String convNo, MessageBody messageBody) {
        // Subclasses decide what each outcome means for the screen; e.g. FriendSelectFragment
        // closes with result 16 or shows a toast.
        IMClient.getClient().sendMessage(convNo, messageBody, success -> {
            if (success) {
                sendSuccessCallback();
            } else {
                sendFailCallback();
            }
        });
    }

    protected abstract void sendSuccessCallback();

    protected abstract void sendFailCallback();
}
