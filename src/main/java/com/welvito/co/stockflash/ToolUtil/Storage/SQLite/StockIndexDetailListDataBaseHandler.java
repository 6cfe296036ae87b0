/*
 * Caches stock index quotes in one SQLite table keyed by index code, and reads the whole table
 * back. updateStockIndexInfoListIntoDB upserts every given index in a single transaction and
 * reports the result through a DatabaseActionCallback. getStockIndexInfoListFromDB rebuilds Index
 * objects from each row by column position. Both depend on the column order set in onCreate, and
 * any schema version change discards all cached rows.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.StockIndexInfo;

import java.util.ArrayList;
import java.util.List;

public class StockIndexDetailListDataBaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "StockIndexDetailDatabase";
    private static final int DATABASE_VERSION = 89;
    private static final String TABLE_NAME = "stock_index_detail";
    private static final String KEY_CODE = "indice_code";
    private static final String KEY_VAL = "val";
    private static final String KEY_CHG = "chg";
    private static final String KEY_CHG_PCT = "chg_pct";
    private static final String KEY_HIGH_VAL =  "high_val";
    private static final String KEY_LOW_VAL = "low_val";
    private static final String KEY_LAST_UPDATE =  "last_update";

    public StockIndexDetailListDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column is TEXT. The reader depends on SQLite converting stored text to
        // numbers when getFloat, getDouble or getLong is called.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_CODE + " TEXT PRIMARY KEY,"
                + KEY_VAL + " TEXT,"
                + KEY_CHG + " TEXT,"
                + KEY_CHG_PCT + " TEXT,"
                + KEY_HIGH_VAL + " TEXT,"
                + KEY_LOW_VAL + " TEXT,"
                + KEY_LAST_UPDATE + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // There is no migration: upgrading from any older version leaves an empty table.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }


    public void updateStockIndexInfoListIntoDB(List<StockIndexInfo.Index> indexList, final DatabaseActionCallback callback) {
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues object is reused for every row. This works because each iteration
        // overwrites all seven keys, so nothing carries over from the previous index.
        ContentValues values = new ContentValues();
        boolean markedSuccessful = false;
        db.beginTransaction();
        try {
            for (StockIndexInfo.Index index : indexList) {
                values.put(KEY_CODE, index.getStockCode());
                values.put(KEY_VAL, index.getVal());
                values.put(KEY_CHG, index.getChg());
                values.put(KEY_CHG_PCT, index.getChgPct());
                values.put(KEY_HIGH_VAL, index.getHighVal());
                values.put(KEY_LOW_VAL, index.getLowVal());
                values.put(KEY_LAST_UPDATE, index.getLastUpdate());
                // CONFLICT_REPLACE makes this an upsert: an existing code's row is replaced, so a
                // list that repeats a code keeps its last entry.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            // The flag stops isFailed from being called when the exception comes from isSuccessful
            // itself, after the commit was already marked.
            markedSuccessful = true;
            callback.isSuccessful();

        } catch (Exception e) {
            // Failures before the commit mark call isFailed; the unfinished transaction is rolled back below
            if (!markedSuccessful) {
                callback.isFailed();
            }
        } finally {
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful was reached. Otherwise
                // every insert from this call is undone, and the table is left as it was.
                db.endTransaction();
                db.close();
            }
        }
    }


    public List<StockIndexInfo.Index> getStockIndexInfoListFromDB() {
        List<StockIndexInfo.Index> indexList = new ArrayList<>();
        String selectAllQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                StockIndexInfo.Index index = new StockIndexInfo.Index();
                // Positions follow the onCreate order: 0 code, 1 val, 2 chg, 3 chg_pct, 4
                // high_val, 5 low_val, 6 last_update.
                index.setStockCode(cursor.getString(0));
                index.setVal(cursor.getFloat(1));
                index.setChg(cursor.getDouble(2));
                index.setChgPct(cursor.getDouble(3));
                index.setHighVal(cursor.getDouble(4));
                index.setLowVal(cursor.getDouble(5));
                index.setLastUpdate(cursor.getLong(6));
                indexList.add(index);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return indexList;
    }

}
