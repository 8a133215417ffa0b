/*
 * Handles a message addressed to a single user. It first tries to read the body as a
 * string-to-string map. A null result is treated as ordinary chat: a notification is shown unless
 * the conversation is blacklisted or is already handled in the foreground, and the stored
 * conversation record is then refreshed. A map that carries a "type" key is instead handed to a
 * push processor when the type is a follow or unfollow event. Maps without "type", and any other
 * type value, are dropped without effect.
 */
package com.weldemex.kuozhi.clean.component.service.message;

import android.content.Context;

import com.weldemex.kuozhi.clean.component.service.message.push.IPushProcessor;
import com.weldemex.kuozhi.clean.plugin.push.VerifiedNotificationPushProcessor;
import com.weldemex.kuozhi.clean.utils.provider.IMProvider;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import utils.GsonUtils;

public class MessageCommand extends AbstractCommand {

    public MessageCommand(Context context, String mServerHost, IMMessageReceiver imMessageReceiver,
                          MessageBody messageBody) {
        super(context, mServerHost, imMessageReceiver, messageBody);
    }

    @Override
    public void invoke() {
        LinkedTreeMap<String, String> notification = GsonUtils.parseJson(
                mMessageBody.getBody(),
                new TypeToken<LinkedTreeMap<String, String>>() {

                });
        if (notification == null) {
            // Both checks use the conversation number. For example, an open chat with this
            // conversation in front suppresses the notification but still lets the record update
            // below run.
            if (!isInBlackList(mMessageBody.getConvNo()) && !IMClient.getClient().isHandleMessageInFront("user", mMessageBody.getConvNo())) {
                showNotification(getNotificationContent(), getNotifyIntent());
            }
            String targetType = mMessageBody.getSource().getType();
            int targetId = mMessageBody.getSource().getId();
            ConvEntity convEntity = mIMService.getConvByConvNo(mMessageBody.getConvNo());
            if (convEntity != null) {
                // A uid of 0 is treated as unset. It is filled with the current client id and
                // saved before the provider update, so the updated record carries its owner.
                if (convEntity.getUid() == 0) {
                    convEntity.setUid(IMClient.getClient().getClientId());
                    mIMService.updateConvByConvNo(convEntity);
                }
                IMProvider IMProvider = new com.weldemex.kuozhi.clean.utils.provider.IMProvider(mContext);
                // The conversation is updated by the sender's type and id, which are read from the
                // source rather than the destination.
                IMProvider.updateConvEntityByType(targetType, targetId, convEntity);
            }
        } else if (null != notification.get("type")) {
            IPushProcessor processor = null;
            String key = notification.get("type");
            // key is non-null here because the branch above has just checked the same lookup.
            switch (key) {
                case "user.follow":
                case "user.unfollow":
                    processor = new VerifiedNotificationPushProcessor(mContext, mMessageBody);
                    break;
            }
            if (processor != null) {
                // The notification is built and shown before processor() runs.
                showNotification(processor.getNotificationContent(mMessageBody.getBody()), processor.getNotifyIntent());
                processor.processor();
            }
        }
    }
}
