package com.autonavi.indoor2d.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Indoor Data SQLite searching helper
 * 
 * 
 */
public class IndoorSQLiteHelper {
    public static final String DATABASE_NAME = "search.db";
    public static final String TABLE_NAME = "indoor_poi_table";
    public static final int VERSION = 1;

    private Handler mHandler;
    private String mDBPath = "";
    private SQLiteDatabase mIndoorDB = null;

    private ArrayList<IndoorSearchResult> resultList = new ArrayList<IndoorSearchResult>();

    public IndoorSQLiteHelper() {
        // Built once at construction; if no POI id is set yet the cache directory is null and the
        // path starts with "null/".
        mDBPath = IndoorDataManager.getInstance().getIndoorCacheDir() + "/"
                + DATABASE_NAME;
    }

    /**
     * set data handler of indoor data UI threads.
     * 
     * @param mHandler the handler to set
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void openOrCreateDatabase() {
        // Reopens when the handle was closed by closeDB.
        if (mIndoorDB == null || !mIndoorDB.isOpen()) {
            mIndoorDB = SQLiteDatabase.openOrCreateDatabase(mDBPath, null);
        }
    }

    /**
     * create indoor SQLite database table.
     * 
     */
    public void createTable() {
        // create table...
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + "findid TEXT," + "naviid TEXT," + "brandid TEXT,"
                + "sndttype TEXT," + "name TEXT," + "address TEXT,"
                + "floorid INTEGER" + ");";
        // Needs openOrCreateDatabase first; the handle is null before that.
        mIndoorDB.execSQL(createTableSql);
    }

