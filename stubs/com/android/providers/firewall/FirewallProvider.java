// Stands in for the platform's old firewall provider (content://firewall/...), which data migration reads.
package com.android.providers.firewall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class FirewallProvider extends ContentProvider {
    private static final String[] TABLES = {
        "blacklist (number TEXT, notes TEXT, state INTEGER DEFAULT 0)",
        "whitelist (number TEXT, notes TEXT, state INTEGER DEFAULT 0, isdisplay INTEGER DEFAULT 1,"
                + " vip INTEGER DEFAULT 0)",
        "keyword (data TEXT)",
        "mode (name TEXT, state TEXT)",
        "sim (sim_id TEXT, call_wait TEXT, name TEXT, backsound_mode TEXT)",
        "log (number TEXT, date INTEGER, type INTEGER, reason INTEGER, data1 TEXT, data2 TEXT,"
                + " read INTEGER DEFAULT 0, simid TEXT, mode TEXT)"
    };
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The tables live in an in-memory database, so their rows last only while this provider
        // does, unlike the platform's firewall provider, which keeps its lists on the device's
        // storage.
        mDb = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            mDb.execSQL("CREATE TABLE " + table.replaceFirst(" \\(", " (_id INTEGER PRIMARY KEY, "));
        }
        return true;
    }

    // The first path segment names the table; an unknown one fails in SQLite.
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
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
        return "vnd.android.cursor.dir/firewall-" + table(uri);
    }
}
