/*
 * Caches the full stock list in SQLite for search, keyed by code with three name columns, a
 * category and a suspended flag. updateStockBasicInfoInDB writes a whole batch in one transaction
 * and reports the outcome through DatabaseActionCallback. The two getters read every row back,
 * either as code and names only or with category and suspended status as well.
 * deleteStockForSearchList removes one code. Upgrading the version drops the table, so the list
 * must be written again afterward.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class StockBasicInfoDataBaseHandler extends SQLiteOpenHelper {
    /**
     * The value 89 is shared with the search history handlers, but each class opens its own
     * database file, so changing one does not affect the others.
     */
    private static final int DATABASE_VERSION = 89;

    private static final String DATABASE_NAME = "StockSearchDatabase";
    private static final String TABLE_NAME = "stock_basic_info_list";
    private static final String KEY_CODE = "code"; //pri_key
    private static final String KEY_NAME_EN = "name_en";
    private static final String KEY_NAME_ZH = "name_zh";
    private static final String KEY_NAME_CN = "name_cn";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SUSPENDED = "suspended";



    public StockBasicInfoDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_CODE + " TEXT PRIMARY KEY," + KEY_NAME_EN + " TEXT,"
                + KEY_NAME_ZH + " TEXT," + KEY_NAME_CN + " TEXT,"
                + KEY_CATEGORY + " TEXT," + KEY_SUSPENDED + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }


    /**
     * Adds or replaces every stock in one transaction. The callback fires only after all rows are
     * written. Any exception before that, such as a stock with a null name, rolls back the whole
     * batch and calls isFailed instead.
     */
    public void updateStockBasicInfoInDB(Context context, List<StockBasicInfo> basicInfoList, final DatabaseActionCallback callback) {
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues is reused for every stock. Each iteration sets all six keys, so
        // nothing carries over from the previous row.
        ContentValues values = new ContentValues();
        boolean markedSuccessful = false;
        db.beginTransaction();

    /*
     * Batch insert in a single transaction; rows with an existing code are replaced.
     */

        try {
            for (StockBasicInfo stock : basicInfoList) {

                values.put(KEY_CODE, stock.getCode());
                values.put(KEY_NAME_EN, stock.getName().getEn());
                values.put(KEY_NAME_ZH, stock.getName().getZh());
                values.put(KEY_NAME_CN, stock.getName().getCn());
                values.put(KEY_CATEGORY, stock.getCategory());
                values.put(KEY_SUSPENDED, stock.getSuspended());

                // CONFLICT_REPLACE lets a code repeated within the batch, or one already stored,
                // overwrite the earlier row, so the last entry for a code wins.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
            // The flag marks the case where callback.isSuccessful itself throws: then isFailed is
            // not called and the batch still commits at endTransaction.
            markedSuccessful = true;
            callback.isSuccessful();

        } catch (Exception e) {
            if (!markedSuccessful) {
                callback.isFailed();
            }
        } finally {
            db.endTransaction();
            db.close();
        }


    }

    /**
     * Returns StockBasicInfo objects typed as BasicInfo, with only the code and names filled in;
     * category and suspended are not set.
     */
    public List<BasicInfo> getStockBasicInfoForSearchList() {
        List<BasicInfo> stockList = new ArrayList<BasicInfo>();
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        // There is no ORDER BY, so rows come back in whatever order SQLite scans the table.
        sql.append("SELECT * FROM " + TABLE_NAME);
        Cursor returnCursor = db.rawQuery(sql.toString(), null);
        if (returnCursor.moveToFirst()) {
            do {

                Name name = new Name();
                name.setEn(returnCursor.getString(1));
                name.setZh(returnCursor.getString(2));
                name.setCn(returnCursor.getString(3));

                BasicInfo stock = new StockBasicInfo();
                stock.setCode(returnCursor.getString(0));
                stock.setName(name);

                stockList.add(stock);

            } while (returnCursor.moveToNext());
        }

        returnCursor.close();
        return stockList;
    }

    public List<StockBasicInfo> getAllStockForSearchList() {
        List<StockBasicInfo> stockList = new ArrayList<StockBasicInfo>();
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM " + TABLE_NAME);
        Cursor returnCursor = db.rawQuery(sql.toString(), null);
        if (returnCursor.moveToFirst()) {
            do {

                Name name = new Name();
                name.setEn(returnCursor.getString(1));
                name.setZh(returnCursor.getString(2));
                name.setCn(returnCursor.getString(3));

                StockBasicInfo stock = new StockBasicInfo();
                stock.setCode(returnCursor.getString(0));
                stock.setName(name);
                stock.setCategory(returnCursor.getString(4));
                // suspended is stored in a TEXT column and read with getInt, and SQLite converts
                // the numeric text on read.
                stock.setSuspended(returnCursor.getInt(5));
                stockList.add(stock);

            } while (returnCursor.moveToNext());
        }

        returnCursor.close();
        return stockList;
    }



    /**
     * Counts using the cursor's row count over SELECT *, which returns 0 for an empty table.
     */
    public int getStockBasicInfoListInDBCount() {
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    public void deleteStockForSearchList(String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting a code that is not present changes nothing. The database is closed afterward,
        // so later calls reopen it.
        db.delete(TABLE_NAME, KEY_CODE + " =? ", new String[] { code });
        db.close();
    }


    /**
     * The method is use to return correct number of placeholder according to the size of list for raw query.
     */
    private String makePlaceholders(int len) {
        // A length below 1 throws, because an SQL IN list with no placeholders is invalid.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity len*2-1 equals the exact result length: for len 3 the output is
            // "?,?,?", five characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }


}
