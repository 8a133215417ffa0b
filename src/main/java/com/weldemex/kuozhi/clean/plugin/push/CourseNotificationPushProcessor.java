package com.weldemex.kuozhi.clean.plugin.push;

import android.content.Context;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.component.service.message.push.BasePushProcessor;
import com.weldemex.kuozhi.clean.component.service.message.push.NotifyDbHelper;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A notification about the user's course, classroom, coupon, VIP or testpaper: kept with the
 * course notifications and counted in their entry.
 */
public class CourseNotificationPushProcessor extends BasePushProcessor {

    public CourseNotificationPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        save(NotifyDbHelper.COURSE, mBody.get("type"));
        count("notify", mContext.getString(R.string.course_notification));
    }
}
