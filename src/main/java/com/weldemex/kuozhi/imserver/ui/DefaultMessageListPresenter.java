/*
 * Supplies an implementation of IMessageListPresenter in which every method body is empty. The
 * void methods return without using their arguments. The three boolean queries,
 * onReceiverMessageEntity, isIMEnable and canRefresh, always return false. The class has no
 * fields, so calls share no state and may come in any order, any number of times.
 */
package com.weldemex.kuozhi.imserver.ui;

import android.os.Bundle;

import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.ui.listener.MessageControllerListener;

import java.io.File;

/**
 * Instances can be created freely and shared because nothing is held between calls.
 */
public class DefaultMessageListPresenter implements IMessageListPresenter {
    @Override
    public void start() {

    }

    @Override
    public void onShowUser(int userId) {

    }

    @Override
    public void reSendMessageList() {

    }

    @Override
    public void sendAudioMessage(File audioFile, int time) {

    }

    @Override
    public void sendMultiple(String filePath) {

    }
    @Override
    public void refresh() {

    }

    @Override
    public void onMessageSuccess(MessageEntity messageEntity) {

    }

    @Override
    public void postQuestion() {

    }

    @Override
    public void postDiscuss() {

    }

    @Override
    public void processResourceDownload(int status, String mediaId) {

    }

    @Override
    public void processResourceStatusChange(int status, String fromId) {

    }

    @Override
    public void deleteMessageById(int mediaId) {

    }

    @Override
    public void insertMessageList() {

    }

    @Override
    public void updateMessageReceiveStatus(MessageEntity messageEntity, int type) {

    }

    @Override
    public void uploadMedia(File imageFile, MessageBody messageBody) {

    }

    @Override
    public void onSendMessageAgain(MessageEntity messageEntity) {

    }

    /**
     * The listener is not stored, so nothing registered here is ever called back by this class.
     */
    @Override
    public void addMessageControllerListener(MessageControllerListener messageControllerListener) {

    }

    @Override
    public void addMessageReceiver() {

    }

    /**
     * Yields false for any entity, null included, because the argument is never read.
     */
    @Override
    public boolean onReceiverMessageEntity(MessageEntity messageEntity) {

        return false;
    }

    @Override
    public void removeReceiver() {

    }

    @Override
    public void sendTextMessage(String content) {

    }

    @Override
    public void sendImageMessage(File fileFromResult) {

    }

    @Override
    public void updateRole(String role, int uid) {

    }

    @Override
    public void enableChatView() {

    }

    @Override
    public void unEnableChatView() {

    }

    @Override
    public void selectPhoto(String result) {

    }

    @Override
    public void onShowActivity(Bundle bundle) {

    }

    /**
     * Fixed at false, whatever has been called before.
     */
    @Override
    public boolean isIMEnable() {
        return false;
    }

    @Override
    public void showRequestAudioPermissionDialog() {

    }

    /**
     * Also fixed at false, so a caller that gates refreshing on this result would never refresh.
     */
    @Override
    public boolean canRefresh() {
        return false;
    }
}
