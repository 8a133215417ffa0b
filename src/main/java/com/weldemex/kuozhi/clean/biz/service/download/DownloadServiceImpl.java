/*
 * Writes download metadata JSON into the local data_cache table through SqliteUtil; lesson and
 * course saves share one private save.
 */
package com.weldemex.kuozhi.clean.biz.service.download;

import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import utils.Utils;

/**
 * One data_cache row a type and key: a save replaces the row before it.
 */
public class DownloadServiceImpl implements DownloadService {

    @Override
    public void saveLessonCache(String type, String key, String json) {
        save(type, key, json);
    }

    @Override
    public void saveCourseCache(String type, String key, String json) {
        save(type, key, json);
    }

    private void save(String type, String key, String json) {
        SqliteUtil util = SqliteUtil.getUtil(Utils.getApp());
        // Deleting first stops a repeat save for the same type and key from adding a second row;
        // values go in as bound parameters.
        util.execSQL("delete from data_cache where type = ? and key = ?", type, key);
        util.execSQL("insert into data_cache (type, key, value) values (?, ?, ?)", type, key, json);
    }
}
