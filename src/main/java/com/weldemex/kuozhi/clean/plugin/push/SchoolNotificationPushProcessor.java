package com.weldemex.kuozhi.clean.plugin.push;

import android.content.Context;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.component.service.message.push.BasePushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.NotifyDbHelper;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A notification the school sent to many users (batch_notification): kept with the course
 * notifications and counted in their entry.
 */
public class SchoolNotificationPushProcessor extends BasePushProcessor {

    public SchoolNotificationPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        save(NotifyDbHelper.COURSE, "batch_notification");
        count("notify", mContext.getString(R.string.course_notification));
    }
}
