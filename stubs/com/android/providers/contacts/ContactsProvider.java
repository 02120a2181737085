// Stands in for the phone's contacts provider (content://com.android.contacts): phone data rows and the number look-up.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * data holds one phone number a row (data1) with its contact's name and star; phone_lookup/<number>
 * gives the rows whose number is that number in any of its forms.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT,"
                + " starred INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
            return mDb.query("data", projection, "PHONE_NUMBERS_EQUAL(data1, ?, 0)",
                    new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
        }
        return mDb.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("data", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/phone_v2";
    }
}
