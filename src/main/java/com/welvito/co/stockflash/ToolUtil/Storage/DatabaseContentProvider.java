/*
 * Serves a content provider under a fixed authority, using a static UriMatcher to map URIs to
 * codes and a database handler created in onCreate. Only getType returns something that depends on
 * the URI. query and delete open the writable database and return null or 0, and insert returns
 * null. update logs the URI and notifies its observers without changing any rows.
 */
package com.welvito.co.stockflash.ToolUtil.Storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockDetailListDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.UITool;

public class DatabaseContentProvider extends ContentProvider {

    private static final int PERSON_DIR = 0;
    private static final int PERSON = 1;
    private static final int STOCK_DETAIL = 2;
    private static final int STOCK_INDEX_DETAIL = 3;
    private static UriMatcher mUriMatcher;
    private static final String AUTHORITY = "com.welvito.co.stockflash.databasecontentprovider";
    private StockDetailListDataBaseHandler stockDetailListDataBaseHandler;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "*" matches any single path segment, while "#" in "person/#" matches only a
        // segment of digits.
        mUriMatcher.addURI(AUTHORITY, "person", PERSON_DIR);
        mUriMatcher.addURI(AUTHORITY, "person/#", PERSON);
        mUriMatcher.addURI(AUTHORITY, "stockdetail", STOCK_DETAIL);
        mUriMatcher.addURI(AUTHORITY, "stock_index_detail", STOCK_INDEX_DETAIL);
        // Registered last, so the named paths above keep their own codes while any other
        // single-segment path maps to PERSON_DIR. Paths with more segments match nothing.
        mUriMatcher.addURI(AUTHORITY, "*", PERSON_DIR);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; query and delete use the handler created
        // here.
        stockDetailListDataBaseHandler=new StockDetailListDataBaseHandler(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        stockDetailListDataBaseHandler.getWritableDatabase();

        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        // STOCK_DETAIL, STOCK_INDEX_DETAIL and unmatched URIs fall to the default branch and throw
        // with the URI as the message. For example, a "stockdetail" path throws, while "other"
        // gets the dir type through the "*" rule.
        switch (mUriMatcher.match(uri)){

            case PERSON_DIR:
                return "vnd.android.cursor.dir/com.welvito.co.stockflash.databasecontentprovider.persons";
            case PERSON:
                return "vnd.android.cursor.item/com.welvito.co.stockflash.databasecontentprovider.person";
            default:
                throw new IllegalArgumentException(uri.toString());
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        stockDetailListDataBaseHandler.getWritableDatabase();
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        UITool.DebugLog("DatabaseContentProvider", "update","through!");
        UITool.DebugLog("DatabaseContentProvider", "update",uri.toString());
        // A null observer argument notifies every observer registered for this URI; the returned 0
        // still reports that no rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }
}
