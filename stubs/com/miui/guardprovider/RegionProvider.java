// Stands in for the safeguard app's region provider (provinces and their cities with area codes), found through its receiver's meta-data.
package com.miui.guardprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * provinces: code, name. cities: province (its code), code, name; a query gives the cities of the
 * province whose code is the first selection argument.
 */
public class RegionProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE provinces (_id INTEGER PRIMARY KEY, code TEXT, name TEXT)");
        mDb.execSQL("CREATE TABLE cities (_id INTEGER PRIMARY KEY, province TEXT, code INTEGER, name TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if ("cities".equals(table(uri))) {
            return mDb.query("cities", projection, "province=?", selectionArgs, null, null, "_id");
        }
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
