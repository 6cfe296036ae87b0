/*
 * Caches per-stock quote details in a local SQLite table keyed by stock code, and reports which
 * codes need a refresh. updateStockDetailListIntoDB writes a batch in one transaction. It takes
 * the three language names from the shared map in System, not from the stock objects. The read
 * methods rebuild StockInfo.Stock objects from rows by column position. The two freshness methods
 * build a window covering the last hour in Unix seconds and store its bounds in the shared static
 * fields; a code counts as outdated when no row for it has an update_time inside that window.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every instance opens the same database file by name, so rows written through one instance are
 * seen by all of them; the two static timestamp fields are also shared across instances.
 */
public class StockDetailListDataBaseHandler extends SQLiteOpenHelper {

    //====================================================================================================================================================================
    private static final long TWENTY_MINUTES = 60 * 60 * 1000;
    //====================================================================================================================================================================
    // STATIC FINAL VALUE
    private static final int DATABASE_VERSION = 89;
    private static final String DATABASE_NAME = "StockDetailDatabase";
    private static final String TABLE_NAME = "stock_detail";
    /**
     * The primary-key column: at most one row per code, which is what lets the CONFLICT_REPLACE
     * insert in updateStockDetailListIntoDB act as an upsert.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SUSPENDED = "suspended";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_PRICE = "price";
    private static final String KEY_OPEN_PRICE = "open_price";
    private static final String KEY_HIGH_PRICE = "high_price";
    private static final String KEY_LOW_PRICE = "low_price";
    private static final String KEY_PREV_PRICE = "prev_price";
    private static final String KEY_TURNOVER = "turnover";
    private static final String KEY_MARKET_CAP = "market_cap";
    private static final String KEY_PE_RATIO = "pe_ratio";
    private static final String KEY_PB_RATIO = "pb_ratio";
    private static final String KEY_DIVIDEND = "dividend";
    private static final String KEY_DIVIDEND_YIELD = "dividend_yield";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_LOT_SIZE = "lot_size";
    private static final String KEY_SUPPORT_DOWN_COUNTS = "support_down_counts";
    private static final String KEY_SUPPORT_UP_COUNTS = "support_up_counts";
    private static final String KEY_NAME_EN = "name_en";
    private static final String KEY_NAME_ZH = "name_zh";
    private static final String KEY_NAME_CN = "name_cn";
    //====================================================================================================================================================================
    // VARIABLE
    private static long DELAYTIME_CUT_OFF_TIME_FROM_NOW;
    private static long CURRENT_TIMESTAMP;





    /**
     * Constructor
     * @param context Context
     */
    public StockDetailListDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here sets the cursor positions 0 to 21 that every SELECT * reader uses,
        // so a new column must go at the end or every reader's indices must shift with it. All
        // columns are declared TEXT, whatever Java type is stored in them.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_CODE + " TEXT PRIMARY KEY," + KEY_CATEGORY + " TEXT,"
                + KEY_SUSPENDED + " TEXT," + KEY_UPDATE_TIME + " TEXT,"
                + KEY_PRICE + " TEXT," + KEY_OPEN_PRICE + " TEXT,"
                + KEY_HIGH_PRICE + " TEXT," + KEY_LOW_PRICE + " TEXT,"
                + KEY_PREV_PRICE + " TEXT," + KEY_TURNOVER + " TEXT,"
                + KEY_MARKET_CAP + " TEXT," + KEY_PE_RATIO + " TEXT,"
                + KEY_PB_RATIO + " TEXT," + KEY_DIVIDEND + " TEXT,"
                + KEY_DIVIDEND_YIELD + " TEXT," + KEY_VOLUME + " TEXT,"
                + KEY_LOT_SIZE + " TEXT," + KEY_SUPPORT_DOWN_COUNTS + " TEXT,"
                + KEY_SUPPORT_UP_COUNTS + " TEXT," + KEY_NAME_EN + " TEXT,"
                + KEY_NAME_ZH + " TEXT," + KEY_NAME_CN + " TEXT" + ")";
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
     * Delete stock list
     */
    public void deleteStockInStockDetailListFromLocalDB(String stockCode) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The code is bound as a selection argument; a code with no row deletes nothing and raises
        // no error.
        db.delete(TABLE_NAME, KEY_CODE + " =? ", new String[]{stockCode});

