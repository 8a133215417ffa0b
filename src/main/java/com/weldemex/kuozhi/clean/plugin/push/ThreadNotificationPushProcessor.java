package com.weldemex.kuozhi.clean.plugin.push;

import android.content.Context;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.component.service.message.push.BasePushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.NotifyDbHelper;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A question of the user's course asked or answered: kept with the thread notifications and
 * counted in their entry.
 */
public class ThreadNotificationPushProcessor extends BasePushProcessor {

    public ThreadNotificationPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        save(NotifyDbHelper.THREAD, mBody.get("type"));
        count("thread", mContext.getString(R.string.thread_notification));
    }
}
