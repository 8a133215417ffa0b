package com.weldemex.kuozhi.v3.util.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The app's own database: data_cache (JSON values by type and key, such as the downloaded lessons
 * and courses) and M3U8Util's download records. Statements take their values as arguments.
 */
public class SqliteUtil extends SQLiteOpenHelper {
    private static SqliteUtil sUtil;

    public interface QueryParser<T> {
        /**
         * Called once for each row, the cursor on that row.
         */
        T parse(Cursor cursor);
    }

    private SqliteUtil(Context context) {
        super(context, "kuozhi.db", null, 1);
    }

    public static synchronized SqliteUtil getUtil(Context context) {
        if (sUtil == null) {
            sUtil = new SqliteUtil(context.getApplicationContext());
        }
        return sUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table data_cache (id integer primary key autoincrement, type text, key text, value text)");
        db.execSQL("create table data_m3u8 (id integer primary key autoincrement, lessonId integer, userId integer, host text,"
                + " totalNum integer default 0, downloadNum integer default 0, finish integer default -1, unique (lessonId, userId, host))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The parser's result for the last row, or null without rows.
     */
    public <T> T query(QueryParser<T> parser, String sql, String... args) {
        T result = null;
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result = parser.parse(cursor);
            }
        }
        return result;
    }

    /**
     * Runs an insert, update or delete; the number of rows it changed.
     */
    public int execSQL(String sql, String... args) {
        try (SQLiteStatement statement = getWritableDatabase().compileStatement(sql)) {
            statement.bindAllArgsAsStrings(args);
            return statement.executeUpdateDelete();
        }
    }
}
