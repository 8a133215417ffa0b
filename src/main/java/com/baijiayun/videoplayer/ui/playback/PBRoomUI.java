package com.baijiayun.videoplayer.ui.playback;

import android.app.Activity;
import android.content.Intent;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.dataloader.UnzipSignalTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.v3.WeldemexApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/**
 * The playback room of a class: its replay (signal package and video) comes from the school
 * server, the package is unpacked on this device, and the room screen replays it.
 */
public class PBRoomUI {

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String message);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Opens the room of classId's replay, which token opens; sessionId names a part of the class,
     * "-1" all of it. Whatever keeps the room from opening reaches the listener as its message.
     */
    public static void enterPBRoom(Activity activity, String classId, String token, String sessionId, OnEnterPBRoomFailedListener listener) {
        File dir = new File(activity.getCacheDir(), "pb_room");
        File signalDir = new File(dir, String.valueOf(classId));
        Observable.fromCallable(() -> {
            HttpUrl url = HttpUrl.get(WeldemexApp.app.host).newBuilder().addPathSegments("bjy/playback")
                    .addQueryParameter("class_id", classId).addQueryParameter("token", token)
                    .addQueryParameter("session_id", sessionId).build();
            JsonObject replay = JsonParser.parseString(fetch(url.toString(), null)).getAsJsonObject();
            fetch(replay.get("signal_url").getAsString(), new File(dir, classId + ".tar.gz"));
            return replay;
        }).flatMap(replay -> Observable.<PBRoomData>create(emitter ->
                new UnzipSignalTask(new File(dir, classId + ".tar.gz").getPath(), signalDir).unZipSignal(emitter))
                .map(roomData -> new Intent(activity, PBRoomActivity.class)
                        .putExtra(PBRoomActivity.EXTRA_ROOM_DATA, roomData)
                        .putExtra(PBRoomActivity.EXTRA_SIGNAL_DIR, signalDir.getPath())
                        .putExtra(PBRoomActivity.EXTRA_VIDEO_URL, replay.get("video_url").getAsString())
                        .putExtra(PBRoomActivity.EXTRA_VIDEO, replay.get("video").toString())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity::startActivity, error -> listener.onEnterPBRoomFailed(
                        error.getMessage() != null ? error.getMessage() : error.toString()));
    }

    /** The body of url, as text or into a file; an error answer as the server's message. */
    private static String fetch(String url, File into) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                String message = response.message();
                try {
                    JsonElement error = JsonParser.parseString(response.body().string()).getAsJsonObject().get("error");
                    message = error.getAsJsonObject().get("message").getAsString();
                } catch (RuntimeException notJson) {
                    // the status line says it
                }
                throw new IOException(message);
            }
            if (into == null) {
                return response.body().string();
            }
            into.getParentFile().mkdirs();
            try (okio.BufferedSink sink = Okio.buffer(Okio.sink(into))) {
                sink.writeAll(response.body().source());
            }
            return null;
        }
    }
}
