package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Context;

import com.weldemex.kuozhi.imserver.entity.message.MessageBody;

/**
 * A new article of the school's news: counted in the news page's article entry.
 */
public class ArticlePushProcessor extends BasePushProcessor {

    public ArticlePushProcessor(Context context, MessageBody messageBody) {
        super(context, messageBody);
    }

    @Override
    public void processor() {
        count("article", mContext.getString(com.weldemex.kuozhi.R.string.news_article));
    }
}
