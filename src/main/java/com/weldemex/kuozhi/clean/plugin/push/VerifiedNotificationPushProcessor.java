/*
 * Handles a follow push by only raising the unread count under the "friend" key. It saves nothing,
 * and it points the notification's tap at the new-followers screen instead of the base processor's
 * default.
 */
package com.weldemex.kuozhi.clean.plugin.push;

import android.content.Context;
import android.content.Intent;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.component.service.message.push.BasePushProcessor;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendNewsActivity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * Someone followed or unfollowed the user: counted in the new followers' entry, whose list a tap
 * opens.
 */
public class VerifiedNotificationPushProcessor extends BasePushProcessor {

    public VerifiedNotificationPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public Intent getNotifyIntent() {
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and starting
        // an activity from such a context requires a new task.
        return new Intent(mContext, FriendNewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void processor() {
        // No save call is made, so the event never reaches the notification database; only the
        // count and its label change.
        count("friend", mContext.getString(R.string.new_follower));
    }
}
