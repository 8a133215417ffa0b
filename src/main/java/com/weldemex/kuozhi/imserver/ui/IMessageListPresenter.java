/*
 * Declares the calls a message-list view makes on its presenter: sending text, image, audio and
 * multi-file messages, resending and refreshing, following media upload, download and receive
 * status, adding and removing a message receiver, and turning the chat input on or off. No
 * implementation is shown, so only the signatures bind callers.
 */
package com.weldemex.kuozhi.imserver.ui;

import android.os.Bundle;

import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.ui.listener.MessageControllerListener;

import java.io.File;

/**
 * The presenter side of the message list: what the list's view asks of it (send, resend, refresh,
 * receive, the chat's state).
 */
public interface IMessageListPresenter {
    void start();

    void onShowUser(int userId);

    void reSendMessageList();

    void sendAudioMessage(File audioFile, int time);

    void sendMultiple(String filePath);

    void refresh();

    void onMessageSuccess(MessageEntity messageEntity);

    void postQuestion();

    void postDiscuss();

    void processResourceDownload(int status, String mediaId);

    void processResourceStatusChange(int status, String fromId);

    void deleteMessageById(int mediaId);

    void insertMessageList();

    void updateMessageReceiveStatus(MessageEntity messageEntity, int type);

    void uploadMedia(File imageFile, MessageBody messageBody);

    void onSendMessageAgain(MessageEntity messageEntity);

    /**
     * MessageControllerListener declares no members, so whatever is added here can only be kept or
     * compared, never called through that type.
     */
    void addMessageControllerListener(MessageControllerListener messageControllerListener);

    void addMessageReceiver();

    boolean onReceiverMessageEntity(MessageEntity messageEntity);

    void removeReceiver();

    void sendTextMessage(String content);

    void sendImageMessage(File fileFromResult);

    void updateRole(String role, int uid);

    void enableChatView();

    void unEnableChatView();

    void selectPhoto(String result);

    void onShowActivity(Bundle bundle);

    boolean isIMEnable();

    void showRequestAudioPermissionDialog();

    boolean canRefresh();
}
