/*
 * Handles server pushes by choosing a push processor from the message's source type. The processor
 * supplies the notification text and intent and does its own follow-up work. For course,
 * classroom, coupon, vip and testpaper sources, the destination is first rewritten to the current
 * user, and the body's "type" field decides between a thread processor and a course processor.
 * After any processor runs, the body is read again, and the system notification is suppressed for
 * question.answered and question.created types. The processor's own work still runs for those
 * types.
 */
package com.weldemex.kuozhi.clean.component.service.message;

import android.content.Context;
import android.util.Log;

import com.weldemex.kuozhi.clean.component.service.message.push.ArticlePushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.GlobalPushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.IPushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.LessonPushProcessor;
import com.weldemex.kuozhi.clean.plugin.push.CourseNotificationPushProcessor;
import com.weldemex.kuozhi.clean.plugin.push.SchoolNotificationPushProcessor;
import com.weldemex.kuozhi.clean.plugin.push.ThreadNotificationPushProcessor;
import com.weldemex.kuozhi.clean.plugin.push.VerifiedNotificationPushProcessor;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.Destination;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import utils.GsonUtils;

public class PushMsgCommand extends AbstractCommand {

    public PushMsgCommand(Context context,
                          IMMessageReceiver imMessageReceiver,
                          MessageEntity messageEntity) {
        // The literal "push" fills the server host slot.
        super(context, "push", imMessageReceiver, messageEntity);
    }

    @Override
    public void invoke() {
        IPushProcessor processor = null;
        String messageType = mMessageBody.getSource().getType();
        Log.d("flag--", "onInvoke: " + messageType);
        switch (messageType) {
            case "global":
                processor = new GlobalPushProcessor(mContext, mMessageBody);
                break;
            case "course":
            case "classroom":
            case "coupon":
            case "vip":
            case "testpaper":
                // Stays 0 if reading the stored user info throws. The destination below is then
                // built with id 0.
                int userId = 0;
                try {
                    userId = ApiTokenUtils.getUserInfo().id;
                } catch (Exception e) {

                }
                // The "type" lookup below needs this parse to return a non-null map.
                HashMap<String, String> result = GsonUtils.parseJson(mMessageBody.getBody(),
                        new TypeToken<HashMap<String, String>>() {

                        });
                // Overwrites the destination so the chosen processor treats the push as addressed
                // to the current user.
                Destination destinations = new Destination(userId, "user");
                mMessageBody.setDestination(destinations);
                String typeMsg = result.get("type");
                // Example: a course push whose body type is "question.created" goes to the thread
                // processor. A classroom push with body type "course.update", or with no type at
                // all, goes to the course processor.
                if ("question.answered".equals(typeMsg) || "question.created".equals(typeMsg)) {
                    processor = new ThreadNotificationPushProcessor(mContext, mMessageBody);
                } else {
                    processor = new CourseNotificationPushProcessor(mContext, mMessageBody);
                }
                break;
            case "batch_notification":
                processor = new SchoolNotificationPushProcessor(mContext, mMessageBody);
                break;
            case "news":
                processor = new ArticlePushProcessor(mContext, mMessageBody);
                break;
            case "lesson":
                processor = new LessonPushProcessor(mContext, mMessageBody);
                break;
            case "user":
                processor = new VerifiedNotificationPushProcessor(mContext, mMessageBody);
                break;
        }
        // Source types not listed above leave processor null, and the push is ignored.
        if (processor != null) {
            // Notification content is taken before processor() runs, so it reflects the body as it
            // was received.
            String[] notificationConent = processor.getNotificationContent(mMessageBody.getBody());
            processor.processor();
            // The body is parsed again because only the course-like branch parsed it earlier.
            HashMap<String, String> typeResult = GsonUtils.parseJson(mMessageBody.getBody(),
                    new TypeToken<HashMap<String, String>>() {

                    });
            String typeMsg = typeResult.get("type");
            // The check applies to every source type. For instance, a "news" push whose body type
            // is "question.answered" is processed but shows no notification.
            if (!"question.answered".equals(typeMsg) && !"question.created".equals(typeMsg)) {
                showNotification(notificationConent, processor.getNotifyIntent());
            }
        }
    }
}
