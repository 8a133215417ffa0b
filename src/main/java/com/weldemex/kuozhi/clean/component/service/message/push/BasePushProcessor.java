package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.push.Notify;
import com.weldemex.kuozhi.clean.module.main.news.NewsFragment;
import com.weldemex.kuozhi.clean.utils.biz.NotificationHelper;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import utils.GsonUtils;

/**
 * A push whose body is a flat JSON object of strings: its type, title, message (HTML) and the ids
 * it is about. It is told with its title (or its type's name) and message, and a tap opens the
 * app.
 */
public abstract class BasePushProcessor implements IPushProcessor {
    protected Context mContext;
    protected MessageBody mMessageBody;
    protected HashMap<String, String> mBody;

    public BasePushProcessor(Context context, MessageBody messageBody) {
        mContext = context;
        mMessageBody = messageBody;
        mBody = GsonUtils.parseJson(messageBody.getBody(), new TypeToken<HashMap<String, String>>() {
        });
    }

    @Override
    public String[] getNotificationContent(String body) {
        String title = mBody.get("title");
        return new String[]{title != null ? title : NotificationHelper.getName(mBody.get("type")), getMessage()};
    }

    @Override
    public Intent getNotifyIntent() {
        return mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    }

    protected String getMessage() {
        String message = mBody.get("message");
        return message == null ? "" : Html.fromHtml(message).toString();
    }

    /**
     * Keeps the push in the user's notifications of that kind (NotifyDbHelper.COURSE or THREAD).
     */
    protected void save(String kind, String type) {
        Notify notify = new Notify();
        notify.setType(type);
        notify.setContent(mMessageBody.getBody());
        notify.setMessage(mBody.get("message"));
        notify.setCreatedTime(System.currentTimeMillis());
        notify.setCourseId(parseInt(mBody.get("courseId")));
        notify.setLessonId(parseInt(mBody.get("lessonId")));
        NotifyDbHelper helper = new NotifyDbHelper(mContext, new ESDbManager(mContext, WeldemexApp.app.domain));
        helper.save(mMessageBody.getDestination().getId(), kind, notify);
    }

    /**
     * One more unread in that entry of the news page.
     */
    protected void count(String convNo, String name) {
        IMClient.getClient().getConvManager().newMessage(convNo, convNo, 0, name, getMessage(), false);
        EventBus.getDefault().postSticky(new MessageEvent<>(NewsFragment.REFRESH));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
