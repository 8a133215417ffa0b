package com.weldemex.kuozhi.imserver.listener;

import com.weldemex.kuozhi.imserver.entity.MessageEntity;

/**
 * Gets the messages the IM client receives, on the main thread.
 */
public interface IMMessageReceiver {

    /**
     * True when the receiver has handled the message.
     */
    boolean onReceiver(MessageEntity msg);
}
