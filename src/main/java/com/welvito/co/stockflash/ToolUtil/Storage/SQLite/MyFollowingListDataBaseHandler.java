/*
 * Keeps a local SQLite list of the users being followed, one row per uid holding name, level and
 * profile picture. Rows are written one at a time by addFriendInMyFollowingListInDB or as a batch
 * by updateMyFollowingListIntoDB, and both replace any row with the same uid. Rows are removed one
 * by one by uid or all at once. The readers return every row, a row count, or a single
 * FriendBasicInfo looked up by uid. Raising DATABASE_VERSION makes onUpgrade drop and recreate the
 * table, which empties the list.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.FriendBasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All database transaction will store here
 * for UI loading and easy access
 */

public class MyFollowingListDataBaseHandler extends SQLiteOpenHelper {
	// All Static variables
	private static final int DATABASE_VERSION = 89;
	private static final String DATABASE_NAME = "MyFollowingListDatabase";
	
	// Table name
    private static final String TABLE_NAME = "following_list";

    // Table Columns names
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_PROFILE_PIC = "profile_pic";

	public MyFollowingListDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 // The column order fixes the cursor indices 0 to 3 used by both readers. Level is
		 // declared TEXT but is read back with getInt.
		 String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
	                + "("+KEY_UID + " TEXT PRIMARY KEY,"
	                + KEY_NAME + " TEXT,"
	                + KEY_LEVEL + " TEXT,"
	                + KEY_PROFILE_PIC + " TEXT"
	                +")";
	        db.execSQL(CREATE_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
		
	}

	/**
	 * Delete uid from friend list
	 * @param uid
	 */
	public void deleteFriendFromMyFollowingListInDB(int uid) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The int uid is turned into a string argument for the uid column. Deleting a uid that is
		// not stored removes nothing and raises no error.
		db.delete(TABLE_NAME, KEY_UID + " =? ", new String[]{String.valueOf(uid)});
        db.close();
	}
	

	/**
	 * Delete all friend from friend List
	 */
	public void deleteAllMyFollowingList() {
		SQLiteDatabase db = this.getWritableDatabase();
	    // Clears all rows but keeps the table, unlike onUpgrade, which drops and recreates it.
	    db.execSQL("delete from "+ TABLE_NAME);
	    db.close();
	}


	/**
	 * Get total friend list count from DB
	 * @return
	 */
	public int getMyFollowinglListInDBCount() {
        int count = 0;
        // Counts by loading every row and reading the cursor's row count, so an empty table gives
        // 0.
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        count = cursor.getCount();
        cursor.close();

        return count;
    }
	
	
	/**
	 * Fetch all data from db
	 * @return
	 */
	public List<FriendBasicInfo> getAllMyFollowingListFromDB() {
        List<FriendBasicInfo> MyFollowingList = new ArrayList<FriendBasicInfo>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        if (cursor.moveToFirst()) {
            do {
            	FriendBasicInfo friendBasicInfo = new FriendBasicInfo();
            	friendBasicInfo.setUid(cursor.getInt(0));
            	friendBasicInfo.setName(cursor.getString(1));
            	friendBasicInfo.setLevel(cursor.getInt(2));
            	friendBasicInfo.setProfilePic(cursor.getString(3));
		                    
            	MyFollowingList.add(friendBasicInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return MyFollowingList;
    }
	
	/**
	 * Fetch MyFollowingList data by input uid
	 * @param uid
	 * @return
	 */
	public FriendBasicInfo getSingleFriendFromMyFollowingListByUidFromDB(String uid) {
		SQLiteDatabase db = this.getReadableDatabase();

	    // The four columns are named explicitly so that indices 0 to 3 follow the same order as in
	    // getAllMyFollowingListFromDB.
	    Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_UID,
	    		KEY_NAME, KEY_LEVEL, KEY_PROFILE_PIC }, KEY_UID + " = ? ",
	            new String[] { uid }, null, null, null);
		 
	    if (cursor.moveToFirst()) {
		    
		    FriendBasicInfo friendBasicInfo = new FriendBasicInfo();
		    friendBasicInfo.setUid(cursor.getInt(0));
		    friendBasicInfo.setName(cursor.getString(1));
		    friendBasicInfo.setLevel(cursor.getInt(2));
		    friendBasicInfo.setProfilePic(cursor.getString(3));

		    cursor.close();
		    return friendBasicInfo;
	    }
	    else {
	    	cursor.close();
	    	// Returns null when no row has this uid, so callers must check for it.
	    	return null;
	    }
	}
	
	
	/**
	 * Store single friend into FollowingList DB
	 * @param friendBasicInfo
	 */
	public void addFriendInMyFollowingListInDB(FriendBasicInfo friendBasicInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		db.beginTransaction();
        try {
        	values.put(KEY_UID, friendBasicInfo.getUid());
        	values.put(KEY_NAME, friendBasicInfo.getName());
        	values.put(KEY_LEVEL, friendBasicInfo.getLevel());
        	values.put(KEY_PROFILE_PIC, friendBasicInfo.getProfilePic());
			    
	        // CONFLICT_REPLACE overwrites an existing row with the same uid, so adding a followed
	        // user twice keeps one row with the newest details.
	        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            
            db.setTransactionSuccessful();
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
	
	
	
	
	public void updateMyFollowingListIntoDB(List<FriendBasicInfo> MyFollowingList, DatabaseActionCallback callback) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The one ContentValues is reused, but all four keys are put on each pass, so every row
		// gets only its own values.
		ContentValues values = new ContentValues();
		db.beginTransaction();
        try {
			for (FriendBasicInfo friendBasicInfo : MyFollowingList) {
			    values.put(KEY_UID, friendBasicInfo.getUid());
			    values.put(KEY_NAME, friendBasicInfo.getName());
			    values.put(KEY_LEVEL, friendBasicInfo.getLevel());
			    values.put(KEY_PROFILE_PIC, friendBasicInfo.getProfilePic());
			    
			    // Existing uids are replaced and new ones inserted, while rows for uids not in the
			    // given list stay, so the list is merged into the table rather than taking its
			    // place.
			    db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            
            db.setTransactionSuccessful();
            
            // The callback runs after the success mark but before endTransaction commits and
            // closes the database. If any insert throws, the exception is swallowed, nothing is
            // committed and neither callback method is called.
            callback.isSuccessful();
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
	
}
