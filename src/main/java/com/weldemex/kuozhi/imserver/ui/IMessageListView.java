/*
 * Declares the calls a message-list screen takes: toggling input, binding its presenter, replacing
 * or appending MessageEntity lists, updating one entry, passing a text message and reacting to the
 * user being kicked.
 */
package com.weldemex.kuozhi.imserver.ui;

import com.weldemex.kuozhi.imserver.entity.MessageEntity;

import java.util.List;

public interface IMessageListView {
    void setEnable(boolean enable);

    void setPresenter(IMessageListPresenter presenter);

    void setInputTextMode(int mode);

    void setQuestionNewFunction(int state);

    void setMessageList(List<MessageEntity> messageList);

    void insertMessage(MessageEntity messageEntity);

    void insertMessageList(List<MessageEntity> messageList);

    void notifyDataSetChanged();

    void notifiy(String message);

    void updateMessageEntity(MessageEntity messageEntity);

    void onUserKicked();
}
