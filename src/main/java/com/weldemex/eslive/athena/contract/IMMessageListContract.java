/*
 * Groups the chat-list interfaces: a presenter that sends an IMChatMessage, a view that receives
 * messages along with mute and connection-state changes, and a one-method send callback.
 */
package com.weldemex.eslive.athena.contract;

import com.weldemex.eslive.athena.entity.IMChatMessage;

public class IMMessageListContract {
    public interface Presenter {
        void sendMessage(IMChatMessage message);
    }

    public interface View {
        void receiver(IMChatMessage msg);

        void setConnectState(int connectState);

        void cancelMute();

        void muteRoom();

        void muteUser();

    }

    public interface IMSendListener{
        void send(IMChatMessage msg);
    }
}
