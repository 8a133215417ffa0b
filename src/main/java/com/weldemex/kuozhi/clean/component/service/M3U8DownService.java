/*
 * A started service: onStartCommand fetches the lesson through TaskServiceImpl and queues a job
 * that calls getUrls to write the playlist and list addresses, then fetches each address into the
 * lesson directory, updating the record and announcing progress after each file.
 * PPTDownloadService replaces only getUrls.
 */
package com.weldemex.kuozhi.clean.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.biz.service.task.TaskServiceImpl;
import com.weldemex.kuozhi.clean.component.receiver.DownloadStatusReceiver;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.M3U8Util;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import utils.FileIOUtils;

/**
 * Downloads a lesson's video: the lesson's stream list (its mediaUri) names a playlist for each
 * definition; the playlist of the chosen one is kept as play.m3u8 with its segments beside it
 * (M3U8Util.getLessonDir). One lesson at a time: the others wait. Each file fetched is counted in
 * the lesson's record and posted as MessageEvent 10 (11 once all are), with the broadcast
 * DownloadStatusReceiver.ACTION; a lesson whose record is deleted meanwhile stops, its files gone.
 */
public class M3U8DownService extends Service {
    /**
     * Static, so every instance and subclass shares it: jobs run one at a time, in arrival order,
     * off the main thread, which the blocking calls in fetch require.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void startDown(Context context, int lessonId, int courseId, String title, int bitRate) {
        context.startService(new Intent(context, M3U8DownService.class)
                .putExtra("lessonId", lessonId)
                .putExtra("courseId", courseId)
                .putExtra("title", title)
                .putExtra("bitRate", bitRate));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        M3U8DbModel model = new M3U8DbModel();
        model.lessonId = intent.getIntExtra("lessonId", 0);
        model.userId = ApiTokenUtils.getUserInfo().id;
        model.host = WeldemexApp.app.domain;
        int bitRate = intent.getIntExtra("bitRate", 0);
        new TaskServiceImpl().getTask(model.lessonId, WeldemexApp.app.token).subscribe(new SubscriberProcessor<LessonItemBean>() {
            @Override
            public void onNext(LessonItemBean lesson) {
                QUEUE.execute(() -> {
                    download(lesson, bitRate, model);
                    // stopSelf(startId) stops the service only if no later command has started it
                    // since, so an earlier job finishing does not end it while later ones wait.
                    stopSelf(startId);
                });
            }
        });
        // If the process is killed, the service is not recreated to redo these commands.
        return START_NOT_STICKY;
    }

    /**
     * The addresses of the lesson's files; the files that refer to them are written into dir.
     */
    protected List<String> getUrls(LessonItemBean lesson, int bitRate, File dir) throws IOException {
        JsonArray streams = JsonParser.parseString(get(lesson.mediaUri)).getAsJsonArray();
        // bitRate is a 1-based position clamped to the list's end: with 3 streams, bitRate 2 picks
        // index 1 and bitRate 5 picks index 2, the last.
        String src = streams.get(Math.min(bitRate, streams.size()) - 1).getAsJsonObject().get("src").getAsString();
        List<String> urls = new ArrayList<>();
        StringBuilder playlist = new StringBuilder();
        for (String line : get(src).split("\n")) {
            // Empty lines and lines starting with # are copied unchanged; any other line is a
            // segment address, resolved against src so relative ones work.
            if (!line.isEmpty() && !line.startsWith("#")) {
                HttpUrl url = HttpUrl.get(src).resolve(line);
                urls.add(url.toString());
                // The local playlist names only the last path segment, the same name download
                // saves the file under: a src ending in /v/index.m3u8 with the line seg/1.ts
                // resolves to .../v/seg/1.ts and is written as 1.ts.
                line = url.pathSegments().get(url.pathSize() - 1);
            }
            playlist.append(line).append('\n');
        }
        FileIOUtils.writeFileFromBytesByStream(new File(dir, "play.m3u8"), playlist.toString().getBytes());
        return urls;
    }

    private void download(LessonItemBean lesson, int bitRate, M3U8DbModel model) {
        File dir = M3U8Util.getLessonDir(model.userId, model.host, model.lessonId);
        try {
            // No record for this user, lesson and host means nothing is fetched; the record must
            // exist when the job starts.
            if (M3U8Util.queryM3U8Model(this, model.userId, model.lessonId, model.host, M3U8Util.ALL) == null) {
                return;
            }
            List<String> urls = getUrls(lesson, bitRate, dir);
            model.totalNum = urls.size();
            model.finish = 0;
            for (String url : urls) {
                HttpUrl httpUrl = HttpUrl.get(url);
                FileIOUtils.writeFileFromBytesByStream(new File(dir, httpUrl.pathSegments().get(httpUrl.pathSize() - 1)), fetch(url).bytes());
                model.downloadNum++;
                // With totalNum 3, finish stays 0 after the first and second files and becomes 1
                // after the third, which is when event 11 is sent instead of 10.
                model.finish = model.downloadNum == model.totalNum ? 1 : 0;
                // The update's result is checked once per file, so a deletion is noticed only
                // after the file in progress is written.
                if (!M3U8Util.updateM3U8Model(this, model)) {
                    M3U8Util.deleteM3U8Model(this, model.lessonId, model.host, model.userId);
                    return;
                }
                post(model.lessonId, model.finish == 1 ? 11 : 10);
            }
        } catch (IOException e) {
            // the record stays as far as it got: deleting it from the cache removes the rest
        }
    }

    private void post(int lessonId, int type) {
        EventBus.getDefault().post(new MessageEvent<>(lessonId, type));
        // setPackage keeps the broadcast within this app.
        sendBroadcast(new Intent(DownloadStatusReceiver.ACTION).setPackage(getPackageName()).putExtra("lessonId", lessonId));
    }

    protected static String get(String url) throws IOException {
        return fetch(url).string();
    }

    private static okhttp3.ResponseBody fetch(String url) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        // A non-2xx answer is closed and turned into an IOException naming the address and code,
        // which ends download through its catch.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(url + ": " + response.code());
        }
        return response.body();
    }
}
