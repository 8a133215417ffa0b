package com.weldemex.kuozhi.clean.module.main.news.im.biz;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.listener.NormalCallback;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;

/**
 * Asks whether to send the shared item to the chosen chat (the body to show: the chat's name as
 * title, what is sent as content); on yes the callback gets the chosen row's position.
 */
public class ClassRoomChatSendHandler {
    private final Activity mActivity;
    private final RedirectBody mRedirectBody;
    private final int mPosition;

    public ClassRoomChatSendHandler(Activity activity, RedirectBody redirectBody, int position) {
        mActivity = activity;
        mRedirectBody = redirectBody;
        mPosition = position;
    }

    public void handleClick(NormalCallback<Integer> callback) {
        ESAlertDialog.newInstance(mActivity.getString(R.string.send_to, mRedirectBody.title), mRedirectBody.content,
                mActivity.getString(R.string.confirm), mActivity.getString(R.string.cancel))
                .setConfirmListener(dialog -> {
                    dialog.dismiss();
                    callback.success(mPosition);
                })
                .setCancelListener(dialog -> dialog.dismiss())
                .show(((FragmentActivity) mActivity).getSupportFragmentManager(), "send");
    }
}
