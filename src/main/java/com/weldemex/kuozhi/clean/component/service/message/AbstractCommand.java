/*
 * Base for the per-message commands: a subclass gets the context, server host, receiver and
 * message body from the constructor and implements invoke, using the helpers here to check muting,
 * build a notification's text and tap intent, and post it.
 */
package com.weldemex.kuozhi.clean.component.service.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.im.IMService;
import com.weldemex.kuozhi.clean.biz.service.im.IMServiceImpl;
import com.weldemex.kuozhi.clean.utils.AppConfigUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;
import com.weldemex.kuozhi.v3.util.Const;

/**
 * What the app does with one message the IM client received (CommandFactory picks the command).
 */
public abstract class AbstractCommand {
    /**
     * Shared by all commands; raised before each notify so every notification gets a new id and
     * none replaces an earlier one.
     */
    private static int sNotifyId;

    protected Context mContext;
    protected String mServerHost;
    protected IMMessageReceiver mIMMessageReceiver;
    protected MessageBody mMessageBody;
    protected IMService mIMService = new IMServiceImpl();

    public AbstractCommand(Context context, String serverHost, IMMessageReceiver imMessageReceiver, MessageBody messageBody) {
        mContext = context;
        mServerHost = serverHost;
        mIMMessageReceiver = imMessageReceiver;
        mMessageBody = messageBody;
    }

    public AbstractCommand(Context context, String serverHost, IMMessageReceiver imMessageReceiver, MessageEntity messageEntity) {
        this(context, serverHost, imMessageReceiver, new MessageBody(messageEntity));
    }

    public abstract void invoke();

    /**
     * True for a conversation the user has muted.
     */
    protected boolean isInBlackList(String convNo) {
        return IMClient.getClient().getIgnoreNos().contains(convNo);
    }

    /**
     * Title and text of a chat message's notification: the sender and the text.
     */
    protected String[] getNotificationContent() {
        String type = mMessageBody.getType();
        // A message of any type t other than text shows as [t].
        return new String[]{mMessageBody.getSource().getNickname(),
                "text".equals(type) ? mMessageBody.getBody() : "[" + type + "]"};
    }

    /**
     * A tap opens the app.
     */
    protected Intent getNotifyIntent() {
        // Can be null when the package has no launch activity; showNotification then adds no tap
        // action.
        return mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    }

    /**
     * Shows content (title, text) in the chat messages' channel, with the sound and vibration the
     * user has chosen; a tap starts intent.
     */
    protected void showNotification(String[] content, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; the channel is created only when missing, and on API 26 and
        // up the channel, not setDefaults, decides sound and vibration.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(Const.CHANNEL_IM_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(Const.CHANNEL_IM_ID,
                    mContext.getString(R.string.im_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Sound is on only when getMsgSound() is 1 and vibration only when getMsgVibrate() is 2;
        // with neither, defaults is 0.
        int defaults = (AppConfigUtils.getMsgSound() == 1 ? NotificationCompat.DEFAULT_SOUND : 0)
                | (AppConfigUtils.getMsgVibrate() == 2 ? NotificationCompat.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Const.CHANNEL_IM_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(content[0])
                .setContentText(content[1])
                .setDefaults(defaults)
                .setAutoCancel(true);
        if (intent != null) {
            // The request code is the current sNotifyId, before the increment below: the first
            // call uses code 0 and notification id 1, the second code 1 and id 2, so each tap
            // intent is a separate PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an
            // earlier one.
            builder.setContentIntent(PendingIntent.getActivity(mContext, sNotifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(++sNotifyId, builder.build());
    }
}
