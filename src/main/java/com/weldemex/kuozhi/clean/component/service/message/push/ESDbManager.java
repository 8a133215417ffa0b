/*
 * Opens one SQLite database per school domain. The database holds a single notify table, which
 * NotifyDbHelper reads and writes.
 */
package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of one school (by its domain): the notifications kept for its users.
 */
public class ESDbManager extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public ESDbManager(Context context, String domain) {
        // The domain is part of the file name, so each domain gets its own file. For example,
        // domain "demo" opens school_demo.db.
        super(context, "school_" + domain + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is the row id that insert returns. NotifyDbHelper writes it back
        // onto the saved Notify.
        db.execSQL("CREATE TABLE notify (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, kind TEXT,"
                + " type TEXT, content TEXT, message TEXT, createdTime INTEGER, courseId INTEGER, lessonId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
