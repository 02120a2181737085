// Stands in for the phone's SMS/MMS provider (authorities sms, mms, mms-sms): messages with block flags, and blocked conversations.
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;

/**
 * Keeps SMS (table sms) and MMS (table pdu, with its address in the row) in an in-memory SQLite
 * database. A message with block_type other than 0 is blocked; "?blocked_flag=1" limits a query or
 * change to blocked messages, "0" to the others. content://mms-sms/blocked_conversations lists one
 * row per thread holding blocked messages (_id = thread id, address, date, message_count,
 * unread_count, snippet, snippet_cs); "/number" limits it to that address, and its changes go to
 * the blocked messages themselves.
 */
public class MmsSmsProvider extends ContentProvider {
    public static final String AUTHORITIES = "sms;mms;mms-sms";

    private static final int SMS = 1, SMS_ID = 2, SMS_BOX = 3, MMS = 4, MMS_ID = 5, MMS_BOX = 6,
            BLOCKED = 7, BLOCKED_NUMBER = 8;
    private static final String[] BOXES = { "", "inbox", "sent", "draft", "outbox" };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Uri BLOCKED_URI = Uri.parse("content://mms-sms/blocked_conversations");

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
        MATCHER.addURI("sms", "*", SMS_BOX);
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS_ID);
        MATCHER.addURI("mms", "*", MMS_BOX);
        MATCHER.addURI("mms-sms", "blocked_conversations", BLOCKED);
        MATCHER.addURI("mms-sms", "blocked_conversations/*", BLOCKED_NUMBER);
    }

    /** Blocked messages of both kinds, MMS dates (seconds) in milliseconds like SMS ones. */
    private static final String BLOCKED_MESSAGES = "(SELECT thread_id, address, date, read, body AS snippet,"
            + " 0 AS snippet_cs FROM sms WHERE block_type<>0 UNION ALL SELECT thread_id, address, date*1000,"
            + " read, sub, sub_cs FROM pdu WHERE block_type<>0)";
    private static final String BLOCKED_THREADS = "(SELECT thread_id AS _id, address, MAX(date) AS date,"
            + " COUNT(*) AS message_count, SUM(read=0) AS unread_count, snippet, snippet_cs FROM "
            + BLOCKED_MESSAGES + " GROUP BY thread_id) AS blocked_threads";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // No database name is given, so the tables live in memory and start empty in each new
        // process, unlike the platform provider, which keeps messages in a database file.
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String common = "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " date INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " advanced_seen INTEGER DEFAULT 0, block_type INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, ";
                db.execSQL("CREATE TABLE sms (" + common + "person INTEGER, type INTEGER DEFAULT 1,"
                        + " status INTEGER DEFAULT -1, subject TEXT, body TEXT)");
                db.execSQL("CREATE TABLE pdu (" + common + "msg_box INTEGER DEFAULT 1, sub TEXT,"
                        + " sub_cs INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table, and the rows of it that the uri names: {table, where, arg...}. */
    private static String[] target(Uri uri) {
        int match = MATCHER.match(uri);
        String table = match >= MMS && match <= MMS_BOX ? "pdu" : "sms";
        String where = "1";
        String arg = null;
        switch (match) {
            case SMS_ID:
            case MMS_ID:
                where = "_id=?";
                arg = uri.getLastPathSegment();
                break;
            case SMS_BOX:
            case MMS_BOX:
                int box = Arrays.asList(BOXES).indexOf(uri.getLastPathSegment());
                if (box <= 0) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                where = (table.equals("sms") ? "type" : "msg_box") + "=" + box;
                break;
            case BLOCKED:
            case BLOCKED_NUMBER:
                table = "blocked";
                where = "block_type<>0";
                if (match == BLOCKED_NUMBER) {
                    where += " AND PHONE_NUMBERS_EQUAL(address, ?)";
                    arg = uri.getLastPathSegment();
                }
                break;
            case SMS:
            case MMS:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String flag = uri.getQueryParameter("blocked_flag");
        if (flag != null) {
            where += "1".equals(flag) ? " AND block_type<>0" : " AND block_type=0";
        }
        return arg == null ? new String[] { table, where } : new String[] { table, where, arg };
    }

    private static String where(String[] target, String selection) {
        return selection == null ? target[1] : "(" + target[1] + ") AND (" + selection + ")";
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        int own = target.length - 2;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[own + n];
        System.arraycopy(target, 2, all, 0, own);
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, own, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] t = target(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor c;
        if (t[0].equals("blocked")) {
            // The blocked_flag part of the where applies to the messages, which are all blocked here.
            qb.setTables(BLOCKED_THREADS);
            String number = t.length > 2 ? "PHONE_NUMBERS_EQUAL(address, ?)" : null;
            c = qb.query(mDb, projection, selection == null ? number
                    : number == null ? selection : number + " AND (" + selection + ")",
                    args(t, selectionArgs), null, null, sortOrder);
        } else {
            qb.setTables(t[0]);
            c = qb.query(mDb, projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        int match = MATCHER.match(uri);
        if (t[0].equals("blocked") || match == SMS_ID || match == MMS_ID) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues v = new ContentValues(values);
        if (match == SMS_BOX || match == MMS_BOX) {
            v.put(t[0].equals("sms") ? "type" : "msg_box",
                    Arrays.asList(BOXES).indexOf(uri.getLastPathSegment()));
        }
        if (!v.containsKey("date")) {
            long now = System.currentTimeMillis();
            v.put("date", t[0].equals("sms") ? now : now / 1000);
        }
        if (!v.containsKey("thread_id") && v.getAsString("address") != null) {
            v.put("thread_id", threadId(v.getAsString("address")));
        }
        long id = mDb.insert(t[0], null, v);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()), id);
    }

    /** One thread per address. */
    private long threadId(String address) {
        ContentValues v = new ContentValues(1);
        v.put("address", address);
        // Threads are matched on the exact address text, while the platform provider compares
        // phone-number addresses as numbers, so two spellings of one number get two threads here.
        mDb.insertWithOnConflict("threads", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        Cursor c = mDb.query("threads", new String[] { "_id" }, "address=?", new String[] { address },
                null, null, null);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        int count = 0;
        for (String table : tables(t)) {
            count += mDb.update(table, values, where(t, selection), args(t, selectionArgs));
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        int count = 0;
        for (String table : tables(t)) {
            count += mDb.delete(table, where(t, selection), args(t, selectionArgs));
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static String[] tables(String[] target) {
        return target[0].equals("blocked") ? new String[] { "sms", "pdu" } : new String[] { target[0] };
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(BLOCKED_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike the platform SMS and MMS providers, which return a MIME type for
        // their URIs.
        return null;
    }
}
