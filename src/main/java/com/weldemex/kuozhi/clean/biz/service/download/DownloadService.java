package com.weldemex.kuozhi.clean.biz.service.download;

/**
 * What the downloads keep beside their files: each lesson and course as JSON in data_cache.
 */
public interface DownloadService {

    void saveLessonCache(String type, String key, String json);

    void saveCourseCache(String type, String key, String json);
}
