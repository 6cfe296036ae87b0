/*
 * Buffers tracking events in a local SQLite table so they can be read back in bulk and later
 * removed. addEventIntoDB inserts one event in a transaction, counts the stored rows, and tells a
 * TrackingEventListener about success, failure, or a count of 50 or more. getAllEventsFromDB
 * rebuilds each row as a TrackingEvent and parses the stored data text as a JSON object. getCount
 * reports the row total, and deleteFirstEvents removes the rows with the lowest ids. A schema
 * version change drops every buffered event.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.DataModel.TrackingEvent;
import com.welvito.co.stockflash.ToolUtil.TrackingEventListener;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class TrackingDataBaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "TrackingDataBase";
    private static final int DATABASE_VERSION = 89;
    private static final String TABLE_NAME = "tracking_table";
    private static final String KEY_ID = "id";
    private static final String KEY_EVENT = "event";
    private static final String KEY_VER = "ver";
    private static final String KEY_PF = "pf";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_ID_TYPE = "device_id_type";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TS = "ts";
    private static final String KEY_DATA = "data";

    public TrackingDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // data holds JSON text even though it is declared INTEGER. SQLite keeps non-numeric text
        // in an INTEGER column as TEXT. AUTOINCREMENT means ids are never reused, even after
        // deleteFirstEvents.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_EVENT + " TEXT,"
                + KEY_VER + " TEXT,"
                + KEY_PF + " TEXT,"
                + KEY_DEVICE_ID + " TEXT,"
                + KEY_DEVICE_ID_TYPE +  " TEXT,"
                + KEY_TOKEN +  " TEXT,"
                + KEY_TS + " TEXT,"
                + KEY_DATA + " INTEGER)";
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Events that have not yet been read out are lost on upgrade, because the table is dropped
        // rather than migrated.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public List<TrackingEvent> getAllEventsFromDB() {
        List<TrackingEvent> eventsList = new ArrayList<>();
        String selectedQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectedQuery, null);
        if (cursor.moveToFirst()) {
            do {
                JsonObject jsonObject;
                JsonParser jsonParser = new JsonParser();
                try {
                    // Column 8 holds the JSON text that addEventIntoDB wrote. If a row's text does
                    // not parse as a JSON object, reading stops at that row: the cursor is closed
                    // and only the events before it are returned, so later rows stay unread.
                    jsonObject = jsonParser.parse(cursor.getString(8)).getAsJsonObject();
                } catch (Exception e){
                    UITool.DebugLog("AMSIJCDOASD","HIHIHIHI", "");
                    cursor.close();
                    return eventsList;
                }

                // Positions 1 to 7 follow the onCreate column order. Column 0, the id, is not
                // copied into the event.
                TrackingEvent event = new TrackingEvent.Builder()
                        .setEvent(cursor.getString(1))
                        .setVer(cursor.getString(2))
                        .setPf(cursor.getString(3))
                        .setDevice_id(cursor.getString(4))
                        .setDevice_id_type(cursor.getString(5))
                        .setToken(cursor.getString(6))
                        .setTs(cursor.getInt(7))
                        // The ts column is declared TEXT in the schema
                        .setData(jsonObject)
                        .build();

                eventsList.add(event);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return eventsList;
    }

    public int getCount(){
        String selectAllQuery = " SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);
        // The total comes from loading every row into a cursor, so its cost grows with the table
        // size.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Deletes the count oldest events, the ones getAllEventsFromDB read first.
     */
    public void deleteFirstEvents(int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The subquery selects the count lowest ids, and the outer delete removes those rows. For
        // example, with count 3 and ids 4, 5, 6 and 9 stored, rows 4, 5 and 6 are deleted. A count
        // of 0 deletes nothing. A count larger than the table deletes every row, and so does a
        // negative count, since SQLite treats a negative LIMIT as no limit.
        db.delete(TABLE_NAME, KEY_ID + " IN (SELECT " + KEY_ID + " FROM " + TABLE_NAME + " ORDER BY " + KEY_ID + " LIMIT ?)",
                new String[]{String.valueOf(count)});
    }

    public void addEventIntoDB(TrackingEvent event, TrackingEventListener trackingEventListener) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put(KEY_EVENT, event.getEvent());
            values.put(KEY_VER,  event.getVer());
            values.put(KEY_PF,  event.getPf());
            values.put(KEY_DEVICE_ID,  event.getDevice_id());
            values.put(KEY_DEVICE_ID_TYPE, event.getDevice_id_type());
            values.put(KEY_TOKEN, event.getToken());
            values.put(KEY_TS, event.getTs());
            // getData() must not be null. A null value throws here, before the commit is marked,
            // so the catch reports addEventFailed and the insert is rolled back.
            values.put(KEY_DATA, event.getData().toString());
            // No id is supplied, so AUTOINCREMENT assigns a fresh one and each call adds a new
            // row.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
            String eventCountQuery = " SELECT * FROM " + TABLE_NAME;
            // The count is taken inside the open transaction, so it includes the row just
            // inserted. For example, 49 rows before this call gives a count of 50, and eventsFull
            // fires. It fires again on every later add until rows are deleted.
            Cursor countCursor = db.rawQuery(eventCountQuery, null);
            int eventCountInDB =  countCursor.getCount();
            countCursor.close();
            trackingEventListener.addEventSuccessfully();
            UITool.DebugLog("TrackingDataBaseHandler", "addEventIntoDB event: ", event.getEvent() + "  Count: " + String.valueOf(eventCountInDB));
            if(eventCountInDB >= 50) {
                trackingEventListener.eventsFull();
            }

        }catch (Exception e){
            UITool.DebugLog("TrackingDataBaseHandler", "addEventIntoDB, Exception: ", e.toString());
            trackingEventListener.addEventFailed();
        }
        finally {
            if(db != null) {
                // The insert is committed here only if setTransactionSuccessful was reached.
                db.endTransaction();
            }
        }
    }

}
