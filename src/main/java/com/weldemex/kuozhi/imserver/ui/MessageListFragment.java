/*
 * Shows one conversation as a plain list of strings and sends typed text into it through the IM
 * client. Every method reads the fragment's arguments without a null check, so they must be set
 * before the fragment is shown. From onResume to onPause the fragment is the client's receiver for
 * its type and conversation.
 */
package com.weldemex.kuozhi.imserver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.R;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.Destination;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.entity.message.Source;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;

/**
 * The messages of one conversation (arguments conv_no, type, target_id, target_name) and the input
 * that sends text into it. While it is in front, the conversation's messages come here and are
 * not counted unread.
 */
public class MessageListFragment extends Fragment implements IMMessageReceiver {
    /**
     * Keys of the argument bundle; TARGET_ID is read as an int, the other three as strings.
     */
    public static final String CONV_NO = "conv_no";
    public static final String TYPE = "type";
    public static final String TARGET_ID = "target_id";
    public static final String TARGET_NAME = "target_name";

    private ArrayAdapter<String> mMessages;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    protected void initView(View view) {
        // The adapter is created only here, after the view exists, so send and onReceiver both
        // rely on onViewCreated having run.
        mMessages = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lv_messages)).setAdapter(mMessages);
        EditText input = view.findViewById(R.id.et_message);
        // The field is read when the button is clicked, not when the view is built.
        view.findViewById(R.id.tv_send_message).setOnClickListener(v -> send(input.getText().toString()));
    }

    private void send(String text) {
        Bundle args = getArguments();
        // The sender is the current client id typed "user" with no nickname. The receiver comes
        // from the arguments; a missing TARGET_ID reads as 0.
        MessageBody body = new MessageBody("text", text,
                new Source(IMClient.getClient().getClientId(), "user", null),
                new Destination(args.getInt(TARGET_ID), args.getString(TYPE), args.getString(TARGET_NAME)));
        // The text is added only once the client reports success, and without the "name: " prefix
        // that received lines carry.
        IMClient.getClient().sendMessage(args.getString(CONV_NO), body, success -> {
            if (success) {
                mMessages.add(text);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so only the fragment in front gets this
        // conversation's messages.
        IMClient.getClient().addMessageReceiver(this, getArguments().getString(TYPE), getArguments().getString(CONV_NO));
        // The unread count is cleared each time the fragment comes back to the front, not only on
        // first display.
        IMClient.getClient().getConvManager().clearReadCount(getArguments().getString(CONV_NO));
    }

    @Override
    public void onPause() {
        super.onPause();
        IMClient.getClient().removeReceiver(this);
    }

    @Override
    public boolean onReceiver(MessageEntity msg) {
        // Each received message becomes one line, e.g. "teacher: hello", with the body decoded by
        // MessageBody.
        mMessages.add(msg.getFromName() + ": " + new MessageBody(msg).getBody());
        return true;
    }
}
