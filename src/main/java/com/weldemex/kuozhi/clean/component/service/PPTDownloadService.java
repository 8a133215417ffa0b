package com.weldemex.kuozhi.clean.component.service;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import utils.GsonUtils;

/**
 * Downloads a PPT lesson's pages: its mediaUri lists their images. Queued, counted and posted as
 * the videos are (M3U8DownService).
 */
public class PPTDownloadService extends M3U8DownService {

    public static void start(Context context, int lessonId) {
        context.startService(new Intent(context, PPTDownloadService.class).putExtra("lessonId", lessonId));
    }

    @Override
    protected List<String> getUrls(LessonItemBean lesson, int bitRate, File dir) throws IOException {
        return GsonUtils.parseJson(get(lesson.mediaUri), new TypeToken<List<String>>() {});
    }
}
