package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Context;

import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A push to everyone of the school (an announcement): counted in the news page's school entry.
 */
public class GlobalPushProcessor extends BasePushProcessor {

    public GlobalPushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        count("global", mContext.getString(com.weldemex.kuozhi.R.string.news_global));
    }
}
