package com.weldemex.kuozhi.imserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM client of the logged-in user (the client id): it fetches the user's new messages from the
 * IM server (host + "/im/messages", about twice a second), keeps their conversations
 * (ConvManager) and hands each message on the main thread to the app's receiver and to the
 * screen that shows its conversation in front. It stops when the server refuses the user's token.
 */
public class IMClient {
    private static final IMClient CLIENT = new IMClient();
    private static final long POLL_MILLIS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mHttp = new OkHttpClient();
    /** The screens in front, by the conversation each shows. */
    private final Map<IMMessageReceiver, String[]> mFrontReceivers = new HashMap<>();
    private Context mContext;
    private IMMessageReceiver mAppReceiver;
    private List<String> mIgnoreNos = new ArrayList<>();
    private volatile String mHost;
    private volatile String mToken;
    private volatile int mClientId;
    private Thread mThread;

    public interface SendCallback {
        void onSent(boolean success);
    }

    public static IMClient getClient() {
        return CLIENT;
    }

    /**
     * The app's context and its receiver of every message.
     */
    public void init(Context context, IMMessageReceiver appReceiver) {
        mContext = context.getApplicationContext();
        mAppReceiver = appReceiver;
    }

    /**
     * Receives the messages of that user (its token for the IM server) from now on.
     */
    public synchronized void start(String host, int clientId, String token) {
        mHost = host;
        mClientId = clientId;
        mToken = token;
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(this::receive, "im-client");
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    public int getClientId() {
        return mClientId;
    }

    public ConvManager getConvManager() {
        return new ConvManager(mContext, mClientId);
    }

    /**
     * The conversations whose messages the user doesn't want to be told of.
     */
    public List<String> getIgnoreNos() {
        return mIgnoreNos;
    }

    public void addMessageReceiver(IMMessageReceiver receiver, String type, String convNo) {
        mFrontReceivers.put(receiver, new String[]{type, convNo});
    }

    public void removeReceiver(IMMessageReceiver receiver) {
        mFrontReceivers.remove(receiver);
    }

    /**
     * True while a screen in front shows that conversation.
     */
    public boolean isHandleMessageInFront(String type, String convNo) {
        for (String[] conv : mFrontReceivers.values()) {
            if (conv[0].equals(type) && conv[1].equals(convNo)) {
                return true;
            }
        }
        return false;
    }

    public void sendMessage(String convNo, MessageBody messageBody, SendCallback callback) {
        Request request = new Request.Builder()
                .url(mHost + "/im/conversations/" + convNo + "/messages")
                .header("X-Auth-Token", String.valueOf(mToken))
                .post(new FormBody.Builder().add("msg", messageBody.toJson()).build())
                .build();
        mHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callback.onSent(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = response.isSuccessful();
                response.close();
                mHandler.post(() -> callback.onSent(success));
            }
        });
    }

    private void receive() {
        while (true) {
            try {
                Thread.sleep(POLL_MILLIS);
                String token = mToken;
                Request request = new Request.Builder().url(mHost + "/im/messages")
                        .header("X-Auth-Token", String.valueOf(token)).build();
                try (Response response = mHttp.newCall(request).execute()) {
                    if (response.code() == 401) {
                        synchronized (this) {
                            if (token == mToken) {
                                // the session is over: nothing more until the next start
                                mThread = null;
                                return;
                            }
                        }
                    }
                    if (response.isSuccessful()) {
                        JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        mHandler.post(() -> onAnswer(answer));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the server can't be reached now: asked again at the next round
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void onAnswer(JsonObject answer) {
        List<String> ignoreNos = new ArrayList<>();
        answer.getAsJsonArray("ignoreNos").forEach(convNo -> ignoreNos.add(convNo.getAsString()));
        mIgnoreNos = ignoreNos;
        answer.getAsJsonArray("messages").forEach(message ->
                onMessage(new com.google.gson.Gson().fromJson(message, MessageEntity.class)));
    }

    private void onMessage(MessageEntity entity) {
        MessageBody body = new MessageBody(entity);
        if (!"push".equals(body.getType())) {
            // a user's conversation is with the sender, a discussion's with its course or classroom
            boolean toUser = "user".equals(body.getDestination().getType());
            getConvManager().newMessage(entity.getConvNo(), body.getDestination().getType(),
                    toUser ? entity.getFromId() : body.getDestination().getId(),
                    toUser ? entity.getFromName() : body.getDestination().getNickname(),
                    "text".equals(body.getType()) ? body.getBody() : "[" + body.getType() + "]",
                    isHandleMessageInFront(body.getDestination().getType(), entity.getConvNo()));
        }
        for (Map.Entry<IMMessageReceiver, String[]> front : new HashMap<>(mFrontReceivers).entrySet()) {
            if (front.getValue()[1].equals(entity.getConvNo())) {
                front.getKey().onReceiver(entity);
            }
        }
        if (mAppReceiver != null) {
            mAppReceiver.onReceiver(entity);
        }
    }
}