    /**
     * check if indoor database file exists.
     * 
     * @return true if database file exists
     */
    public boolean isExistDBFile() {
        try {
            File file = new File(mDBPath);
            // Only checks that the file exists, not that the table is there or holds rows.
            if (file != null && file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * insert all search data to SQLite.
     * 
     */
    public void insertSearchData() {

        openOrCreateDatabase();

        // 得到需要插入的数据
        ArrayList<IndoorFloor> indoorFloorlist = IndoorDataManager.getInstance()
                .getFloorList();

        // All floors go in one transaction so that insertions are committed together.
        mIndoorDB.beginTransaction();

        // Falls back to floors read from the cache when no floor list was set; this path needs the
        // building's floor ids to be non-null.
        if (indoorFloorlist != null && indoorFloorlist.size() > 0) {
            for (IndoorFloor floor : indoorFloorlist) {
                insertFloorData(floor);
            }
        } else {
            // 无法得到楼层对象的时候，从本地数据直接重新加载得到
            List<Integer> floorList = IndoorDataManager.getInstance()
                    .getAllFloorIds();
            String poiId = IndoorDataManager.getInstance().getBuildingPoiId();
            for (Integer id : floorList) {
                IndoorFloor afloor = IndoorCache.loadFloor(poiId, id);
                insertFloorData(afloor);
            }
        }

        // A failing row is caught inside insertFloorData, so the transaction is still marked
        // successful and committed.
        mIndoorDB.setTransactionSuccessful();
        mIndoorDB.endTransaction();

        // 数据已经插入，通知主线程
        mHandler.sendEmptyMessage(1000);
    }

    /**
     * insert data of a single floor to SQLite.
     * 
     * @param floor indoor floor to insert
     */
    private void insertFloorData(IndoorFloor floor) {
        if (floor == null) {
            return;
        }
        try {
            // insert floor data
            int count = floor.mIndoorfuncList.size();
            for (int i = 0; i < count; i++) {
                IndoorFunc func = floor.mIndoorfuncList.get(i);

                // Rows with an empty name are skipped, since search runs by name.
                if (func.mStrNameZn.length() == 0) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("findid", func.mStrFindID);
                values.put("naviid", func.mStrSourceID);
                values.put("brandid", func.mStrBrandIconID);
                values.put("sndttype", func.mStrSNDTType);
                values.put("name", func.mStrNameZn);
                values.put("address", func.mAddressInfo);
                values.put("floorid", floor.mFloorNo);
                mIndoorDB.insert(TABLE_NAME, null, values);
            }
            count = floor.mIndoorPubList.size();
            for (int n = 0; n < count; n++) {
                IndoorPub pub = floor.mIndoorPubList.get(n);
                if (pub.mStrNameZn.length() == 0) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("findid", pub.mStrFindID);
                values.put("naviid", pub.mStrSourceID);
                // Pub rows have no brand, so brand is stored as "0".
                values.put("brandid", "0");
                values.put("sndttype", pub.mStrSNDTType);
                values.put("name", pub.mStrNameZn);
                values.put("address", pub.mAddressInfo);
                values.put("floorid", floor.mFloorNo);
                mIndoorDB.insert(TABLE_NAME, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * select the data from SQLite DB by searching for specific name keywords.
     * 
     * @param name name keywords to search
     * @return all the searching results with its name contains the given name
     */
    public ArrayList<IndoorSearchResult> selectByKeywords(String name) {
        openOrCreateDatabase();

        // The same list object is reused and cleared on every query, so earlier results a caller
        // still holds are emptied.
        resultList.clear();

        String sql;
        Cursor cursor = null;

        if (name == null || name.length() <= 0) {
            return resultList;
        }
        // distinct drops rows duplicated across all columns, which happens when the data is
        // inserted more than once. Results are sorted by floor.
        sql = "select distinct * from " + TABLE_NAME + " where name like ? order by floorid";
        try {
            // The keyword is bound as a parameter. Any % or _ it contains still acts as a LIKE
            // wildcard.
            cursor = mIndoorDB.rawQuery(sql, new String[] { "%" + name + "%" });
            while (cursor.moveToNext()) {
                IndoorSearchResult r = new IndoorSearchResult();
                r.mFindId = cursor.getString(cursor.getColumnIndex("findid"));
                r.mNaviId = cursor.getString(cursor.getColumnIndex("naviid"));
                r.mBrandId = cursor.getString(cursor.getColumnIndex("brandid"));
                r.mSndtType = cursor.getString(cursor.getColumnIndex("sndttype"));
                r.mName = cursor.getString(cursor.getColumnIndex("name"));
                r.mAddress = cursor.getString(cursor.getColumnIndex("address"));
                r.mFloor = cursor.getInt(cursor.getColumnIndex("floorid"));
                resultList.add(r);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * select the data from SQLite DB by searching for specific SNDT type.
     * 
     * @param sndttype SNDT type to search, split with '|'
     * @return all the searching results with its sndttype in the given name
     */
    public ArrayList<IndoorSearchResult> selectBySNDTType(String sndttype) {
        openOrCreateDatabase();

        resultList.clear();

        String sql;
        String[] args;
        Cursor cursor = null;

        if (sndttype == null || sndttype.length() <= 0) {
            return resultList;
        }

        if (sndttype.contains("|")) {
            // "a|b" becomes two substring conditions joined by OR. An empty part such as the one
            // in "a||b" becomes "%%", which matches every row.
            String[] ss = sndttype.split("\\|");
            args = new String[ss.length];
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < ss.length; i++) {
                args[i] = "%" + ss[i] + "%";
                if (i == ss.length - 1) {
                    buffer.append("(sndttype like ?)");
                } else {
                    buffer.append("(sndttype like ?) or ");
                }
            }
            sql = "select distinct * from " + TABLE_NAME + " where "
                    + buffer.toString() + " order by floorid";
        } else {
            args = new String[] { "%" + sndttype + "%" };
            sql = "select distinct * from " + TABLE_NAME
                    + " where sndttype like ? order by floorid";
        }

        // Unlike the keyword search, this query runs outside the try, so a query failure
        // propagates to the caller.
        cursor = mIndoorDB.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                IndoorSearchResult r = new IndoorSearchResult();
                r.mFindId = cursor.getString(cursor.getColumnIndex("findid"));
                r.mNaviId = cursor.getString(cursor.getColumnIndex("naviid"));
                r.mBrandId = cursor.getString(cursor.getColumnIndex("brandid"));
                r.mSndtType = cursor.getString(cursor.getColumnIndex("sndttype"));
                r.mName = cursor.getString(cursor.getColumnIndex("name"));
                r.mAddress = cursor.getString(cursor.getColumnIndex("address"));
                r.mFloor = cursor.getInt(cursor.getColumnIndex("floorid"));
                resultList.add(r);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * check is database is open.
     * 
     * @return true if database is opened
     */
    public boolean isOpenDB() {
        return mIndoorDB != null && mIndoorDB.isOpen();
    }

    /**
     * close database.
     * 
     */
    public void closeDB() {
        if (mIndoorDB != null && mIndoorDB.isOpen()) {
            mIndoorDB.close();
        }
    }
}
