/*
 * Reads destination and convNo once from the message body and uses them for both steps: the
 * notification check, then the local conversation update, which runs whether or not a notification
 * was shown.
 */
package com.weldemex.kuozhi.clean.component.service.message;

import android.content.Context;

import com.weldemex.kuozhi.clean.utils.provider.IMProvider;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.message.Destination;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;

/**
 * A message in a course or classroom discussion: told of unless muted or shown in front; the
 * discussion's entry is updated.
 */
public class DiscussMsgCommand extends AbstractCommand {

    public DiscussMsgCommand(Context context, String serverHost, IMMessageReceiver imMessageReceiver, MessageBody messageBody) {
        super(context, serverHost, imMessageReceiver, messageBody);
    }

    @Override
    public void invoke() {
        Destination destination = mMessageBody.getDestination();
        String convNo = mMessageBody.getConvNo();
        // isInBlackList is checked first, so a muted conversation never reaches
        // isHandleMessageInFront.
        if (!isInBlackList(convNo) && !IMClient.getClient().isHandleMessageInFront(destination.getType(), convNo)) {
            showNotification(getNotificationContent(), getNotifyIntent());
        }
        ConvEntity convEntity = mIMService.getConvByConvNo(convNo);
        // A conversation not stored on the device is left alone; this command creates none.
        if (convEntity != null) {
            new IMProvider(mContext).updateConvEntityByType(destination.getType(), destination.getId(), convEntity);
        }
    }
}
