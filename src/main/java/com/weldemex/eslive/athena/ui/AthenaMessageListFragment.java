/*
 * Chat panel for a live room: it lists messages, takes input and shows mute and connection state
 * on behalf of the presenter it creates. The room data comes in through newInstance's arguments.
 * The send listener must be set before onActivityCreated, because it is passed to the presenter
 * there. The presenter then calls back into receiver, the mute methods and setConnectState.
 * Sending checks the input and the stored connection state before handing an IMChatMessage to the
 * presenter.
 */
package com.weldemex.eslive.athena.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.adapter.ChatAdapter;
import com.weldemex.eslive.athena.contract.IMMessageListContract;
import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.IMChatMessage;
import com.weldemex.eslive.athena.presenter.AthenaChatPresenter;
import com.weldemex.eslive.athena.util.Constants;

public class AthenaMessageListFragment extends Fragment implements IMMessageListContract.View {

    private static final String LIVE_ROOM_STATUS = "live_room_status";
    private static final int INPUT_MAX_LENGTH = 200;

    private IMMessageListContract.Presenter mPresenter;
    /**
     * Read from the arguments in onCreate; supplies the sender name and role for outgoing
     * messages.
     */
    private AthenaLive mAthenaRoomStatus;
    private ImageView mBan;
    private RecyclerView mMessageListView;
    private EditText mInputMessage;
    private Button mSend;
    private ChatAdapter mChatAdapter;
    private TextView mEmptyText;
    private InputMethodManager imm;
    /**
     * Last value given by setConnectState; it is 0 until the presenter reports a state.
     */
    private int mNetworkState;
    private IMMessageListContract.IMSendListener mIMSendListener;

    public static AthenaMessageListFragment newInstance(AthenaLive athenaLive) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIVE_ROOM_STATUS, athenaLive);
        AthenaMessageListFragment fragment = new AthenaMessageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before onActivityCreated, because the presenter keeps the listener it is
     * built with there.
     */
    public void setIMSendListener(IMMessageListContract.IMSendListener listener) {
        this.mIMSendListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made by newInstance; without arguments, getArguments() returns
        // null and this line throws.
        mAthenaRoomStatus = (AthenaLive) getArguments().getSerializable(LIVE_ROOM_STATUS);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.athena_live_message_list_fragment, container, false);
        mMessageListView = (RecyclerView) view.findViewById(R.id.rv_message_list);
        mInputMessage = (EditText) view.findViewById(R.id.et_send_content);
        mSend = (Button) view.findViewById(R.id.btn_send);
        mBan = (ImageView) view.findViewById(R.id.iv_unsend);
        mEmptyText = (TextView) view.findViewById(R.id.tv_empty_text);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = new AthenaChatPresenter(this, mIMSendListener);
        mChatAdapter = new ChatAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mMessageListView.setLayoutManager(layoutManager);
        mMessageListView.setAdapter(mChatAdapter);
        // Caps typed input at 200 characters.
        mInputMessage.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(INPUT_MAX_LENGTH)
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace counts as empty and shows a toast.
                if (TextUtils.isEmpty(mInputMessage.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "发送内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mNetworkState == Constants.ServerStatus.DISCONNECTED) {
                    Toast.makeText(getActivity(), "网络尚未连接", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the CONNECTED state sends. For any other state that is not DISCONNECTED,
                // the text stays in the box, but the steps below still run.
                if (mNetworkState == Constants.ServerStatus.CONNECTED) {
                    mPresenter.sendMessage(new IMChatMessage(true, mAthenaRoomStatus.getClient().getClientName(),
                            mAthenaRoomStatus.getClient().getCurrentRole(), mInputMessage.getText().toString()));
                    mInputMessage.setText("");
                }
                mEmptyText.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(mInputMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Waits 250 ms before scrolling, and scrollToBottom waits a further 100 ms, so the
                // list scrolls about 350 ms after the click.
                mEmptyText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 250);

            }
        });
    }

    @Override
    public void receiver(IMChatMessage message) {
        mEmptyText.setVisibility(View.GONE);
        mChatAdapter.insert(message);
        scrollToBottom();
    }

    @Override
    public void muteUser() {
        mInputMessage.setHint(R.string.chat_student_ban_hint);
        mInputMessage.setText("");
        mInputMessage.setEnabled(false);
        mBan.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.GONE);
    }

    /**
     * Same as muteUser except for the room-wide hint.
     */
    @Override
    public void muteRoom() {
        mInputMessage.setHint(R.string.chat_all_ban_hint);
        mInputMessage.setText("");
        mInputMessage.setEnabled(false);
        mBan.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.GONE);
    }

    /**
     * Restores input but keeps any text already in the box.
     */
    @Override
    public void cancelMute() {
        mInputMessage.setHint(R.string.chat_input_hint);
        mInputMessage.setEnabled(true);
        mBan.setVisibility(View.GONE);
        mSend.setVisibility(View.VISIBLE);
    }

    @Override
    public void setConnectState(int state) {
        this.mNetworkState = state;
    }

    /**
     * Posted with a 100 ms delay so the scroll runs after the adapter change; with 5 items it
     * scrolls to position 4.
     */
    private void scrollToBottom(){
        mMessageListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMessageListView.scrollToPosition(mChatAdapter.getItemCount() - 1);
            }
        }, 100);
    }

    /**
     * Returns only the send button's id.
     */
    public int[] getTouchViewIds() {
        return new int[]{R.id.btn_send};
    }

}
