/*
 * Keeps a local SQLite copy of badge definitions in one table, where every column is declared TEXT
 * and id is the primary key. updateBadgeInfoData writes a whole badge list in one transaction,
 * inserting new ids and updating existing ones. It then records the import flag and last update
 * time in SystemCache. getBadgeInfo reads every row back into Badge objects, turning the stored
 * list of post background ids into PostBg entries looked up in the global config data, and
 * getBadgeInfoCount gives the row count. Raising DATABASE_VERSION makes onUpgrade drop and rebuild
 * the table, so all stored badges are gone until the next update.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvito.co.stockflash.Badge;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.PostBg;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All database transaction will store here
 * for UI loading and easy access
 */

public class BadgeInfoDataBaseHandler extends SQLiteOpenHelper {
	// All Static variables
	private static final int DATABASE_VERSION = 89;
	private static final String DATABASE_NAME = "BadgeInfoDatabase";

	// Table name
	private static final String TABLE_NAME = "badge_info";

	// Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_NAME_EN = "name_en";
	private static final String KEY_NAME_ZH = "name_zh";
	private static final String KEY_NAME_CN = "name_cn";
	private static final String KEY_POST_LIMIT = "post_limit";
	private static final String KEY_POST_IMAGE = "post_image";
	private static final String KEY_POST_BG_ID = "post_bg_id";
	private static final String KEY_TIP_LIMIT = "tip_limit";
	private static final String KEY_TIP_BUFF = "tip_buff";
	private static final String KEY_COLOR = "color";
	private static final String KEY_PRIORITY = "priority";
	private static final String KEY_ICON = "icon";

