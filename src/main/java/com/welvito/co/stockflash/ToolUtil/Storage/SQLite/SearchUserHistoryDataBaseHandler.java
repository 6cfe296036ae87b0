/*
 * Keeps an SQLite history of the last ten users searched for: uid, name, profile picture and the
 * time of the latest search. pushUserSearchedHistoryIntoDB inserts a new user or refreshes an
 * existing one, then trims the table to ten rows in the same transaction.
 * getAllUserSearchedHistoryFromDB returns the stored users newest first. On a version change the
 * table is dropped and rebuilt empty.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;

import java.util.ArrayList;
import java.util.List;

public class SearchUserHistoryDataBaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 89;
    private static final String DATABASE_NAME = "SearchUserHistoryDatabase";
    private static final String TABLE_NAME = "search_user_history_list";
    private static final String KEY_UID = "uid"; //pri_key
    private static final String KEY_NAME = "name";
    private static final String KEY_PROFILE_PIC = "profile_pic";
    private static final String KEY_SEARCH_DATE = "search_date";


    public SearchUserHistoryDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The uid column has TEXT affinity but is read back with getInt, and SQLite converts the
        // stored text to an integer on read.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_UID + " TEXT PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PROFILE_PIC + " TEXT," + KEY_SEARCH_DATE + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }


    public List<FriendBasicInfo> getAllUserSearchedHistoryFromDB() {
        List<FriendBasicInfo> userList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM " + TABLE_NAME + " ORDER BY search_date DESC");
        Cursor returnCursor = db.rawQuery(sql.toString(), null);
        if (returnCursor.moveToFirst()) {
            do {

                FriendBasicInfo user = new FriendBasicInfo();
                // Because the query is SELECT *, indexes 0 to 2 follow the column order set in
                // onCreate; search_date at index 3 is not copied.
                user.setUid(returnCursor.getInt(0));
                user.setName(returnCursor.getString(1));
                user.setProfilePic(returnCursor.getString(2));
                userList.add(user);

            } while (returnCursor.moveToNext());
        }

        returnCursor.close();
        return userList;
    }



    public void pushUserSearchedHistoryIntoDB(FriendBasicInfo friend) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            db.beginTransaction();

            try {
                values.put(KEY_UID, friend.getUid());
                values.put(KEY_NAME, friend.getName());
                values.put(KEY_PROFILE_PIC, friend.getProfilePic());
                values.put(KEY_SEARCH_DATE, MiscellTool.getDateTime());


                //Insert new user, or update the existing row if the uid is already stored
                long result = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, an existing uid makes the insert return -1 instead of a
                // row id. The same values, including the new search_date, are then written over
                // that row.
                if (result == -1) {
                    // The uid is passed as a string argument to match the TEXT key column.
                    db.update(TABLE_NAME, values, KEY_UID + "=?",
                            new String[]{String.valueOf(friend.getUid())});

                }

                db.setTransactionSuccessful();
                // Pruning runs after the success mark but before endTransaction, so it commits
                // together with the insert or update.
                clearUserSearchOutOfTen(db);

            } catch (Exception e) {

            } finally {
                // If an exception occurs before setTransactionSuccessful, the empty catch swallows
                // it and endTransaction rolls the write back, and the caller is never told.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }

            }


    }

    //Keep only the ten most recent searches
    public void clearUserSearchOutOfTen(SQLiteDatabase db){
        // For example, after an eleventh distinct uid is pushed, the row with the oldest
        // search_date is deleted.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE uid NOT IN " +
                " ( SELECT uid" +
                " FROM " + TABLE_NAME + " ORDER BY search_date DESC LIMIT 10)");

    }

    public int getUserSearchHistoryTotalInDB() {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        count = cursor.getCount();

        cursor.close();

        return count;
    }

    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);

    }

}
