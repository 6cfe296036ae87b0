/*
 * Records notification ids already seen, one row per id in a single-column table.
 * updateNotificationId stores an id and isNotificationIdExist reports whether a given id has been
 * stored, so together they let a caller tell whether a notification was handled before. Raising
 * DATABASE_VERSION drops and recreates the table, which forgets every recorded id.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * All database transaction will store here
 */

public class NotificationMessageDataBaseHandler extends SQLiteOpenHelper {
	// All Static variables
	private static final int DATABASE_VERSION = 89;
	private static final String DATABASE_NAME = "NotificationDatabase";

	// Table name
	private static final String TABLE_NAME = "notification";

	// Table Columns names
	private static final String KEY = "noti_id";

	public NotificationMessageDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                +KEY + " TEXT PRIMARY KEY ); ";
        db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
	}

	/**
	 * Update, append new noti_id to database
	 * @param context
	 * @param notificationId
	 */
	public void updateNotificationId(Context context, int notificationId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		db.beginTransaction();
        try {
			values.put(KEY, notificationId);
			// CONFLICT_REPLACE means that storing the same id twice leaves a single row and raises
			// no error.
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
	
	
	
	/**
	 * Check whether the Notification id is already exist in database or not
	 * @param context
	 * @param notificationId
	 * @return
	 */
	public boolean isNotificationIdExist(Context context, int notificationId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The int id is joined straight into the query text. The result is true when at least one
		// row matches, and the cursor is closed on both paths.
		String db_query =  "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY + " = " + notificationId ;
		Cursor c = db.rawQuery(db_query, null);
		int recordCount = c.getCount();
		
		if (recordCount > 0) {
			c.close();
			return true;
		}
		else {
			c.close();
			return false;
		}
	}
	
	
}
