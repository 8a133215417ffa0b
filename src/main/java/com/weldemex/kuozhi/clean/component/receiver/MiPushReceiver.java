/*
 * Receives MiPush SDK callbacks and passes them into the app. A successful registration command
 * stores the registration id through PushServiceImpl. When a notification arrives, its JSON
 * content is parsed into a string map and handed to PushClient.invoke. When a notification is
 * clicked, the same parsed map goes to PushClient.launch instead.
 */
package com.weldemex.kuozhi.clean.component.receiver;

import android.content.Context;
import android.util.Log;

import com.weldemex.kuozhi.clean.biz.service.push.PushServiceImpl;
import com.weldemex.kuozhi.clean.component.PushClient;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import utils.GsonUtils;

public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            // Only a zero result code is treated as success; the first command argument is then
            // the registration id to save.
            if (message.getResultCode() == 0L) {
                String regId = arguments.get(0);
                new PushServiceImpl().saveRegId(regId);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages get only the SDK's default handling; no app listener sees them.
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.d("flag--", "onNotificationMessageArrived: " + message.getNotifyId());
        // Messages without content are skipped. Content must be a flat JSON object such as
        // {"type":"course.thread.create","courseId":"3","threadId":"9"} to parse into the map.
        if (message.getContent() != null) {
            HashMap<String, String> params = GsonUtils.parseJson(message.getContent(), new TypeToken<HashMap<String, String>>() {
            });
            // The description and notification id go along, so listeners can show the text and
            // clear that notification later.
            PushClient.getInstance().invoke(params, message.getDescription(), message.getNotifyId());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        if (message.getContent() != null) {
            HashMap<String, String> params = GsonUtils.parseJson(message.getContent(), new TypeToken<HashMap<String, String>>() {
            });
            // A click opens the related thread instead of notifying listeners.
            PushClient.getInstance().launch(params);
        }
    }
}
