/*
 * Forwards chat messages from the message-list view to a send listener supplied at construction;
 * the stored view is not used by the shown methods.
 */
package com.weldemex.eslive.athena.presenter;

import com.weldemex.eslive.athena.contract.IMMessageListContract;
import com.weldemex.eslive.athena.entity.IMChatMessage;

public class AthenaChatPresenter implements IMMessageListContract.Presenter {

    private IMMessageListContract.View mView;
    private IMMessageListContract.IMSendListener mIMSendListener;

    public AthenaChatPresenter(IMMessageListContract.View view,IMMessageListContract.IMSendListener imSendListener) {
        mView = view;
        mIMSendListener = imSendListener;
    }

    @Override
    public void sendMessage(IMChatMessage message) {
        // With no listener, sending does nothing and the message is dropped.
        if(mIMSendListener!=null) {
            mIMSendListener.send(message);
        }
    }
}
