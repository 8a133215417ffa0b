/*
 * Stores and pages one user's notifications in the notify table of a school's ESDbManager
 * database. save inserts a row tagged with a kind. The two list methods share query, which filters
 * by userId and that kind. Every call opens the database through the helper and closes it again
 * before returning, so no connection is held between calls.
 */
package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weldemex.kuozhi.clean.bean.push.Notify;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications in the school's database, of two kinds: about courses (COURSE) and
 * about questions (THREAD). Lists come newest first, a page (start, limit) at a time.
 */
public class NotifyDbHelper {
    public static final String COURSE = "course";
    public static final String THREAD = "thread";

    private final ESDbManager mDbManager;

    public NotifyDbHelper(Context context, ESDbManager dbManager) {
        mDbManager = dbManager;
    }

    public void save(int userId, String kind, Notify notify) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("kind", kind);
        values.put("type", notify.getType());
        values.put("content", notify.getContent());
        values.put("message", notify.getMessage());
        values.put("createdTime", notify.getCreatedTime());
        values.put("courseId", notify.getCourseId());
        values.put("lessonId", notify.getLessonId());
        // insert returns the new row id as a long, or -1 when the insert fails. The value is cast
        // to int and stored as the notify's id either way.
        notify.setId((int) mDbManager.getWritableDatabase().insert("notify", null, values));
        // Closes after each write, matching query, so each call stands alone.
        mDbManager.close();
    }

    public List<Notify> getCourseNotifyListByUserId(int userId, int start, int limit) {
        return query(userId, COURSE, start, limit);
    }

    public List<Notify> getThreadNotificationsByUserId(int userId, int start, int limit) {
        return query(userId, THREAD, start, limit);
    }

    private List<Notify> query(int userId, String kind, int start, int limit) {
        List<Notify> list = new ArrayList<>();
        // createdTime DESC puts the newest first, and id DESC orders rows with equal times by
        // insertion. LIMIT and OFFSET page the result: start 20 with limit 10 returns the 21st to
        // 30th rows. Column positions here match the cursor indexes 0 to 6 read below.
        try (Cursor cursor = mDbManager.getReadableDatabase().rawQuery(
                "SELECT id, type, content, message, createdTime, courseId, lessonId FROM notify"
                        + " WHERE userId = ? AND kind = ? ORDER BY createdTime DESC, id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(userId), kind, String.valueOf(limit), String.valueOf(start)})) {
            while (cursor.moveToNext()) {
                Notify notify = new Notify();
                notify.setId(cursor.getInt(0));
                notify.setType(cursor.getString(1));
                notify.setContent(cursor.getString(2));
                notify.setMessage(cursor.getString(3));
                notify.setCreatedTime(cursor.getLong(4));
                notify.setCourseId(cursor.getInt(5));
                notify.setLessonId(cursor.getInt(6));
                list.add(notify);
            }
        }
        // The cursor is already closed by try-with-resources; this closes the database itself.
        mDbManager.close();
        return list;
    }
}
