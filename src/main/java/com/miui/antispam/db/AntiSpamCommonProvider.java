/*
 * A read-only provider that reports zen mode settings through queries on zenmode/<action> URIs.
 * For actions 1 to 4, a non-null cursor means the matching setting is on and null means it is off,
 * so callers check for null rather than reading rows. Action 5 is the only case that returns data.
 * Delete, insert and update change nothing.
 */
package com.miui.antispam.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MiuiSettings;

public class AntiSpamCommonProvider extends ContentProvider {
    private static final String AUTHORITY = "antispamCommon";
    private static final String TAG = "AntiSpamCommonProvider";
    private static final int URL_ZENMODECONFIG = 1;
    private static final int URL_ZENMODECONFIG_ID = 2;
    private static final UriMatcher sURIMatcher;
    /**
     * An empty one-column cursor, made once in onCreate and returned for every true answer to
     * actions 1 to 4; only whether it is returned matters, never what it holds.
     */
    private Cursor mCursor;

    static {
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(AUTHORITY, "zenmode", URL_ZENMODECONFIG);
        sURIMatcher.addURI(AUTHORITY, "zenmode/*", URL_ZENMODECONFIG_ID);
    }

    public boolean onCreate() {
        this.mCursor = new MatrixCursor(new String[]{"value"});
        return true;
    }

    /**
     * Writes are not supported: nothing is deleted and 0 rows are reported.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Null here means no row was inserted.
     */
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns null for any URI, action or setting that does not give a true answer. For example,
     * zenmode/3 returns mCursor when getZenModeConfigAllowCall is true and null when it is false.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sURIMatcher.match(uri)) {
            case URL_ZENMODECONFIG_ID:
                // Trimming lets a segment with surrounding spaces, such as " 2 ", still match "2".
                String action = uri.getLastPathSegment().trim();
                if ("1".equals(action)) {
                    if (MiuiSettings.AntiSpam.isQuietModeEnable(getContext())) {
                        cursor = this.mCursor;
                        break;
                    }
                } else if ("4".equals(action)) {
                    if (Config.getZenModeConfigAllowEvents()) {
                        cursor = this.mCursor;
                        break;
                    }
                } else if ("3".equals(action)) {
                    if (Config.getZenModeConfigAllowCall()) {
                        cursor = this.mCursor;
                        break;
                    }
                } else if ("2".equals(action)) {
                    if (Config.getZenModeConfigAllowMessage()) {
                        cursor = this.mCursor;
                        break;
                    }
                } else if ("5".equals(action)) {
                    // A new cursor is built for each call, with one row holding the allowed-from
                    // value as a string; from M on, that of calls.
                    MatrixCursor mcursor = new MatrixCursor(new String[]{"value"});
                    cursor = mcursor;
                    mcursor.addRow(new Object[]{String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            ? Config.getZenModeConfigAllowFrom() : Config.getZenModeConfigAllowFromCall())});
                    break;
                }
                // Reached when a checked setting is false or the action is not 1 to 5; cursor is
                // still null.
                break;
        }
        return cursor;
    }

    /**
     * Updates are ignored and report 0 rows changed.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
