package com.weldemex.kuozhi.v3.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import java.io.File;
import java.util.Collections;

import utils.Utils;

/**
 * The lessons' download records (table data_m3u8: one a lesson, user and school) and their files in
 * the work space. type in the queries: UN_FINISH, FINISH or ALL records.
 */
public class M3U8Util {
    public static final int UN_FINISH = 0;
    public static final int FINISH = 1;
    public static final int ALL = 2;

    private static final String[] FINISH_FILTER = {" and finish != 1", " and finish = 1", ""};

    public static M3U8DbModel queryM3U8Model(Context context, int userId, int lessonId, String domain, int type) {
        return getM3U8ModelList(context, new int[]{lessonId}, userId, domain, type).get(lessonId);
    }

    /**
     * The records of those lessons, by lesson id.
     */
    public static SparseArray<M3U8DbModel> getM3U8ModelList(Context context, int[] lessonIds, int userId, String domain, int type) {
        SparseArray<M3U8DbModel> models = new SparseArray<>();
        String[] args = new String[lessonIds.length + 2];
        args[0] = String.valueOf(userId);
        args[1] = domain;
        for (int i = 0; i < lessonIds.length; i++) {
            args[i + 2] = String.valueOf(lessonIds[i]);
        }
        SqliteUtil.getUtil(context).query(cursor -> {
            M3U8DbModel model = new M3U8DbModel();
            model.lessonId = cursor.getInt(cursor.getColumnIndex("lessonId"));
            model.userId = userId;
            model.host = domain;
            model.totalNum = cursor.getInt(cursor.getColumnIndex("totalNum"));
            model.downloadNum = cursor.getInt(cursor.getColumnIndex("downloadNum"));
            model.finish = cursor.getInt(cursor.getColumnIndex("finish"));
            models.put(model.lessonId, model);
            return model;
        }, "select * from data_m3u8 where userId = ? and host = ? and lessonId in ("
                + TextUtils.join(",", Collections.nCopies(lessonIds.length, "?")) + ")" + FINISH_FILTER[type], args);
        return models;
    }

    /**
     * A new record for the lesson, waiting, in place of any earlier one.
     */
    public static M3U8DbModel saveM3U8Model(Context context, int lessonId, String domain, int userId) {
        SqliteUtil.getUtil(context).execSQL("insert or replace into data_m3u8 (lessonId, userId, host) values (?, ?, ?)",
                String.valueOf(lessonId), String.valueOf(userId), domain);
        return queryM3U8Model(context, userId, lessonId, domain, ALL);
    }

    /**
     * False where the record is gone (deleted meanwhile).
     */
    public static boolean updateM3U8Model(Context context, M3U8DbModel model) {
        return SqliteUtil.getUtil(context).execSQL("update data_m3u8 set totalNum = ?, downloadNum = ?, finish = ? where lessonId = ? and userId = ? and host = ?",
                String.valueOf(model.totalNum), String.valueOf(model.downloadNum), String.valueOf(model.finish),
                String.valueOf(model.lessonId), String.valueOf(model.userId), model.host) > 0;
    }

    /**
     * Deletes the lesson's record and its files.
     */
    public static void deleteM3U8Model(Context context, int lessonId, String domain, int userId) {
        SqliteUtil.getUtil(context).execSQL("delete from data_m3u8 where lessonId = ? and userId = ? and host = ?",
                String.valueOf(lessonId), String.valueOf(userId), domain);
        delete(getLessonDir(userId, domain, lessonId));
    }

    /**
     * Where the lesson's files go: its playlist and segments, or its PPT pages.
     */
    public static File getLessonDir(int userId, String domain, int lessonId) {
        return new File(AppUtil.getWorkSpace(), "videos/" + userId + "/" + domain + "/" + lessonId);
    }

    /**
     * 1: SD, 2: HD, 3: super HD.
     */
    public static String getVideoDefinitionName(int bitRate) {
        return Utils.getApp().getResources().getStringArray(R.array.video_definition_names)[bitRate - 1];
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
