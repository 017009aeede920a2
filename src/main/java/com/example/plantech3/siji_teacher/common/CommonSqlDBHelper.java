/*
 * Reads and writes art tables through the SqlDBHelper from the base class. A static fair semaphore
 * with one permit lets only one method run its SQL at a time across all instances. Each method
 * follows the same sequence: open a database if none is held or the static latch count is zero,
 * wait on the latch and take the permit. It then runs its SQL, releases the permit, closes the
 * database only when the latch count is exactly one, and counts the latch down.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class CommonSqlDBHelper extends CommonSqlBaseDao {
    public CommonSqlDBHelper(Context context) {
        super(context);
        // Every construction counts down the static latch shared by all instances.
        latch.countDown();
    }

    private SQLiteDatabase mLiteDatabase;

    /**
     * 信号量
     */
    private static Semaphore lock = new Semaphore(1, true);
    /**
     * Created with count 0, so await returns at once and countDown leaves the count at 0.
     */
    private static CountDownLatch latch = new CountDownLatch(0);

    /**
     * Chooses insert or update by whether t_art has a row with art_id 2, then writes art_id "9"
     * into t_art_class.
     */
    public void insertData(String persionIntroData) {
        try {
            if (latch.getCount() == 0 || mLiteDatabase == null) {
                mLiteDatabase = mSqlDBHelper.getWritableDatabase();
            }
            latch.await();
            lock.acquire();
            // The transaction begins only once the permit is held, so statements from two callers
            // cannot interleave.
            mLiteDatabase.beginTransaction();
            boolean isInsert = true;   //提供了insert、update两个选项，insert用于新添加的信息，update则在原有的信息上面进行修改
            Cursor cursor = mLiteDatabase.rawQuery("select * from t_art where art_id= 2", null);
            // Any row in the result switches to update; a null or empty cursor keeps insert.
            if (cursor != null && cursor.getCount() != 0) {
                isInsert = false;
            }
            if (cursor != null)
                cursor.close();

            //数据存在的为更新数据操作
            ContentValues values = new ContentValues();
            values.put("art_id", "9"); //插入原数据库中
            if (isInsert) {
                mLiteDatabase.insert("t_art_class", null, values);
            } else {
                // The update targets rows whose art_id is "90" and sets their art_id to "9".
                mLiteDatabase.update("t_art_class", values, "art_id=? ", new String[]{"90"});
            }

            // Marking success lets endTransaction in finally commit; without it the insert or
            // update is rolled back.
            mLiteDatabase.setTransactionSuccessful();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mLiteDatabase.endTransaction();
            lock.release();
            if (latch.getCount() == 1) {
                mLiteDatabase.close();
                mLiteDatabase = null;
            }
            latch.countDown();
        }
    }

    /**
     * Deletes every row of t_art using the same open, latch, permit and close sequence as
     * insertData, but with no transaction.
     */
    public void clearArtDb() {
        try {
            if (latch.getCount() == 0 || mLiteDatabase == null) {
                mLiteDatabase = mSqlDBHelper.getWritableDatabase();
            }
            latch.await();
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mLiteDatabase.execSQL("delete from  t_art");
        lock.release();
        if (latch.getCount() == 1) {
            mLiteDatabase.close();
            mLiteDatabase = null;
        }
        latch.countDown();
    }

    /**
     * Returns the art_id column of every t_art row as strings in cursor order; an empty table
     * gives an empty list.
     */
    public List<String> queryArtModelList() {
        try {
            if (latch.getCount() == 0 || mLiteDatabase == null) {
                // A readable database is enough here because this method only queries.
                mLiteDatabase = mSqlDBHelper.getReadableDatabase();
            }
            latch.await();
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<String> dataList = new ArrayList<>();
        Cursor cursor = mLiteDatabase.rawQuery("select * from t_art", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dataList.add(cursor.getString(cursor.getColumnIndex("art_id")));
            }
            cursor.close();
        }
        lock.release();
        if (latch.getCount() == 1) {
            mLiteDatabase.close();
            mLiteDatabase = null;
        }
        latch.countDown();
        return dataList;
    }
}
