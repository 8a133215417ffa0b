/*
 * Stand-in for Xiaomi MiPush's client (not served; its push server is Xiaomi's). registerPush
 * registers the app with the push server (the school server stand-in: the manifest's meta-data
 * "mipush_server", or server where set) for a register id, and from then on fetches the
 * notifications sent to that id about twice a second. Each is shown as a notification whose tap
 * comes back to the app's receiver, and is told to the receiver as arrived. Everything reaches the
 * receiver as a broadcast within the app, under its MIPUSH_RECEIVE permission.
 */
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MiPushClient {
    static final String ACTION_COMMAND = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    static final String EXTRA_MESSAGE = "mipush_message";
    private static final String CHANNEL = "mipush";

    /** The push server; null: the manifest's meta-data "mipush_server". */
    public static volatile String server;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static volatile Context sContext;
    private static volatile String sRegId;
    private static Thread sThread;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        sContext = context.getApplicationContext();
        sRegId = null;
        if (sThread == null || !sThread.isAlive()) {
            sThread = new Thread(() -> receive(appId, appKey), "mipush");
            sThread.setDaemon(true);
            sThread.start();
        }
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    private static String server() {
        if (server == null) {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
                server = info.metaData.getString("mipush_server");
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private static void receive(String appId, String appKey) {
        while (true) {
            try {
                Thread.sleep(500);
                Context context = sContext;
                if (sRegId == null) {
                    Request request = new Request.Builder().url(server() + "/mipush/register").post(new FormBody.Builder()
                            .add("appId", appId).add("appKey", appKey).add("package", context.getPackageName()).build()).build();
                    JsonObject answer = call(request);
                    // an app started again meanwhile registers anew
                    if (answer != null && context == sContext) {
                        sRegId = answer.get("regId").getAsString();
                        broadcast(context, new Intent(ACTION_COMMAND).putExtra(EXTRA_MESSAGE,
                                new MiPushCommandMessage("register", Collections.singletonList(sRegId), 0)));
                    }
                    continue;
                }
                JsonObject answer = call(new Request.Builder().url(server() + "/mipush/messages?regId=" + sRegId).build());
                if (answer != null) {
                    answer.getAsJsonArray("messages").forEach(message ->
                            show(context, new Gson().fromJson(message, MiPushMessage.class)));
                }
            } catch (IOException | RuntimeException e) {
                // the push server can't be reached now: asked again at the next round
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static JsonObject call(Request request) throws IOException {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.isSuccessful() ? JsonParser.parseString(response.body().string()).getAsJsonObject() : null;
        }
    }

    private static void show(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent clicked = new Intent(ACTION_CLICKED).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        manager.notify(message.getNotifyId(), builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle()).setContentText(message.getDescription()).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, message.getNotifyId(), clicked,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        broadcast(context, new Intent(ACTION_ARRIVED).putExtra(EXTRA_MESSAGE, message));
    }

    private static void broadcast(Context context, Intent intent) {
        HANDLER.post(() -> {
            try {
                context.sendBroadcast(intent.setPackage(context.getPackageName()),
                        context.getPackageName() + ".permission.MIPUSH_RECEIVE");
            } catch (RuntimeException e) {
                // the app that registered has ended meanwhile (a test's app): nobody to tell
            }
        });
    }
}
