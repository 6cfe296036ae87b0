package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.Ad;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All Ad related database transaction will store here
 * for UI loading and easy access
 */

public class AdsDataBaseHandler extends SQLiteOpenHelper {
	// All Static variables
	private static final int DATABASE_VERSION = 89;
	private static final String DATABASE_NAME = "AdsDatabase";
	
	// Table name
    private static final String TABLE_NAME = "ads_object_list";

    // Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_IMG = "img";
    private static final String KEY_URL = "url";
    private static final String KEY_COOLDOWN = "cool_down";
    private static final String KEY_DAILY_LIMIT = "daily_limit";
    private static final String KEY_EXPIRY_TIME = "expiry_time";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_READ_TIME = "read_time";
    private static final String KEY_LAST_READ = "last_read";

    public AdsDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
	                + "("+KEY_ID + " TEXT PRIMARY KEY,"
	                + KEY_IMG + " TEXT,"
	                + KEY_URL + " TEXT,"
	                + KEY_COOLDOWN + " INTEGER,"
	                + KEY_DAILY_LIMIT + " INTEGER,"
	                + KEY_EXPIRY_TIME + " INTEGER,"
	                + KEY_EVENT_TYPE + " INTEGER,"
	                + KEY_READ_TIME + " INTEGER,"
	                + KEY_LAST_READ + " INTEGER"
	                +")";
	        db.execSQL(CREATE_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so read counts and last read
		// times are lost along with the ads.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
		
	}
	
	/**
	 * Update full list of Ads data to database
	 * @param adList		Ads list from server
	 * @param callback
	 */
	public void updateWholeAdsListFromServerInToDB(List<Ad> adList, DatabaseActionCallback callback) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// One ContentValues is reused for every ad. All seven keys are overwritten on each pass,
		// so nothing carries over from the previous ad.
		ContentValues values = new ContentValues();
		db.beginTransaction();
        try {
			for (Ad data : adList) {
			    
			    values.put(KEY_ID, data.getId());
			    values.put(KEY_IMG, data.getImg());
			    values.put(KEY_URL, data.getUrl());
			    values.put(KEY_COOLDOWN, data.getCoolDown());
			    values.put(KEY_DAILY_LIMIT, data.getDailyLimit());
			    values.put(KEY_EXPIRY_TIME, data.getExpiryTime());
			    values.put(KEY_EVENT_TYPE, data.getEventType());
			    
			    // read_time and last_read are never put here, so a new row starts with both NULL
			    // and an existing row keeps its stored values. The insert returns -1 when the id
			    // already exists.
			    long affectedRow = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			    if ((int) affectedRow == -1) {
			    	// only update data if there are already exist, in order to prevent clear up cache data
			    	db.update(TABLE_NAME, values, KEY_ID + "=?", new String[]{String.valueOf(data.getId())});
			    }

            }
            
            db.setTransactionSuccessful();
		}
		catch (Exception e) {
		}
		finally {
			if (db != null) {
				db.endTransaction();
                db.close();
                
                callback.isSuccessful();
			}
		}
		
		
	}
	
	 /**
     * Fetch all data from db
     * @return
     */
    public List<Ad> getAllAdsList() {
        List<Ad> adsList = new ArrayList<Ad>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        // Columns are read by position in CREATE TABLE order. read_time and last_read (positions 7
        // and 8) are not loaded into this list.
        if (cursor.moveToFirst()) {
            do {
            	Ad ad = new Ad();
                ad.setId(cursor.getInt(0));
                ad.setImg(cursor.getString(1));
                ad.setUrl(cursor.getString(2));
                ad.setCoolDown(cursor.getInt(3));
                ad.setDailyLimit(cursor.getInt(4));
                ad.setExpiryTime(cursor.getLong(5));
                ad.setEventType(cursor.getInt(6));
               
                adsList.add(ad);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return adsList;
    }
    
    
    /**
     * Return count of ads local database
     * @return
     */
    public int getAdsTotalInDB() {
        int count = 0;
        // Counts by fetching every row, so an empty table gives 0.
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Update ads read time and last read time
     * @param ad
     */
    public void adReadAndUpdateDB(Ad ad) {
        UITool.DebugLog("System", "adReadAndUpdateDB","start");

	    SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        db.beginTransaction();

        UITool.DebugLog("System", "adReadAndUpdateDB","beginTransaction");

        try {
            UITool.DebugLog("System", "adReadAndUpdateDB","try");


            // The new count comes from the passed ad, not from the stored row, so the ad must
            // carry its current read time, as getCorrectAd sets it.
            int readTime = ad.getReadTime() + 1;

            Date date = new Date();
            // This is seconds since the epoch, the same unit compared against expiry_time and
            // cool_down in getCorrectAd. For example, 1,700,000,123,456 ms becomes 1,700,000,123.
            long lastReadUnix = date.getTime()/1000;
            values.put(KEY_READ_TIME, readTime);
            values.put(KEY_LAST_READ, lastReadUnix);
            // This only updates, so an id missing from the table changes nothing and adds no row.
            db.update(TABLE_NAME, values, KEY_ID + "=?", new String[]{String.valueOf(ad.getId())});

            db.setTransactionSuccessful();
            UITool.DebugLog("System", "adReadAndUpdateDB","setTransactionSuccessful");

        }
        catch (Exception e) {
        }
        finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

    }

    /**
     * Fetch the correct ads to display
     * @return
     */
    public Ad getCorrectAd() {
        // This Ad is returned as is when no row matches, so callers get an empty Ad rather than
        // null.
        Ad ad = new Ad();
        Date date = new Date();
        long currentUnixTime =  date.getTime()/1000;
        long currentLastReadTime =  date.getTime()/1000;


        // An ad qualifies while read_time is NULL or below daily_limit, now is before
        // expiry_time, and either it was never read or more than cool_down seconds have passed
        // since last_read. With last_read 1000 and cool_down 60, it qualifies again from 1061.
        // There is no ORDER BY, so which matching row comes back is not fixed, and LIMIT 1 runs
        // the loop at most once.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE (" + KEY_READ_TIME + " < " + KEY_DAILY_LIMIT + " OR " + KEY_READ_TIME + " IS NULL) " +
                "AND "+currentUnixTime+" < "+ KEY_EXPIRY_TIME +" " +
                "AND ("+KEY_COOLDOWN+" < ("+currentLastReadTime+"-"+KEY_LAST_READ+") OR "+KEY_LAST_READ+" IS NULL ) " +
                "LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ad.setId(cursor.getInt(0));
                ad.setImg(cursor.getString(1));
                ad.setUrl(cursor.getString(2));
                ad.setCoolDown(cursor.getInt(3));
                ad.setDailyLimit(cursor.getInt(4));
                ad.setExpiryTime(cursor.getLong(5));
                ad.setEventType(cursor.getInt(6));
                ad.setReadTime(cursor.getInt(7));
                ad.setLastRead(cursor.getLong(8));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ad;
    }

}