	public BadgeInfoDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indices used in getBadgeInfo: id is 0, type 1,
        // the three names 2 to 4, and icon 12. Adding or moving a column means changing those
        // reads as well.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                +KEY_ID + " TEXT PRIMARY KEY, "
                +KEY_TYPE + " TEXT, "
                +KEY_NAME_EN + " TEXT, "
                +KEY_NAME_ZH + " TEXT, "
                +KEY_NAME_CN + " TEXT, "
                +KEY_POST_LIMIT + " TEXT, "
                +KEY_POST_IMAGE + " TEXT, "
                +KEY_POST_BG_ID + " TEXT, "
                +KEY_TIP_LIMIT + " TEXT, "
                +KEY_TIP_BUFF + " TEXT, "
                +KEY_COLOR + " TEXT, "
                +KEY_PRIORITY + " TEXT, "
                +KEY_ICON + " TEXT); ";
        db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every badge row and recreates an empty table, so the data has to be
		// written again through updateBadgeInfoData.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
	}
	
	/**
	 * Store Data to BadgeInfo Database
	 * @param context
	 * @param badgeList
	 * @param whetherImported
	 */
	public void updateBadgeInfoData(Context context, List<Badge> badgeList, boolean whetherImported) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused for every badge, but each pass puts all thirteen keys,
		// including post_bg_id in both branches, so no value from the previous badge carries over.
		ContentValues values = new ContentValues();
		db.beginTransaction();
        try {
			for (Badge badge : badgeList) {
			    values.put(KEY_ID, badge.getId());
			    values.put(KEY_TYPE, badge.getType());
			    values.put(KEY_NAME_EN, badge.getName().getEn());
			    values.put(KEY_NAME_ZH, badge.getName().getZh());
			    values.put(KEY_NAME_CN, badge.getName().getCn());
			    values.put(KEY_POST_LIMIT, badge.getPostLimit());
			    values.put(KEY_POST_IMAGE, badge.getPostImage());
			    if (badge.getPostBg() != null && badge.getPostBg().size() > 0) {
					// Convert List<PostBg> to String[]
					StringBuilder sb = new StringBuilder();
					String[] bgIdArray = new String[badge.getPostBg().size()];
					int tmpCount = bgIdArray.length;
					for (int i = 0; i < tmpCount; i++) {
						bgIdArray[i] = badge.getPostBg().get(i).getId();
					}
					// Arrays.toString writes the ids as a bracketed list separated by a comma and
					// a space, so ids 3 and 7 become "[3, 7]". getBadgeInfo strips the brackets
					// and splits on ", " to get them back.
					values.put(KEY_POST_BG_ID, sb.append(Arrays.toString(bgIdArray)).toString());
			    }
			    else {
			    	// An empty string marks a badge with no backgrounds, and getBadgeInfo checks
			    	// for exactly this value.
			    	values.put(KEY_POST_BG_ID, "");
			    }
			    values.put(KEY_TIP_LIMIT, badge.getTipLimit());
			    values.put(KEY_TIP_BUFF, badge.getTipBuff());
			    values.put(KEY_COLOR, badge.getColor());
			    values.put(KEY_PRIORITY, badge.getPriority());
			    values.put(KEY_ICON, badge.getIcon());
			    
			    // With CONFLICT_IGNORE the insert returns -1 instead of replacing when the id
			    // already exists, and the update below then rewrites that row in place.
			    long affectedRow = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			    if ((int) affectedRow == -1) {
			    	// if id is already exist in DB, then update is required
			    	db.update(TABLE_NAME, values, KEY_ID + "=" + badge.getId(), null);
			    }

            }
            
            // The cache flags below are set only if the whole loop finished. An exception in any
            // insert or update skips them and is logged, and endTransaction then runs without the
            // success mark, so every row written by this call is rolled back.
            db.setTransactionSuccessful();
            if (!whetherImported) {
            	// No data is imported yet
            	SystemCache.setBadgeInfoListImported(context);
            }
            
            // The last update time is refreshed on each successful run, whether or not this was
            // the first import.
            SystemCache.setBadgeInfoListLastUpdateTime(context, DateTool.getCurrentUnixTimestamp());
		}
		catch (Exception e) {
			Log.e("BadgeInfoDataBaseHandler", "Failed to store badge info", e);
		}
		finally {
			if (db != null) {
				db.endTransaction();
                db.close();
			}
		}
		
	}

	/**
	 * Return total rows in this Db
	 * @return
	 */
	public int getBadgeInfoCount() {
        int count = 0;
        // Counts by fetching every row and taking the cursor's row count. An empty table gives 0.
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        count = cursor.getCount();
        cursor.close();

        return count;
    }
	
	
	/**
	 * Get Badge Info from Database
	 * @return
	 */
	public List<Badge> getBadgeInfo() {
        List<Badge> BadgeInfoList = new ArrayList<Badge>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        if (cursor.moveToFirst()) {
            do {
            	Badge badge = new Badge();
            	// Although the columns are declared TEXT, id, the limits, tip buff and priority
            	// are read with getInt and converted by SQLite.
            	badge.setId(cursor.getInt(0));
            	badge.setType(cursor.getString(1));
            	badge.setName(new Name(cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            	badge.setPostLimit(cursor.getInt(5));
            	badge.setPostImage(cursor.getInt(6));

				String bgIds = cursor.getString(7);
				List<PostBg> postBgList = new ArrayList<>();
				// This empty-string check matches what updateBadgeInfoData stores for a badge
				// without backgrounds.
				if (bgIds.equals("")) {
					badge.setPostBg(postBgList);
				}
				else {
					// Reverses the Arrays.toString format: "[3, 7]" becomes "3, 7" and then the
					// array {"3", "7"}.
					String[] bgIDArray = bgIds.replace("[", "").replace("]", "").split(", ");
					for (String bgID : bgIDArray) {
						// Each stored id is matched against the post backgrounds in the global
						// config data. The first match has its id, image and icon copied into a
						// new PostBg, and an id with no match is left out, so the list can be
						// shorter than what was stored.
						for (PostBg postBg : com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getPostBg()) {
							if (bgID.equals(postBg.getId())) {
								PostBg eachPostBg = new PostBg();
								eachPostBg.setId(postBg.getId());
								eachPostBg.setImg(postBg.getImg());
								eachPostBg.setIcon(postBg.getIcon());
								postBgList.add(eachPostBg);
								break;
							}
						}
					}
					badge.setPostBg(postBgList);
				}

				
				badge.setTipLimit(cursor.getInt(8));
				badge.setTipBuff(cursor.getInt(9));
				badge.setColor(cursor.getString(10));
				badge.setPriority(cursor.getInt(11));
				badge.setIcon(cursor.getString(12));
				
				BadgeInfoList.add(badge);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return BadgeInfoList;
    }
	
	
}
