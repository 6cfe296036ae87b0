/*
 * Keeps a small SQLite history of searched stock codes, each stamped with the time of its latest
 * search. pushStockSearchedHistoryIntoDB writes or replaces the row for a code, then trims the
 * table to the ten newest rows inside the same transaction. getAllStockIndexSearchedHistoryFromDB
 * reads the codes back newest first. A schema version change drops and recreates the table, so
 * stored history does not survive an upgrade.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;

import java.util.ArrayList;
import java.util.List;

public class SearchStockHistoryDataBaseHandler extends SQLiteOpenHelper {
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 89;
    private static final String DATABASE_NAME = "SearchStockHistoryDatabase";
    private static final String TABLE_NAME = "search_stock_history_list";
    private static final String KEY_CODE = "code"; //pri_key
    private static final String KEY_NAME_EN = "name_en";
    private static final String KEY_NAME_ZH = "name_zh";
    private static final String KEY_NAME_CN = "name_cn";
    private static final String KEY_SEARCH_DATE = "search_date";


    public SearchStockHistoryDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                KEY_CODE + " TEXT PRIMARY KEY, " +
                KEY_NAME_EN + " TEXT, " +
                KEY_NAME_ZH + " TEXT, " +
                KEY_NAME_CN + " TEXT, " +
                KEY_SEARCH_DATE + " TEXT" +
                "); ";

        db.execSQL(CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }


    //Get the codes of all searched stocks, most recent first
    public List<BasicInfo> getAllStockIndexSearchedHistoryFromDB() {
        List<BasicInfo> StockIndexList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        // search_date is a TEXT column, so the order depends on the date strings sorting the same
        // way as the times they hold.
        sql.append("SELECT * FROM " + TABLE_NAME + " ORDER BY search_date DESC");
        Cursor returnCursor = db.rawQuery(sql.toString(), null);
        if (returnCursor.moveToFirst()) {
            do {

                    BasicInfo date = new BasicInfo();
                    // Only the code column is copied, at index 0 because it comes first in the
                    // CREATE TABLE order; the name fields stay unset on each returned BasicInfo.
                    date.setCode(returnCursor.getString(0));
                    StockIndexList.add(date);

            } while (returnCursor.moveToNext());
        }

        returnCursor.close();
        return StockIndexList;
    }



    public void pushStockSearchedHistoryIntoDB(BasicInfo stock) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            db.beginTransaction();

            try {
                // Only code and search_date are written. CONFLICT_REPLACE deletes the old row
                // before inserting, so a repeated code keeps no earlier values and gets a fresh
                // date, which moves it to the front of the list.
                values.put(KEY_CODE, stock.getCode());
                values.put(KEY_SEARCH_DATE, MiscellTool.getDateTime());

                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
                // The pruning uses the same db while the transaction is still open, so
                // endTransaction commits the new row and the deletion together.
                clearStockSearchOutOfTen(db);

            } catch (Exception e) {
                Log.e("SearchStockHistoryDB", "Failed to record stock search history", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }

            }


    }

    //Keep only the ten most recent searches
    public void clearStockSearchOutOfTen(SQLiteDatabase db){
        // The subquery keeps the codes with the ten latest search_date values and removes every
        // other row. With eleven rows, only the one with the earliest date is deleted; with ten or
        // fewer, nothing changes.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE code NOT IN " +
                " ( SELECT code" +
                " FROM " + TABLE_NAME + " ORDER BY search_date DESC LIMIT 10)");

    }

    public int getStockSearchHistoryTotalInDB() {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // Counts by loading every row into a cursor rather than with COUNT(*); an empty table
        // gives 0.
        count = cursor.getCount();

        cursor.close();

        return count;
    }

    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);

    }

}
