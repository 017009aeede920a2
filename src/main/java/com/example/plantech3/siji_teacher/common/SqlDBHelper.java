/*
 * Keeps one app-wide SQLiteOpenHelper for the local database file. It is created lazily from the
 * application context rather than the caller's. When the file is first created it makes two
 * single-column tables of art ids, and version 1 has no upgrade steps.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @des 本地数据库，CommonSqlBaseDao 共用一个
 */
public class SqlDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "siji_teacher.db";
    private static final int DB_VERSION = 1;

    private static SqlDBHelper mHelper;

    private SqlDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a helper. Once the helper
     * exists, later calls ignore their context argument.
     */
    public static synchronized SqlDBHelper getHelper(Context context) {
        if (mHelper == null) {
            mHelper = new SqlDBHelper(context.getApplicationContext());
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets these statements run without error when the tables are already
        // there.
        db.execSQL("create table if not exists t_art (art_id integer)");
        db.execSQL("create table if not exists t_art_class (art_id integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