        db.close();
    }


    /**
     * Delete StockDetailList
     */
    public void deleteAllStockDetailList() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row but keeps the table, unlike dropTable, so reads and writes keep
        // working and simply see an empty cache.
        db.execSQL("delete from " + TABLE_NAME);

        db.close();
    }

    /**
     * Drop Table
     */
    public void dropTable(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes the table itself; this call does not rerun onCreate, so later queries against
        // stock_detail have no table to read until it is created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        db.close();
    }

    /**
     * GET COUNTS OF STOCKS IN STOCK LIST FROM LOCAL DB
     */
    public int getStockDetailListInDBCount(){
        int count;

        SQLiteDatabase db = this.getReadableDatabase();

        // The count comes from the size of a full SELECT cursor, so it is 0 for an empty table and
        // costs a scan of every row.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Reads every row with no WHERE clause, so the result matches getStockDetailListFromLocalDB:
     * one Stock per stored code, or an empty list.
     */
    public List<StockInfo.Stock> getStockDetailListByStockCodeListFromLocalDB() {
        List<StockInfo.Stock> stockDetailListString = new ArrayList<>();

        Name stockName = new Name();

        SQLiteDatabase db = this.getWritableDatabase();
        StockInfo.Stock stockDetail = null;
        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                stockDetail = new StockInfo.Stock();
                // Positions follow the onCreate column order: 0 is the code, 3 the update time, 4
                // to 8 the prices, 17 and 18 the down and up support counts, and 19 to 21 the
                // English, zh and cn names.
                stockDetail.setStockCode(cursor.getString(0));
                stockDetail.setCategory(cursor.getString(1));
                stockDetail.setSuspended(cursor.getInt(2));
                stockDetail.setUpdateTime(cursor.getLong(3));
                stockDetail.setPrice(cursor.getFloat(4));
                stockDetail.setOpenPrice(cursor.getFloat(5));
                stockDetail.setHighPrice(cursor.getFloat(6));
                stockDetail.setLowPrice(cursor.getFloat(7));
                stockDetail.setPrevPrice(cursor.getFloat(8));
                stockDetail.setTurnover(cursor.getDouble(9));
                stockDetail.setMarketCap(cursor.getDouble(10));
                stockDetail.setPeRatio(cursor.getDouble(11));
                stockDetail.setPbRatio(cursor.getDouble(12));
                stockDetail.setDividend(cursor.getDouble(13));
                stockDetail.setDividendYield(cursor.getDouble(14));
                stockDetail.setVolume(cursor.getDouble(15));
                stockDetail.setLotSize(cursor.getFloat(16));
                // The two counts are packed back into the two-element array [down, up] that
                // updateStockDetailListIntoDB splits into two columns.
                stockDetail.setSupportCounts(new int[]{cursor.getInt(17), cursor.getInt(18)});

                stockName = new Name();
                stockName.setEn(cursor.getString(19));
                stockName.setZh(cursor.getString(20));
                stockName.setCn(cursor.getString(21));
                stockDetail.setName(stockName);

                stockDetailListString.add(stockDetail);
            } while (cursor.moveToNext());

        }

        cursor.close();

        return stockDetailListString;
    }

    /**
     * Get all stock from Local database as List
     * @return
     */
    public List<StockInfo.Stock> getStockDetailListFromLocalDB() {
        List<StockInfo.Stock> stockDetailListString = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        StockInfo.Stock stockDetail = null;
        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list, never
        // null, is returned.
        if (cursor.moveToFirst()) {
            do {
                stockDetail = new StockInfo.Stock();
                stockDetail.setStockCode(cursor.getString(0));
                stockDetail.setCategory(cursor.getString(1));
                stockDetail.setSuspended(cursor.getInt(2));
                stockDetail.setUpdateTime(cursor.getLong(3));
                stockDetail.setPrice(cursor.getFloat(4));
                stockDetail.setOpenPrice(cursor.getFloat(5));
                stockDetail.setHighPrice(cursor.getFloat(6));
                stockDetail.setLowPrice(cursor.getFloat(7));
                stockDetail.setPrevPrice(cursor.getFloat(8));
                stockDetail.setTurnover(cursor.getDouble(9));
                stockDetail.setMarketCap(cursor.getDouble(10));
                stockDetail.setPeRatio(cursor.getDouble(11));
                stockDetail.setPbRatio(cursor.getDouble(12));
                stockDetail.setDividend(cursor.getDouble(13));
                stockDetail.setDividendYield(cursor.getDouble(14));
                stockDetail.setVolume(cursor.getDouble(15));
                stockDetail.setLotSize(cursor.getFloat(16));
                // Rebuilds the same [down, up] support-count array that the writer split from
                // index 0 and index 1.
                stockDetail.setSupportCounts(new int[]{cursor.getInt(17), cursor.getInt(18)});

                Name name = new Name();
                name.setEn(cursor.getString(19));
                name.setZh(cursor.getString(20));
                name.setCn(cursor.getString(21));

                stockDetail.setName(name);

                stockDetailListString.add(stockDetail);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return stockDetailListString;
    }



    /**
     * Get detail of one stock from Local database
     * @param stockCode
     * @return
     */
    public StockInfo.Stock getStockInfoFromDBByStockCode(String stockCode) {

        // With no row for stockCode the cursor is closed and null is returned.
        SQLiteDatabase db = this.getReadableDatabase();

        StockInfo.Stock stockDetail = new StockInfo.Stock();

        Name name = new Name();


        // The columns are listed in the same order as the table, so positions 0 to 21 line up with
        // the other readers.
        Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_CODE, KEY_CATEGORY, KEY_SUSPENDED,
                        KEY_UPDATE_TIME, KEY_PRICE, KEY_OPEN_PRICE,
                        KEY_HIGH_PRICE, KEY_LOW_PRICE, KEY_PREV_PRICE,
                        KEY_TURNOVER, KEY_MARKET_CAP, KEY_PE_RATIO,
                        KEY_PB_RATIO, KEY_DIVIDEND, KEY_DIVIDEND_YIELD,
                        KEY_VOLUME, KEY_LOT_SIZE, KEY_SUPPORT_DOWN_COUNTS,
                        KEY_SUPPORT_UP_COUNTS, KEY_NAME_EN, KEY_NAME_ZH,
                        KEY_NAME_CN }, KEY_CODE + "=?",
                new String[] { stockCode }, null, null, null);
        // moveToFirst returns false when no row matches the code, which leads to the early return
        // described above.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        stockDetail.setStockCode(cursor.getString(0));
        stockDetail.setCategory(cursor.getString(1));
        stockDetail.setSuspended(cursor.getInt(2));
        stockDetail.setUpdateTime(cursor.getLong(3));
        stockDetail.setPrice(cursor.getFloat(4));
        stockDetail.setOpenPrice(cursor.getFloat(5));
        stockDetail.setHighPrice(cursor.getFloat(6));
        stockDetail.setLowPrice(cursor.getFloat(7));
        stockDetail.setPrevPrice(cursor.getFloat(8));
        stockDetail.setTurnover(cursor.getDouble(9));
        stockDetail.setMarketCap(cursor.getDouble(10));
        stockDetail.setPeRatio(cursor.getDouble(11));
        stockDetail.setPbRatio(cursor.getDouble(12));
        stockDetail.setDividend(cursor.getDouble(13));
        stockDetail.setDividendYield(cursor.getDouble(14));
        stockDetail.setVolume(cursor.getDouble(15));
        stockDetail.setLotSize(cursor.getFloat(16));
        // Only the first matching row is read; the primary key on code allows no second one.
        stockDetail.setSupportCounts(new int[]{cursor.getInt(17), cursor.getInt(18)});

        name.setEn(cursor.getString(19));
        name.setZh(cursor.getString(20));
        name.setCn(cursor.getString(21));

        stockDetail.setName(name);

        cursor.close();

        return stockDetail;
    }

    /**
     * CREATE / UPDATE StockDetail In DATABASE
     * @param stockDetailList
     */
    public void updateStockDetailListIntoDB(final List<StockInfo.Stock> stockDetailList, DatabaseActionCallback finishedInterface) {
        // One ContentValues is reused for every stock. It is cleared at the start of each stock, so
        // no value carries over from the previous iteration.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        boolean markedSuccessful = false;

        db.beginTransaction();
        try {
            // Each stock becomes one insert; the whole list shares one transaction, so either all
            // rows are committed or none are.
            for (StockInfo.Stock stockDetail : stockDetailList) {
                values.clear();
                values.put(KEY_CODE, stockDetail.getStockCode());
                values.put(KEY_CATEGORY, stockDetail.getCategory());
                values.put(KEY_SUSPENDED, stockDetail.getSuspended());
                values.put(KEY_UPDATE_TIME, stockDetail.getUpdateTime());
                values.put(KEY_PRICE, stockDetail.getPrice());
                values.put(KEY_OPEN_PRICE, stockDetail.getOpenPrice());
                values.put(KEY_HIGH_PRICE, stockDetail.getHighPrice());
                values.put(KEY_LOW_PRICE, stockDetail.getLowPrice());
                values.put(KEY_PREV_PRICE, stockDetail.getPrevPrice());
                values.put(KEY_TURNOVER, stockDetail.getTurnover());
                values.put(KEY_MARKET_CAP, stockDetail.getMarketCap());
                values.put(KEY_PE_RATIO, stockDetail.getPeRatio());
                values.put(KEY_PB_RATIO, stockDetail.getPbRatio());
                values.put(KEY_DIVIDEND, stockDetail.getDividend());
                values.put(KEY_DIVIDEND_YIELD, stockDetail.getDividendYield());
                values.put(KEY_VOLUME, stockDetail.getVolume());
                values.put(KEY_LOT_SIZE, stockDetail.getLotSize());
                // getSupportCounts must return at least two elements: index 0 is stored as the
                // down count and index 1 as the up count.
                values.put(KEY_SUPPORT_DOWN_COUNTS, stockDetail.getSupportCounts()[0]);
                values.put(KEY_SUPPORT_UP_COUNTS, stockDetail.getSupportCounts()[1]);
                
                // Names come from the System map, cast to BasicInfo, and not from stockDetail. If
                // the code is absent from the map, the cleared values have no name keys, and the
                // REPLACE writes a whole new row. Example: a row first saved with names and later
                // updated while the code is missing from the map ends up with NULL in all three
                // name columns.
                if(System.getStockCodeObjectHashMap().containsKey(stockDetail.getStockCode())){
                    values.put(KEY_NAME_EN, ((BasicInfo) System.getStockCodeObjectHashMap().get(stockDetail.getStockCode())).getName().getEn());
                    values.put(KEY_NAME_ZH, ((BasicInfo) System.getStockCodeObjectHashMap().get(stockDetail.getStockCode())).getName().getZh());
                    values.put(KEY_NAME_CN, ((BasicInfo) System.getStockCodeObjectHashMap().get(stockDetail.getStockCode())).getName().getCn());
                }


                // CONFLICT_REPLACE turns a duplicate code into a replacement of the old row, so
                // re-sending a stock overwrites it.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            markedSuccessful = true;
            // Runs after the transaction is marked successful but before endTransaction commits
            // it. Any exception in the loop skips both this call and the commit; the catch then
            // calls isFailed instead.
            finishedInterface.isSuccessful();
        } catch (Exception e) {
            // isFailed runs only when the exception came before setTransactionSuccessful.
            // endTransaction in finally then rolls back every row already inserted in this batch,
            // not just the failing one.
            if (!markedSuccessful) {
                finishedInterface.isFailed();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Get List of Stock detail by stock code as List from local DB
     * @param stockCodeList
     * @return
     */
    public List<StockInfo.Stock> getStockDetailListFromDBByStockCodeList(String[] stockCodeList) {
        // The array holds 2n bind arguments: the IN list takes the first n, and the second copy
        // serves the ORDER BY text built from the same count.
        String[] mergeStockCodeList = new String[stockCodeList.length * 2];

        //============================================================================================
        // prepare the argument which need pass through rawQuery()
        for(int i = 0; i < mergeStockCodeList.length; i++){
            // The index wraps after n. Example with codes [A, B, C]: i = 0 to 2 copy A, B, C; i =
            // 3 to 5 map to 0 to 2, giving [A, B, C, A, B, C].
            mergeStockCodeList[i] = stockCodeList[i < stockCodeList.length ? i : i-stockCodeList.length];
        }

        SQLiteDatabase db = this.getReadableDatabase();

        List<StockInfo.Stock> stockDetailListString = new ArrayList<>();

        // The IN clause keeps only the requested codes, and the ORDER BY text from MiscellTool
        // sets the order of the returned rows.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_CODE + " IN " + "(" +
                MiscellTool.makePlaceholders(stockCodeList.length) + ") " +
                "ORDER BY " + MiscellTool.makeOrderQueryString(KEY_CODE, stockCodeList.length);

        UITool.DebugLog("StockDetailListDataBaseHandler", "getStockDetailListFromDBByStockCodeList query: ", query);

        // rawQuery binds the arguments to the question marks from left to right, so the IN
        // placeholders take the first half of mergeStockCodeList.
        Cursor cursor = db.rawQuery(query, mergeStockCodeList);
        StockInfo.Stock stockDetail = null;

        // Codes with no stored row produce nothing, so the list can be shorter than stockCodeList.
        if (cursor.moveToFirst()) {
            do {
                UITool.DebugLog("StockDetailListDataBaseHandler", "TEST ", cursor.getString(0));
                stockDetail = new StockInfo.Stock();

                stockDetail.setStockCode(cursor.getString(0));
                stockDetail.setCategory(cursor.getString(1));
                stockDetail.setSuspended(cursor.getInt(2));
                stockDetail.setUpdateTime(cursor.getLong(3));
                stockDetail.setPrice(cursor.getFloat(4));
                stockDetail.setOpenPrice(cursor.getFloat(5));
                stockDetail.setHighPrice(cursor.getFloat(6));
                stockDetail.setLowPrice(cursor.getFloat(7));
                stockDetail.setPrevPrice(cursor.getFloat(8));
                stockDetail.setTurnover(cursor.getDouble(9));
                stockDetail.setMarketCap(cursor.getDouble(10));
                stockDetail.setPeRatio(cursor.getDouble(11));
                stockDetail.setPbRatio(cursor.getDouble(12));
                stockDetail.setDividend(cursor.getDouble(13));
                stockDetail.setDividendYield(cursor.getDouble(14));
                stockDetail.setVolume(cursor.getDouble(15));
                stockDetail.setLotSize(cursor.getFloat(16));
                stockDetail.setSupportCounts(new int[]{cursor.getInt(17), cursor.getInt(18)});

                Name name = new Name();
                name.setEn(cursor.getString(19));
                name.setZh(cursor.getString(20));
                name.setCn(cursor.getString(21));

                stockDetail.setName(name);

                stockDetailListString.add(stockDetail);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return stockDetailListString;
    }

    /**
     * HashMap.get returns null when the code is not a key, so this returns null for unknown codes.
     */
    private String getStockNameByStockCode(HashMap<String, String> stockCodeNameMap, String stockCode){
        UITool.DebugLog("getStockNameByStockCode", "getStockNameByStockCode", stockCodeNameMap.get(stockCode));
        return stockCodeNameMap.get(stockCode);
    }

    /**
     * Check if the stock store in DB is outdated or not
     * @return TRUE if Outdated
     *         FALSE if Not Outdated
     */
    public boolean checkStockOutdatedFromDBByStockCode(String stockCode){
        // The window runs from one hour ago to now. Both ends are converted to whole Unix seconds
        // below, so a stored update_time only matches if it is also in seconds.
        Date current = new Date();
        Date cutOffTime = new Date(current.getTime() - TWENTY_MINUTES);

        CURRENT_TIMESTAMP = current.getTime() / 1000;
        DELAYTIME_CUT_OFF_TIME_FROM_NOW = cutOffTime.getTime() / 1000;

        SQLiteDatabase db = this.getReadableDatabase();


        // Only the code is bound; the two bounds are concatenated in as numbers. BETWEEN includes
        // both ends. Example: now = 10,000 s gives 6,400 to 10,000, so a row updated at 6,400
        // still counts as fresh.
        String mquery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_CODE + " =? AND " + KEY_UPDATE_TIME + " BETWEEN " + DELAYTIME_CUT_OFF_TIME_FROM_NOW + " AND " + CURRENT_TIMESTAMP;

        Cursor cursor = db.rawQuery(mquery, new String[]{stockCode});

        boolean isOutdated = false;
        // An empty cursor means either no row for the code or a row last updated outside the
        // window; both cases report outdated.
        if(cursor.getCount() <= 0){
            isOutdated = true;
        }

        cursor.close();

        return isOutdated;
    }

    /**
     * Get Outdated stock code list by ArrayList<>, store it as String List
     * @param stockCodeList
     * @return Stock code list outdated
     */
    public String[] getStockCodeOutdatedListFromDBByUnionStockCodeList(String[] stockCodeList){

        // If no stock stored in DB, return original list
        if(getStockDetailListInDBCount() == 0){
            // With an empty table every code is outdated, so the caller's own array object is
            // returned unchanged, without a query.
            return stockCodeList;
        }
        // Get the cut-off date (one hour ago), transform it into timestamp (second)
        Date current = new Date();
        Date cutOffTime = new Date(current.getTime() - TWENTY_MINUTES);

        CURRENT_TIMESTAMP = current.getTime() / 1000;
        DELAYTIME_CUT_OFF_TIME_FROM_NOW = cutOffTime.getTime() / 1000;

        SQLiteDatabase db = this.getReadableDatabase();


        // One placeholder per code; stockCodeList is passed as the bind arguments, so its length
        // must equal the placeholder count that makePlaceholders produces.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_CODE + " IN " + "(" +
                MiscellTool.makePlaceholders(stockCodeList.length) + ") " + "AND " + KEY_UPDATE_TIME + " BETWEEN " + DELAYTIME_CUT_OFF_TIME_FROM_NOW + " AND " + CURRENT_TIMESTAMP;

        UITool.DebugLog("StockDetailListDataBaseHandler", "getStockCodeOutdatedListFromDBByUnionStockCodeList query: ", query);

        Cursor cursor = db.rawQuery(query, stockCodeList);
        // Codes updated within the cut-off window
        List<String> outdatedStockCodeList = new ArrayList<>();
        String outdatedStockCode;
        if (cursor.moveToFirst()) {
            do {
                // Position 0 is the code column, so the list holds the code of each row found
                // inside the window.
                outdatedStockCode = cursor.getString(0);
                outdatedStockCodeList.add(outdatedStockCode);
            } while (cursor.moveToNext());
        }

        // Equal counts mean every requested code had a fresh row. Duplicate codes in the input
        // break the equality, because IN returns each stored row only once.
        if (outdatedStockCodeList.size() == stockCodeList.length) { // All stock in Union List are not outdated,
            cursor.close();
            return new String[]{};
        } else { // Has some Outdated stock in Union list,
            // Remove the up-to-date codes, leaving the outdated ones
            List<String> unionStockCodeList = Arrays.asList(stockCodeList);
            List<String> unionStockCodeListForFilter = new ArrayList<>(unionStockCodeList);

            // removeAll drops every occurrence of each fresh code. Example: [A, B, C] with only B
            // fresh gives [A, C], and [A, A] with A fresh gives [].
            unionStockCodeListForFilter.removeAll(outdatedStockCodeList);

            cursor.close();
            return unionStockCodeListForFilter.toArray(new String[]{});
        }
    }


}
