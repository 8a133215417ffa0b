package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Context;

import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A lesson's live class starts (courseId, lessonId): kept with the course notifications as
 * "live_start", whose tap opens the lesson's page.
 */
public class LessonPushProcessor extends BasePushProcessor {

    public LessonPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        save(NotifyDbHelper.COURSE, "live_start");
        count("notify", mContext.getString(com.weldemex.kuozhi.R.string.course_notification));
    }
}
