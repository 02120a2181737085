/*
 * Lets other processes read and write a small key-value store through ContentProvider.call, and
 * nothing else: query, getType and insert return null, and delete and update return 0. In call,
 * the arg "SET" writes one typed value, and any other arg is handled as a read whose Bundle holds
 * the stored value or the caller's default. The int under "type" picks the typed putter or getter,
 * so a writer and a reader must pass the same type for a key.
 */
package com.miui.antispam.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.antispam.Constants;

/**
 * Serves PreferenceStore at Constants.REMOTE_PROVIDER_AUTHORITIES: method "callPreference" with
 * "GET" or "SET" and the type, key and value in the Bundle, stored in SharedPreferences. A GET
 * answers the value under the key itself. No caller uses type 5 (string list), so it is not stored.
 */
public class RemoteProvider extends ContentProvider {
    private SharedPreferences mPrefs;

    @Override
    public boolean onCreate() {
        // The private file "remote_provider" is opened once, so onCreate has to run before call
        // can use mPrefs.
        mPrefs = getContext().getSharedPreferences("remote_provider", Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A different method name, or no extras, returns null and neither reads nor writes.
        if (!"callPreference".equals(method) || extras == null) {
            return null;
        }
        String key = extras.getString("key");
        // getInt gives 0 when "type" is absent. A type that matches no case stores nothing, but
        // the empty edit is still applied.
        int type = extras.getInt("type");
        if ("SET".equals(arg)) {
            SharedPreferences.Editor editor = mPrefs.edit();
            switch (type) {
                case Constants.PREF_TYPE_INT: editor.putInt(key, extras.getInt("value")); break;
                case Constants.PREF_TYPE_BOOLEAN: editor.putBoolean(key, extras.getBoolean("value")); break;
                case Constants.PREF_TYPE_STRING: editor.putString(key, extras.getString("value")); break;
                case Constants.PREF_TYPE_FLOAT: editor.putFloat(key, extras.getFloat("value")); break;
                case Constants.PREF_TYPE_LONG: editor.putLong(key, extras.getLong("value")); break;
            }
            // apply writes to disk in the background, but the in-memory prefs change at once, so a
            // GET right after a SET returns the new value.
            editor.apply();
            return null;
        }
        // For a type that matches no case, the Bundle goes back empty.
        Bundle result = new Bundle();
        switch (type) {
            // If the caller sent no "default", the fallback is Bundle's own 0, false, null or 0L
            // for that type.
            case Constants.PREF_TYPE_INT: result.putInt(key, mPrefs.getInt(key, extras.getInt("default"))); break;
            case Constants.PREF_TYPE_BOOLEAN: result.putBoolean(key, mPrefs.getBoolean(key, extras.getBoolean("default"))); break;
            case Constants.PREF_TYPE_STRING: result.putString(key, mPrefs.getString(key, extras.getString("default"))); break;
            case Constants.PREF_TYPE_FLOAT: result.putFloat(key, mPrefs.getFloat(key, extras.getFloat("default"))); break;
            case Constants.PREF_TYPE_LONG: result.putLong(key, mPrefs.getLong(key, extras.getLong("default"))); break;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
