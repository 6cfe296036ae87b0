/*
 * Caches basic information about stock indices in a separate SQLite database keyed by index code.
 * Each row holds a name, a tag and a short name in three languages, plus a color.
 * updateStockIndexBasicInfoInDB writes a whole list in one transaction and records the refresh
 * time in SystemCache. getIndexBasicInfoList and getStockIndexCodeListInDB read the rows back by
 * column position, and raising the version drops and recreates the table.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.IndexBasicInfo;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.util.ArrayList;
import java.util.List;

public class StockIndexBasicInfoDataBaseHandler extends SQLiteOpenHelper {

    //====================================================================================================================================================================
    // STATIC FINAL VALUE
    private static final int DATABASE_VERSION = 89;
    private static final String DATABASE_NAME = "StockIndexDatabase";
    private static final String TABLE_NAME = "stock_index_info_list";
    /**
     * The primary key on code makes the CONFLICT_REPLACE insert overwrite an index that is already
     * stored.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_NAME_EN = "name_en";
    private static final String KEY_NAME_ZH = "name_zh";
    private static final String KEY_NAME_CN = "name_cn";
    private static final String KEY_TAG_EN = "tag_en";
    private static final String KEY_TAG_ZH = "tag_zh";
    private static final String KEY_TAG_CN = "tag_cn";
    private static final String KEY_COLOR = "color";
    private static final String KEY_SHORT_NAME_EN = "short_name_en";
    private static final String KEY_SHORT_NAME_ZH = "short_name_zh";
    private static final String KEY_SHORT_NAME_CN = "short_name_cn";

    public StockIndexBasicInfoDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order sets the positions used by getIndexBasicInfoList: 0 is the code, 1 to 3 the
        // names, 4 to 6 the tags, 7 the color and 8 to 10 the short names.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_CODE + " TEXT PRIMARY KEY," + KEY_NAME_EN + " TEXT,"
                + KEY_NAME_ZH + " TEXT," + KEY_NAME_CN + " TEXT,"
                + KEY_TAG_EN + " TEXT," + KEY_TAG_ZH + " TEXT,"
                + KEY_TAG_CN + " TEXT," + KEY_COLOR + " TEXT,"
                + KEY_SHORT_NAME_EN + " TEXT," + KEY_SHORT_NAME_ZH + " TEXT,"
                + KEY_SHORT_NAME_CN + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * ALL CRUD( Create, Read, Update, Delete ) Operations
     */




    /**
     * Insert / Create New List of Stock Index information into DB
     * @param context
     * @param indexBasicInfoList
     * @param finishedInterface
     */
    public void updateStockIndexBasicInfoInDB(Context context, final List<IndexBasicInfo> indexBasicInfoList, DatabaseActionCallback finishedInterface) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The values are reused without clear, which is safe only because all eleven keys are put
        // on every pass; a key added conditionally would carry over from the previous index.
        ContentValues values = new ContentValues();

        boolean markedSuccessful = false;
        db.beginTransaction();
        try {
            for (IndexBasicInfo indexBasicInfo: indexBasicInfoList) {
                values.put(KEY_CODE, indexBasicInfo.getCode());
                // getName, getTag and getShortName must be non-null. A null throws before
                // setTransactionSuccessful, so the batch is rolled back and isFailed runs.
                values.put(KEY_NAME_EN, indexBasicInfo.getName().getEn());
                values.put(KEY_NAME_ZH, indexBasicInfo.getName().getZh());
                values.put(KEY_NAME_CN, indexBasicInfo.getName().getCn());
                values.put(KEY_TAG_EN, indexBasicInfo.getTag().getEn());
                values.put(KEY_TAG_ZH, indexBasicInfo.getTag().getZh());
                values.put(KEY_TAG_CN, indexBasicInfo.getTag().getCn());
                values.put(KEY_COLOR, indexBasicInfo.getColor());
                values.put(KEY_SHORT_NAME_EN, indexBasicInfo.getShortName().getEn());
                values.put(KEY_SHORT_NAME_ZH, indexBasicInfo.getShortName().getZh());
                values.put(KEY_SHORT_NAME_CN, indexBasicInfo.getShortName().getCn());

                // Replaces any existing row with the same code, so sending the full list again
                // refreshes each index in place.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
            markedSuccessful = true;

            // The refresh time is recorded only after every row was inserted. If this call or
            // isSuccessful throws, markedSuccessful is already true, so no callback runs, yet the
            // finally block still commits the rows.
            SystemCache.setStockIndicesBasicInfoListLastUpdateTime(context, DateTool.getCurrentUnixTimestamp());

            // This call comes after setTransactionSuccessful, so an exception thrown from the
            // callback does not roll back the inserts. A failure before that calls isFailed.
            finishedInterface.isSuccessful();
        } catch (Exception e) {
            // Reached only for failures in the insert loop; endTransaction then rolls back all
            // inserts from this call.
            if (!markedSuccessful) {
                finishedInterface.isFailed();
            }
        } finally {
            if (db != null) {
                // The transaction must be ended before close; both run whether the batch succeeded
                // or failed.
                db.endTransaction();
                db.close();
            }
        }

    }

    /**
     * Get list of stockIndexBasicInfoList from DB
     * @return IndexBasicInfo List
     */
    public List<IndexBasicInfo> getIndexBasicInfoList() {
        List<IndexBasicInfo> stockIndexBasicInfoList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Name name = new Name();
                // Each group of three columns is read into its own Name object; position 7, the
                // color, sits between the tags and the short names.
                name.setEn(cursor.getString(1));
                name.setZh(cursor.getString(2));
                name.setCn(cursor.getString(3));

                Name tag = new Name();
                tag.setEn(cursor.getString(4));
                tag.setZh(cursor.getString(5));
                tag.setCn(cursor.getString(6));

                Name shortName = new Name();
                shortName.setEn(cursor.getString(8));
                shortName.setZh(cursor.getString(9));
                shortName.setCn(cursor.getString(10));

                IndexBasicInfo indexBasicInfo = new IndexBasicInfo();
                indexBasicInfo.setCode(cursor.getString(0));
                indexBasicInfo.setName(name);
                indexBasicInfo.setTag(tag);
                indexBasicInfo.setColor(cursor.getString(7));
                indexBasicInfo.setShortName(shortName);

                stockIndexBasicInfoList.add(indexBasicInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return stockIndexBasicInfoList;
    }


    /**
     * Get COUNTS OF StockIndexBasicInfoList IN Database
     * @return int
     */
    public int getStockIndexBasicInfoListInDBCount(){
        int count;

        SQLiteDatabase db = this.getReadableDatabase();

        // Counts rows through the cursor size, so the result is 0 when the table is empty.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Get array List of stockIndexCodeList from DB
     * @return
     */
    public String[] getStockIndexCodeListInDB(){
        List<String> stockIndexCodeList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM " +  TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                // Position 0 is the code column; an empty table yields an empty array rather than
                // null.
                stockIndexCodeList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return stockIndexCodeList.toArray(new String[0]);
    }


}
