package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.ToolUtil.DateTool;

public class StockPostsReadRecordDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "StockPostsReadRecordDatabase";
    private static final int DATABASE_VERSION = 89;
    private static final String TABLE_NAME = "stock_post_record_table";
    private static final String KEY_STOCK_CODE = "stock_code";
    private static final String KEY_READ_TIME = "read_time";
    /**
     * Seconds in one day, so read times and post times are compared in seconds.
     */
    private static final int TIMESTAMP_DAY = 86400;

    public StockPostsReadRecordDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_STOCK_CODE + " TEXT PRIMARY KEY NOT NULL,"
                + KEY_READ_TIME + " INTEGER" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }


    public void updateHistoryBadge(String stockCode) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        db.beginTransaction();
        try {
            values.put(KEY_STOCK_CODE, stockCode);
            values.put(KEY_READ_TIME, DateTool.getCurrentTimeCalibrated());
            // CONFLICT_IGNORE returns -1 when a row for this code already exists; that row's read
            // time is then refreshed by the update below, giving insert-or-update in one
            // transaction.
            long insertResult = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if ((int) insertResult == -1) {
                db.update(TABLE_NAME, values, KEY_STOCK_CODE + "=?", new String[]{stockCode});
            }
            db.setTransactionSuccessful();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Counts posts newer than the last read time. allPostsTimeArray must be non-null and sorted
     * newest first, because counting stops at the first post that is not newer. An empty array or
     * an empty or null code gives 0.
     */
    public int getHistoryBadge(String stockCode, int[] allPostsTimeArray) {

        int badgeCount = 0;
        if (stockCode == null || stockCode.equals("") || allPostsTimeArray.length == 0) {
            return 0;
        }

        String selectedQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_STOCK_CODE + " =?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectedQuery, new String[]{stockCode});
        long postLastReadTime = 0;
        if (cursor.moveToFirst()) {
            do {
                postLastReadTime = cursor.getLong(1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        long todayCurrentTimeStamp = DateTool.getCurrentTimeCalibrated();
        // A stored read time of 0 counts as no record. Example: now = 1,000,000 gives a window
        // starting at 913,600.
        if (postLastReadTime == 0) {
            postLastReadTime = todayCurrentTimeStamp - TIMESTAMP_DAY; //沒有閱讀紀錄時，從一天前開始計算
        } else {
            // Example: a last read five days ago is raised to three days ago (now - 259,200), so
            // older posts are never counted.
            long threeDaysBefore = todayCurrentTimeStamp - 3 * TIMESTAMP_DAY;
            if (threeDaysBefore > postLastReadTime) {
                postLastReadTime = threeDaysBefore; //最後閱讀時間至多紀錄到三天前
            }
        }
        for (int postTime_i : allPostsTimeArray) {
            if (postTime_i > postLastReadTime) {
                badgeCount++;
            } else {
                break;
            }
        }
        return badgeCount;
    }

    /**
     * Deletes the rows only; the table stays.
     */
    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);

    }

}
