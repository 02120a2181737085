/*
 * Serves the anti-spam database through a content provider: a UriMatcher turns each path under the
 * antispam authority into a match code, and query, insert, delete and update switch on that code
 * to choose the table and the where clause. The database handle and PolicyManager are both fetched
 * in onCreate, and every data method reads them afterwards, so they rely on onCreate having run.
 * Phone-list and keyword changes are reported to PolicyManager around each write, and a write that
 * changes rows notifies observers of the matching content URI. The judge paths use update as a
 * call channel: the selection arguments carry the input and the returned int carries the verdict.
 */
package com.miui.antispam.db;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.miui.antispam.Constants;
import com.miui.antispam.PolicyManager;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import miui.accounts.ExtraAccountManager;
import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

public class AntiSpamProvider extends ContentProvider {

    /**
     * Log tag used by query, insert and the getSmsLog error paths; delete logs under its own
     * literal tag instead.
     */
    private static final String TAG = "AntiSpamProvider";

    /**
     * Authority every path in sURIMatcher is registered under. It is also the authority passed to
     * ContentResolver.requestSync when phone-list rows change.
     */
    private static final String AUTHORITY = "antispam";

    /**
     * Shared database from DbFactory, assigned once in onCreate. It is used for every table
     * operation and is also passed to the PolicyManager notify methods so they can read the
     * affected rows themselves.
     */
    private SQLiteDatabase db;

    /**
     * Singleton that is told about phone-list and keyword changes and that answers the SMS, call
     * and URL judge requests made through update.
     */
    private PolicyManager mPolicyManager;

    /**
     * Match codes returned by sURIMatcher. Their values are not in sequence and carry no meaning
     * of their own; they only have to stay distinct, because each switch below tells the URIs
     * apart by these numbers alone.
     */
    private static final int URI_LOG = 3;

    private static final int URI_LOG_ID = 4;

    /**
     * Grouped view of the firewall log that query returns as one row per number.
     */
    private static final int URI_LOG_CONVERSATION = 6;

    /**
     * Blocked-SMS conversation list built by getSmsLog from another provider's rows plus reason
     * and mode taken from the firewall log.
     */
    private static final int URI_SMS_LOG = 5;

    private static final int URI_KEYWORD = 7;

    private static final int URI_KEYWORD_ID = 8;

    /**
     * Judge codes have no table behind them; only update handles them, and the verdict comes back
     * as update's int result.
     */
    private static final int URI_SMS_JUDGE = 9;

    private static final int URI_CALL_JUDGE = 10;

    private static final int URI_CLOUDANTISPAM = 32;

    private static final int URI_CLOUDANTISPAM_ITEM = 33;

    private static final int URI_CATEGORY = 34;

    private static final int URI_CATEGORY_ITEM = 35;

    /**
     * The two count codes both read phone_list but return a single count(*) row with a fixed
     * selection instead of the caller's.
     */
    private static final int URI_UNSYNCED_COUNT = 11;

    private static final int URI_SYNCED_COUNT = 12;

    private static final int URI_URL_JUDGE = 13;

    private static final int URI_SERVICE_NUM_JUDGE = 14;

    private static final int URI_MODE = 15;

    private static final int URI_MODE_ID = 16;

    private static final int URI_SIM = 17;

    private static final int URI_SIM_ID = 18;

    private static final int URI_REPORT_SMS = 19;

    private static final int URI_REPORT_SMS_PENDING = 20;

    private static final int URI_ACCOUNT = 36;

    private static final int URI_ACCOUNT_ITEM = 37;

    private static final int URI_MARKEDNUMBER = 30;
    private static final int URI_MARKEDNUMBER_ITEM = 31;

    private static final int URI_CALL_TRANSFER_JUDGE = 21;

    private static final int URI_PHONELIST = 1;

    private static final int URI_PHONELIST_ID = 2;

    /**
     * For phone_list, keyword, mode and sim the table constant is also the URI path registered in
     * the static block, so renaming one of these tables also changes its public path.
     */
    private static final String PHONELIST_TABLE = "phone_list";

    private static final String KEYWORD_TABLE = "keyword";

    private static final String LOG_TABLE = "fwlog";

    private static final String MODE_TABLE = "mode";

    private static final String SIM_TABLE = "sim";

    /**
     * Report tables, reached through the paths report_sms and report_sms_pending rather than their
     * table names.
     */
    private static final String REPORT_SMS_TABLE = "reportSms";
    private static final String REPORT_SMS_PENDING_TABLE = "reportSmsPending";

    /**
     * Unknown paths match NO_MATCH and fall into each switch's default branch: query logs and
     * returns null, while getType, insert, delete and update throw.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        // Judge paths; they take no row id and are only answered by update.
        sURIMatcher.addURI(AUTHORITY, "sms_judge", URI_SMS_JUDGE);
        sURIMatcher.addURI(AUTHORITY, "call_judge", URI_CALL_JUDGE);
        sURIMatcher.addURI(AUTHORITY, "url_judge", URI_URL_JUDGE);
        sURIMatcher.addURI(AUTHORITY, "service_num_judge",
                URI_SERVICE_NUM_JUDGE);
        sURIMatcher.addURI(AUTHORITY, "call_transfer_intercept_judge",
                URI_CALL_TRANSFER_JUDGE);

        sURIMatcher.addURI(AUTHORITY, PHONELIST_TABLE, URI_PHONELIST);
        sURIMatcher.addURI(AUTHORITY, PHONELIST_TABLE + "/*", URI_PHONELIST_ID);
        sURIMatcher.addURI(AUTHORITY, "log", URI_LOG);
        sURIMatcher.addURI(AUTHORITY, "log/*", URI_LOG_ID);
        sURIMatcher.addURI(AUTHORITY, "log_sms", URI_SMS_LOG);
        sURIMatcher.addURI(AUTHORITY, "logconversation", URI_LOG_CONVERSATION);
        sURIMatcher.addURI(AUTHORITY, KEYWORD_TABLE, URI_KEYWORD);
        sURIMatcher.addURI(AUTHORITY, KEYWORD_TABLE + "/*", URI_KEYWORD_ID);
        sURIMatcher.addURI(AUTHORITY, MODE_TABLE, URI_MODE);
        sURIMatcher.addURI(AUTHORITY, MODE_TABLE + "/*", URI_MODE_ID);
        sURIMatcher.addURI(AUTHORITY, SIM_TABLE, URI_SIM);
        sURIMatcher.addURI(AUTHORITY, SIM_TABLE + "/*", URI_SIM_ID);
        // Counting paths for phone-list entries, split by the sync_dirty state.
        sURIMatcher.addURI(AUTHORITY, "unsynced_count", URI_UNSYNCED_COUNT);
        sURIMatcher.addURI(AUTHORITY, "synced_count", URI_SYNCED_COUNT);

        // Recognised by getType, which returns the wildcard MIME type for these paths and their
        // item forms.
        sURIMatcher.addURI(AUTHORITY, "account", URI_ACCOUNT);
        sURIMatcher.addURI(AUTHORITY, "account/*", URI_ACCOUNT_ITEM);
        sURIMatcher.addURI(AUTHORITY, "markednumber", URI_MARKEDNUMBER);
        sURIMatcher.addURI(AUTHORITY, "markednumber/*", URI_MARKEDNUMBER_ITEM);

        sURIMatcher.addURI(AUTHORITY, "cloudantispam", URI_CLOUDANTISPAM);
        sURIMatcher
                .addURI(AUTHORITY, "cloudantispam/*", URI_CLOUDANTISPAM_ITEM);
        sURIMatcher.addURI(AUTHORITY, "category", URI_CATEGORY);
        sURIMatcher.addURI(AUTHORITY, "category/*", URI_CATEGORY_ITEM);

        // Report paths; query, insert and (for the pending table) delete each have a branch for
        // them.
        sURIMatcher.addURI(AUTHORITY, "report_sms", URI_REPORT_SMS);
        sURIMatcher.addURI(AUTHORITY, "report_sms_pending",
                URI_REPORT_SMS_PENDING);
    }

    /**
     * Gets the database from DbFactory and the PolicyManager singleton. Returning true tells the
     * platform the provider loaded.
     */
    @Override
    public boolean onCreate() {
        db = DbFactory.getDb(getContext());
        mPolicyManager = PolicyManager.getInstance(getContext());
        return true;
    }

    /**
     * Resolves the URI to a table and an optional extra where clause on the builder, then runs one
     * of four query paths: the merged SMS log, the two counts, or the general query with the
     * caller's arguments.
     */
    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection,
            String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the caller's selection on its own, so a selection
        // that closes the generated WHERE clause and appends further SQL is rejected.
        qb.setStrict(true);
        // Only the conversation view sets a GROUP BY; every other branch leaves it null.
        String groupBy = null;
        final int match = sURIMatcher.match(uri);
        Cursor ret = null;
        if (match == URI_LOG || match == URI_LOG_ID
                || match == URI_LOG_CONVERSATION || match == URI_SMS_LOG) {
            // For the four log URIs the settings call is asked for a cursor first; when it returns
            // one, that cursor is handed back in place of any log data and no table is read.
            ret = MiuiSettings.Secure.checkPrivacyAndReturnCursor(getContext());
            if (ret != null) {
                return ret;
            }
        }

        switch (match) {
            case URI_PHONELIST:
                qb.setTables(PHONELIST_TABLE);
                break;
            case URI_PHONELIST_ID:
                qb.setTables(PHONELIST_TABLE);
                // Here the last segment is a phone number, not a row id. The helper turns it into
                // a suffix comparison on the number column.
                qb.appendWhere(bindWhereOfPhoneNumberQuery(uri
                        .getLastPathSegment()));
                break;
            case URI_LOG:
                qb.setTables(LOG_TABLE);
                break;
            case URI_LOG_ID:
                qb.setTables(LOG_TABLE);
                qb.appendWhere(bindWhereOfPhoneNumberQuery(uri
                        .getLastPathSegment()));
                break;
            case URI_LOG_CONVERSATION:
                // The subquery sorts the log by date before the GROUP BY on number below, so the
                // conversation view gets one row per number.
                qb.setTables("(select * from " + LOG_TABLE + " order by date ASC)");
                groupBy = "number";
                break;
            case URI_SMS_LOG:
                qb.setTables(LOG_TABLE);
                break;
            case URI_KEYWORD:
                qb.setTables(KEYWORD_TABLE);
                break;
            case URI_KEYWORD_ID:
                qb.setTables(KEYWORD_TABLE);
                // appendWhereEscapeString quotes the segment as an SQL string literal, so
                // keyword/5 becomes _id='5' and any quote in the segment is escaped rather than
                // ending the literal.
                qb.appendWhere("_id=");
                qb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case URI_MODE:
                qb.setTables(MODE_TABLE);
                break;
            case URI_MODE_ID:
                qb.setTables(MODE_TABLE);
                qb.appendWhere("_id=");
                qb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case URI_SIM:
                qb.setTables(SIM_TABLE);
                break;
            case URI_SIM_ID:
                qb.setTables(SIM_TABLE);
                qb.appendWhere("_id=");
                qb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            // Both counts read phone_list. The caller's projection and selection are ignored
            // further down in favour of fixed ones.
            case URI_UNSYNCED_COUNT:
            case URI_SYNCED_COUNT:
                qb.setTables(PHONELIST_TABLE);
                break;
            case URI_REPORT_SMS:
                qb.setTables(REPORT_SMS_TABLE);
                break;
            case URI_REPORT_SMS_PENDING:
                qb.setTables(REPORT_SMS_PENDING_TABLE);
                break;
            default:
                // Unlike insert, delete, update and getType, an unknown URI here only logs and
                // returns null; it does not throw.
                Log.e(TAG, "Unknown query URI: " + uri);
                return null;
        }
        // The SMS log ignores the caller's selection and uses only selectionArgs[0] as a row
        // limit. The cursor listens on the blocked-conversation URI because its rows come from
        // that provider.
        if (match == URI_SMS_LOG) {
            ret = getSmsLog(qb, projectionIn, selectionArgs, sort);
            if (ret != null) {
                ret.setNotificationUri(getContext().getContentResolver(),
                        ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI);
            }
        } else if (match == URI_UNSYNCED_COUNT) {
            // sync_dirty 3 marks entries already synced to the cloud
            ret = qb.query(db, new String[] { "count(*)" }, "sync_dirty"
                    + " <> ? AND " + "type" + " IN (?,?,?)", new String[] {
                    String.valueOf(3), "1", "2", "3" }, null,
                    null, null);
            // Both counts listen on the phone-list URI, so they are re-queried whenever phone_list
            // rows are inserted, updated or deleted.
            ret.setNotificationUri(getContext().getContentResolver(),
                    ExtraTelephony.Phonelist.CONTENT_URI);
        } else if (match == URI_SYNCED_COUNT) {
            // Synced means sync_dirty equal to 3 for any type, while the unsynced count also
            // requires type 1, 2 or 3, so the two counts need not add up to the table size.
            ret = qb.query(db, new String[] { "count(*)" }, "sync_dirty" + " = ?",
                    new String[] { String.valueOf(3) }, null,
                    null, null);
            ret.setNotificationUri(getContext().getContentResolver(),
                    ExtraTelephony.Phonelist.CONTENT_URI);
        } else {
            // General path: the caller's projection, selection, arguments and sort go straight to
            // the builder, together with any where clause appended above.
            ret = qb.query(db, projectionIn, selection, selectionArgs, groupBy,
                    null, sort);

            // Observers of the exact request URI are notified by the insert, delete and update
            // branches only when that URI is a prefix of the URI they notify.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    /**
     * Builds an in-memory cursor with one row per blocked conversation, taken from the telephony
     * provider, plus two columns: the reason and mode recorded for that number in the firewall
     * log. It returns null when either source cursor can't be obtained.
     */
    private Cursor getSmsLog(SQLiteQueryBuilder qb, String[] projectionIn,
            String[] selectionArgs, String sort) {
        Cursor ret;
        // Columns read from log rows of type 2; index 0 is the lookup key and the rest are
        // appended to each merged row.
        String[] colForCall = {
                "number",
                "reason",
                "mode"
        };
        // The caller's projection and sort are passed unchanged to the blocked-conversation
        // provider, so the merged rows follow that provider's ordering.
        Cursor callBlockedCursor = getContext().getContentResolver().query(
                ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                projectionIn, null, null, sort);
        // Log rows are read without ORDER BY, so which row wins when a number repeats depends on
        // the database's natural order.
        Cursor forCallCursor = qb.query(db, colForCall, "type = 2", null, null, null,
                null);
        if (callBlockedCursor != null && forCallCursor != null) {

            // Maps each logged number to its (reason, mode) pair. A later row for the same number
            // replaces the earlier one.
            HashMap<String, Pair<Integer, Integer>> idxBlockedReasonMode = new HashMap<String, Pair<Integer, Integer>>();
            try {
                // index the logged reason and mode by number
                while (forCallCursor.moveToNext()) {
                    idxBlockedReasonMode.put(
                            forCallCursor.getString(0),
                            new Pair<Integer, Integer>(forCallCursor.getInt(1),
                                    forCallCursor.getInt(2)));
                }
            } catch (Exception e) {
                // Any error while reading stops the indexing but keeps the pairs read so far; the
                // finally block closes the log cursor either way.
                e.printStackTrace();
            } finally {
                forCallCursor.close();
            }

            // Output columns: _ID in place of the caller's first projected column, then the
            // caller's remaining columns, then reason and mode. For example, projection {a, b,
            // address} gives {_id, b, address, reason, mode}.
            ArrayList<String> projection = new ArrayList<String>();
            projection.add(android.provider.BaseColumns._ID);
            for (int i = 1; i < projectionIn.length; i++) {
                projection.add(projectionIn[i]);
            }
            // Starts at 1 to skip the number key column, so only reason and mode are added.
            for (int i = 1; i < colForCall.length; i++) {
                projection.add(colForCall[i]);
            }

            MatrixCursor merged = new MatrixCursor(
                    projection.toArray(new String[] {}));
            Pair<Integer, Integer> reasonMode;
            MatrixCursor.RowBuilder builder;
            try {
                // the first selection argument, if given, limits the row count
                for (; (callBlockedCursor.moveToNext()); ) {
                    // Worked limit: with selectionArgs[0] = "20", the loop breaks once the
                    // position exceeds 19, so rows 0 to 19, twenty rows in all, are copied. A
                    // non-numeric first argument throws NumberFormatException, which the catch
                    // below absorbs, leaving only the rows added so far.
                    if (selectionArgs != null
                            && (callBlockedCursor.getPosition() > Integer
                                    .valueOf(selectionArgs[0]) - 1)) {
                        break;
                    }
                    builder = merged.newRow();
                    // Every source column is copied as a string, so the merged cursor carries
                    // textual values even for numeric columns. The copy relies on the source
                    // cursor having as many columns as the projection built above.
                    for (int i = 0; i < callBlockedCursor.getColumnCount(); i++) {
                        builder.add(callBlockedCursor.getString(i));
                    }

                    // add reason info
                    String addr = PhoneNumberUtils.PhoneNumber
                            .parse(callBlockedCursor.getString(callBlockedCursor
                                    .getColumnIndex("address")))
                            .getNormalizedNumber(false, true);
                    // The address is normalized the same way phone-list inserts normalize numbers
                    // before the lookup. remove rather than get means each logged pair is used at
                    // most once, so a second conversation with the same normalized address gets 0
                    // and 0.
                    reasonMode = idxBlockedReasonMode.remove(addr);

                    // A conversation with no log entry gets reason 0 and mode 0.
                    builder.add(reasonMode == null ? 0 : reasonMode.first);
                    builder.add(reasonMode == null ? 0 : reasonMode.second);
                }
            } catch (NumberFormatException e) {
                // Only a bad limit value is caught here; the blocked cursor is closed in every
                // case by the finally block.
                e.printStackTrace();
            } finally {
                callBlockedCursor.close();
            }
            // The merged cursor is returned even when the loop ended early, holding whatever rows
            // were built.
            ret = merged;
        } else {
            // With either source missing, the cursor that did open is closed and null is returned;
            // query then skips setting a notification URI.
            if (callBlockedCursor != null) {
                callBlockedCursor.close();
            }
            if (forCallCursor != null) {
                forCallCursor.close();
            }
            ret = null;
        }
        return ret;
    }

    /**
     * Collection URIs map to "dir" types and single-row URIs to "item" types. The sim, SMS log,
     * count, report and judge paths are not listed and so throw IllegalArgumentException.
     */
    @Override
    public String getType(Uri url) {
        int match = sURIMatcher.match(url);
        switch (match) {
            case URI_PHONELIST:
                return "vnd.android.cursor.dir/antispam-phone_list";
            case URI_PHONELIST_ID:
                return "vnd.android.cursor.item/antispam-phone_list";
            case URI_LOG:
                return "vnd.android.cursor.dir/antispam-log";
            case URI_LOG_ID:
                return "vnd.android.cursor.item/antispam-log";
            case URI_KEYWORD:
                return "vnd.android.cursor.dir/antispam-keyword";
            case URI_KEYWORD_ID:
                return "vnd.android.cursor.item/antispam-keyword";
            case URI_MODE:
                return "vnd.android.cursor.dir/antispam-mode";
            case URI_MODE_ID:
                return "vnd.android.cursor.item/antispam-mode";
            case URI_CATEGORY_ITEM:
            case URI_CATEGORY:
            case URI_CLOUDANTISPAM_ITEM:
            case URI_CLOUDANTISPAM:
            case URI_ACCOUNT:
            case URI_ACCOUNT_ITEM:
            case URI_MARKEDNUMBER:
            case URI_MARKEDNUMBER_ITEM:
                // These paths share one wildcard type instead of a per-table MIME type.
                return "*/*";
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
    }

    /**
     * Each table branch compiles an INSERT OR IGNORE statement for this one call, binds the
     * values, executes it and closes it. executeInsert returns -1 when the row is ignored, so a
     * duplicate yields a null result and no change notification.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        SQLiteStatement mInsertBL, mInsertLog, mInsertKW, mInsertReport, mInsertReportPending;
        String number, data, type, state, name, simid, callwait, backsound, notes, isDisplay;
        long rowID;
        int match = sURIMatcher.match(url);
        Uri result = null;
        switch (match) {
            case URI_PHONELIST:
                // A phone-list row is only attempted when the values carry a number key.
                if (initialValues.containsKey("number")) {
                    mInsertBL = db.compileStatement("INSERT OR IGNORE INTO "
                            + PHONELIST_TABLE + "(" + "number" + ","
                            + "display_number" + "," + "notes" + ","
                            + "state" + "," + "type" + ","
                            + "isdisplay" + "," + "cloudUid" + ","
                            + "sync_dirty" + "," + "e_tag" + "," + "record_id"
                            + "," + "location"
                            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)");
                    number = initialValues.getAsString("number");
                    notes = initialValues.getAsString("notes");
                    state = initialValues.getAsString("state");
                    type = initialValues.getAsString("type");
                    isDisplay = initialValues.getAsString("isdisplay");
                    String cloudUid = initialValues.getAsString("cloudUid");
                    String dirty = initialValues.getAsString("sync_dirty");
                    String tag = initialValues.getAsString("e_tag");
                    String recordId = initialValues.getAsString("record_id");
                    String location = initialValues.getAsString("location");

                    // Numbers containing '*' skip the phone-number parser and go through
                    // ExtraTelephony.normalizeNumber; all other numbers are parsed and normalized
                    // to the form query and getSmsLog compare against.
                    if (!TextUtils.isEmpty(number)) {
                        if (!number.contains("*")) {
                            number = PhoneNumberUtils.PhoneNumber.parse(number)
                                    .getNormalizedNumber(false, true);
                        } else {
                            number = ExtraTelephony.normalizeNumber(number);
                        }

                        // If normalization leaves nothing, the statement is closed and nothing is
                        // inserted.
                        if (TextUtils.isEmpty(number)) {
                            mInsertBL.close();
                            return null;
                        }

                        // Defaults for missing optional values: notes "", isdisplay "1", cloudUid
                        // "", sync_dirty "0", e_tag "", record_id "" and location "0". state and
                        // type get no default and bind as NULL when absent.
                        if (notes == null) {
                            notes = "";
                        }

                        if (isDisplay == null) {
                            isDisplay = "1";
                        }

                        if (cloudUid == null) {
                            cloudUid = "";
                        }

                        if (dirty == null) {
                            dirty = "0";
                        }

                        if (tag == null) {
                            tag = "";
                        }

                        if (recordId == null) {
                            recordId = "";
                        }

                        if (location == null) {
                            location = "0";
                        }

                        // The normalized number is bound to both number and display_number, so
                        // display_number holds the normalized form, not the caller's text.
                        bindString(mInsertBL, 1, number);
                        bindString(mInsertBL, 2, number);
                        bindString(mInsertBL, 3, notes);
                        bindString(mInsertBL, 4, state);
                        bindString(mInsertBL, 5, type);
                        bindString(mInsertBL, 6, isDisplay);
                        bindString(mInsertBL, 7, cloudUid);
                        bindString(mInsertBL, 8, dirty);
                        bindString(mInsertBL, 9, tag);
                        bindString(mInsertBL, 10, recordId);
                        bindString(mInsertBL, 11, location);

                        rowID = mInsertBL.executeInsert();
                        mInsertBL.close();
                        if (rowID > 0) {
                            // state and type must be supplied as integer strings: Integer.valueOf
                            // throws here on a missing or non-numeric value, and by then the row
                            // has already been written.
                            mPolicyManager.phoneInsertNotify(number, Integer.valueOf(state),
                                    Integer.valueOf(isDisplay), Integer.valueOf(type));
                            Account account = ExtraAccountManager
                                    .getXiaomiAccount(getContext());
                            // A sync is requested only when an account is present and the caller
                            // did not pass record_id, so inserts that carry record_id never
                            // trigger one.
                            if (account != null
                                    && !initialValues.containsKey("record_id")) {
                                ContentResolver.requestSync(account,
                                        AUTHORITY,
                                        new Bundle());
                            }
                            // The returned URI and the notification both use the phone-list
                            // content URI, not the request URI.
                            result = ContentUris.withAppendedId(
                                    ExtraTelephony.Phonelist.CONTENT_URI,
                                    rowID);
                            getContext().getContentResolver().notifyChange(
                                    ExtraTelephony.Phonelist.CONTENT_URI,
                                    null, false);
                        }
                        Log.d(TAG, "inserted " + initialValues.toString()
                                + " rowID = " + rowID);
                        return result;
                    }
                    // Reached when the number key exists but its value is empty.
                    mInsertBL.close();
                    return null;
                }
            case URI_LOG:
                // Log rows need a number key; the number is normalized but not parsed the way
                // phone-list numbers are.
                if (initialValues.containsKey("number")) {
                    mInsertLog = db
                            .compileStatement("INSERT OR IGNORE INTO "
                                    + LOG_TABLE
                                    + "(number,date,type,reason,"
                                    + "data1,data2,read,simid,mode,callType)"
                                    + " VALUES (?,?,?,?,?,?,?,?,?,?)");
                    number = initialValues.getAsString("number");
                    number = ExtraTelephony.normalizeNumber(number);
                    Long dateLog = initialValues.getAsLong("date");
                    Long typeLog = initialValues.getAsLong("type");
                    Long reason = initialValues.getAsLong("reason");
                    String data1 = initialValues.getAsString("data1");
                    String data2 = initialValues.getAsString("data2");
                    Long read = initialValues.getAsLong("read");
                    Long simidLog = initialValues.getAsLong("simid");
                    String mode = initialValues.getAsString("mode");
                    Long callType = initialValues.getAsLong("callType");

                    bindString(mInsertLog, 1, number);
                    // Missing numeric values default to 0, except simid, which defaults to -1.
                    // Missing strings bind as NULL.
                    bindLong(mInsertLog, 2, dateLog, 0l);
                    bindLong(mInsertLog, 3, typeLog, 0l);
                    bindLong(mInsertLog, 4, reason, 0l);
                    bindString(mInsertLog, 5, data1);
                    bindString(mInsertLog, 6, data2);
                    bindLong(mInsertLog, 7, read, 0l);
                    bindLong(mInsertLog, 8, simidLog, -1l);
                    bindString(mInsertLog, 9, mode);
                    bindLong(mInsertLog, 10, callType, 0l);
                    rowID = mInsertLog.executeInsert();
                    mInsertLog.close();
                    if (rowID > 0) {
                        result = ContentUris.withAppendedId(
                                ExtraTelephony.FirewallLog.CONTENT_URI, rowID);
                        // A new log row changes both the plain log and the per-number conversation
                        // view, so both URIs are notified.
                        getContext().getContentResolver().notifyChange(
                                ExtraTelephony.FirewallLog.CONTENT_URI, null,
                                false);
                        getContext().getContentResolver()
                                .notifyChange(
                                        ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                                        null, false);
                    }
                    Log.d(TAG, "inserted " + initialValues.toString()
                            + " rowID = " + rowID);
                    return result;
                }
            case URI_KEYWORD:
                // Keyword rows need a data key. type must be an integer string, or
                // keyInsertNotify's Integer.valueOf throws after the row is written.
                if (initialValues.containsKey("data")) {
                    mInsertKW = db
                            .compileStatement("INSERT OR IGNORE INTO "
                                    + KEYWORD_TABLE
                                    + "(data,type,cloudUid) VALUES (?,?,?)");

                    data = initialValues.getAsString("data");
                    type = initialValues.getAsString("type");

                    bindString(mInsertKW, 1, data);
                    bindString(mInsertKW, 2, type);
                    // A missing cloudUid binds as NULL, unlike the phone-list branch, which writes
                    // "".
                    bindString(mInsertKW, 3, initialValues.getAsString("cloudUid"));

                    rowID = mInsertKW.executeInsert();
                    mInsertKW.close();
                    if (rowID > 0) {
                        mPolicyManager.keyInsertNotify(data, Integer.valueOf(type));
                        result = ContentUris.withAppendedId(
                                ExtraTelephony.Keyword.CONTENT_URI, rowID);
                        getContext().getContentResolver().notifyChange(
                                ExtraTelephony.Keyword.CONTENT_URI, null, false);
                    }
                    Log.d(TAG, "inserted " + initialValues.toString()
                            + " rowID = " + rowID);
                    return result;
                }
            case URI_MODE:
                // Mode rows need a name. PolicyManager is not told about mode inserts.
                if (initialValues.containsKey("name")) {
                    mInsertKW = db.compileStatement("INSERT OR IGNORE INTO "
                            + MODE_TABLE + "(name,state) VALUES (?,?)");

                    name = initialValues.getAsString("name");
                    state = initialValues.getAsString("state");

                    bindString(mInsertKW, 1, name);
                    bindString(mInsertKW, 2, state);

                    rowID = mInsertKW.executeInsert();
                    mInsertKW.close();
                    if (rowID > 0) {
                        result = ContentUris.withAppendedId(
                                ExtraTelephony.AntiSpamMode.CONTENT_URI, rowID);
                        getContext()
                                .getContentResolver()
                                .notifyChange(
                                        ExtraTelephony.AntiSpamMode.CONTENT_URI,
                                        null, false);
                    }
                    return result;
                }
            case URI_SIM:
                // SIM rows need sim_id; every value is bound as a string, and absent ones as NULL.
                if (initialValues.containsKey("sim_id")) {
                    mInsertKW = db
                            .compileStatement("INSERT OR IGNORE INTO "
                                    + SIM_TABLE
                                    + "(sim_id,call_wait,name,backsound_mode) VALUES (?,?,?,?)");

                    // simid, callwait, name, backsound_mode;
                    simid = initialValues.getAsString("sim_id");
                    callwait = initialValues.getAsString("call_wait");
                    name = initialValues.getAsString("name");
                    backsound = initialValues.getAsString("backsound_mode");

                    bindString(mInsertKW, 1, simid);
                    bindString(mInsertKW, 2, callwait);
                    bindString(mInsertKW, 3, name);
                    bindString(mInsertKW, 4, backsound);

                    rowID = mInsertKW.executeInsert();
                    mInsertKW.close();
                    if (rowID > 0) {
                        result = ContentUris.withAppendedId(
                                ExtraTelephony.AntiSpamSim.CONTENT_URI, rowID);
                        getContext()
                                .getContentResolver()
                                .notifyChange(
                                        ExtraTelephony.AntiSpamSim.CONTENT_URI,
                                        null, false);
                    }
                    return result;
                }
                // Without sim_id nothing is inserted and null is returned.
                return result;

            case URI_REPORT_SMS:
                    // The report table stores only the message id; an ignored duplicate id leaves
                    // result null.
                    if (initialValues.containsKey("id")) {
                            mInsertReport = db.compileStatement("INSERT OR IGNORE INTO "
                                    + REPORT_SMS_TABLE + "(" + "id" + ") VALUES (?)");
                            bindString(mInsertReport, 1, initialValues
                                    .getAsString("id"));
                            rowID = mInsertReport.executeInsert();
                            mInsertReport.close();
                            if (rowID > 0) {
                                result = ContentUris
                                        .withAppendedId(
                                                Constants.AntiSpamReportSms.CONTENT_URI,
                                                rowID);
                                getContext()
                                        .getContentResolver()
                                        .notifyChange(
                                                Constants.AntiSpamReportSms.CONTENT_URI,
                                                null, false);
                            }
                        }
                        return result;

            case URI_REPORT_SMS_PENDING:
                // Pending reports keep id, address, body and date, all bound as strings, including
                // the date.
                if (initialValues.containsKey("id")) {
                    mInsertReportPending = db.compileStatement("INSERT OR IGNORE INTO "
                            + REPORT_SMS_PENDING_TABLE + "(" + "id" + ","
                            + "address" + "," + "body" + ","
                            + "date" + ") VALUES (?,?,?,?)");

                    bindString(mInsertReportPending, 1, initialValues
                            .getAsString("id"));
                    bindString(mInsertReportPending, 2, initialValues
                            .getAsString("address"));
                    bindString(mInsertReportPending, 3, initialValues
                            .getAsString("body"));
                    bindString(mInsertReportPending, 4, initialValues
                            .getAsString("date"));

                    rowID = mInsertReportPending.executeInsert();
                    mInsertReportPending.close();
                    if (rowID > 0) {
                        result = ContentUris
                                .withAppendedId(
                                        Constants.AntiSpamReportSmsPending.CONTENT_URI,
                                        rowID);
                        getContext()
                                .getContentResolver()
                                .notifyChange(
                                        Constants.AntiSpamReportSmsPending.CONTENT_URI,
                                        null, false);
                    }
                }
                return result;
            default:
                // Every other code, including the single-row, count and judge URIs, cannot be
                // inserted into.
                throw new UnsupportedOperationException(
                        "Cannot insert that URL: " + url);
        }

    }

    /**
     * The bulk branches pass the caller's where clause straight to SQLite; the single-row branches
     * delete by _id taken from the last path segment. The result is the deleted row count.
     */
    @Override
    public int delete(Uri url, String where, String[] selectionArgs) {
        int count;
        int match = sURIMatcher.match(url);
        Log.i("AntiSpam delete", "uri:" + url.toString());
        switch (match) {
            case URI_PHONELIST:
                // PolicyManager is told before the delete, with the same where clause, so it can
                // still read the rows that are about to disappear; doing it afterwards would find
                // nothing.
                mPolicyManager.phoneDeleteNotify(db, PHONELIST_TABLE, where, selectionArgs);
                count = db.delete(PHONELIST_TABLE, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Phonelist.CONTENT_URI, null, false);
                }
                break;
            case URI_PHONELIST_ID:
                // Here the last segment is used as _id, unlike query, which reads the same path
                // segment as a phone number.
                mPolicyManager.phoneDeleteNotify(db, PHONELIST_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                count = db.delete(PHONELIST_TABLE, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    Account account = ExtraAccountManager
                            .getXiaomiAccount(getContext());

                    // Only single-row phone-list deletes request a sync; bulk deletes only notify.
                    if (account != null) {
                        ContentResolver.requestSync(account,
                                AUTHORITY, new Bundle());
                    }

                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Phonelist.CONTENT_URI, null, false);
                }
                break;
            case URI_LOG:

                // Log deletes involve no PolicyManager call but notify both the log and the
                // conversation URIs.
                count = db.delete(LOG_TABLE, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            false);
                    getContext()
                            .getContentResolver()
                            .notifyChange(
                                    ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                                    null, false);
                }
                break;
            case URI_LOG_ID:
                count = db.delete(LOG_TABLE, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            false);
                    getContext()
                            .getContentResolver()
                            .notifyChange(
                                    ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                                    null, false);
                }
                break;
            case URI_KEYWORD:
                // As with phone_list, keyword rows are reported before removal so PolicyManager
                // can read them.
                mPolicyManager.keyDeleteNotify(db, KEYWORD_TABLE, where, selectionArgs);
                count = db.delete(KEYWORD_TABLE, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Keyword.CONTENT_URI, null, false);
                }
                break;
            case URI_KEYWORD_ID:
                mPolicyManager.keyDeleteNotify(db, KEYWORD_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                count = db.delete(KEYWORD_TABLE, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Keyword.CONTENT_URI, null, false);
                }
                break;
            // Mode and SIM deletes notify only their own URI; SIM rows can only be deleted one at
            // a time, by _id.
            case URI_MODE:
                count = db.delete(MODE_TABLE, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.AntiSpamMode.CONTENT_URI, null);
                }
                break;
            case URI_MODE_ID:
                count = db.delete(MODE_TABLE, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.AntiSpamMode.CONTENT_URI, null,
                            false);
                }
                break;
            case URI_SIM_ID:
                count = db.delete(SIM_TABLE, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.AntiSpamSim.CONTENT_URI, null,
                            false);
                }
                break;

            case URI_REPORT_SMS_PENDING:
                count = db.delete(REPORT_SMS_PENDING_TABLE, where,
                        selectionArgs);
                if (count > 0) {
                    getContext()
                            .getContentResolver()
                            .notifyChange(
                                    Constants.AntiSpamReportSmsPending.CONTENT_URI,
                                    null, false);
                }
                break;
            default:
                // Other codes, including sim, the counts, the report table and the judges, cannot
                // be deleted.
                throw new UnsupportedOperationException(
                        "Cannot delete that URL: " + url);
        }
        return count;
    }

    /**
     * Returns the updated row count for table URIs. For judge URIs nothing is written and the int
     * is the verdict; a judge call with the wrong argument count returns the initial 0.
     */
    @Override
    public int update(Uri url, ContentValues values, String where,
            String[] selectionArgs) {

        int count = 0;
        int match = sURIMatcher.match(url);
        switch (match) {
            case URI_PHONELIST:
                // The phone list is reported twice: as a delete of the matching rows before the
                // change and as an update of the rows matching the same where clause after it, so
                // PolicyManager sees the old values leave and the new ones arrive.
                mPolicyManager.phoneDeleteNotify(db, PHONELIST_TABLE, where, selectionArgs);
                count = db.update(PHONELIST_TABLE, values, where, selectionArgs);
                if (count > 0) {
                    mPolicyManager.phoneUpdateNotify(db, PHONELIST_TABLE, where, selectionArgs);
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Phonelist.CONTENT_URI, null, false);
                }
                break;
            case URI_PHONELIST_ID:
                // Single-row updates take their target only from the path, so any where clause or
                // argument is refused rather than silently combined with it.
                if (where != null || selectionArgs != null) {
                    throw new UnsupportedOperationException(
                            "Cannot update URL " + url + " with a where clause");
                }
                mPolicyManager.phoneDeleteNotify(db, PHONELIST_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                count = db.update(PHONELIST_TABLE, values, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    mPolicyManager.phoneUpdateNotify(db, PHONELIST_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                    Account account = ExtraAccountManager
                            .getXiaomiAccount(getContext());

                    // A sync is requested unless the values carry e_tag, so updates that set e_tag
                    // don't start another sync.
                    if (account != null && !values.containsKey("e_tag")) {
                      ContentResolver.requestSync(account,
                                AUTHORITY, new Bundle());
                    }
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Phonelist.CONTENT_URI, null, false);
                }
                break;
            case URI_LOG:
                // Log updates notify the log and conversation URIs but involve no PolicyManager
                // call.
                count = db.update(LOG_TABLE, values, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            false);
                    getContext()
                            .getContentResolver()
                            .notifyChange(
                                    ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                                    null, false);
                }
                break;
            case URI_LOG_ID:
                if (where != null || selectionArgs != null) {
                    throw new UnsupportedOperationException(
                            "Cannot update URL " + url + " with a where clause");
                }
                count = db.update(LOG_TABLE, values, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            false);
                    getContext()
                            .getContentResolver()
                            .notifyChange(
                                    ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                                    null, false);
                }
                break;
            case URI_KEYWORD:
                // Keywords follow the same before-and-after reporting as the phone list.
                mPolicyManager.keyDeleteNotify(db, KEYWORD_TABLE, where, selectionArgs);
                count = db.update(KEYWORD_TABLE, values, where, selectionArgs);
                if (count > 0) {
                    mPolicyManager.keyUpdateNotify(db, KEYWORD_TABLE, where, selectionArgs);
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Keyword.CONTENT_URI, null, false);
                }
                break;
            case URI_KEYWORD_ID:
                if (where != null || selectionArgs != null) {
                    throw new UnsupportedOperationException(
                            "Cannot update URL " + url + " with a where clause");
                }
                mPolicyManager.keyDeleteNotify(db, KEYWORD_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                count = db.update(KEYWORD_TABLE, values, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    mPolicyManager.keyUpdateNotify(db, KEYWORD_TABLE, "_id=?", new String[] { url.getLastPathSegment() });
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.Keyword.CONTENT_URI, null, false);
                }
                break;
            // Modes can only be updated one row at a time, while SIM rows only in bulk through the
            // sim path.
            case URI_MODE_ID:
                if (where != null || selectionArgs != null) {
                    throw new UnsupportedOperationException(
                            "Cannot update URL " + url + " with a where clause");
                }
                count = db.update(MODE_TABLE, values, "_id=?",
                        new String[] { url.getLastPathSegment() });
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.AntiSpamMode.CONTENT_URI, null,
                            false);
                }
                break;
            case URI_SIM:
                count = db.update(SIM_TABLE, values, where, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(
                            ExtraTelephony.AntiSpamSim.CONTENT_URI, null,
                            false);
                }
                break;
            // SMS judge: exactly two arguments, the sender number and the message body; the block
            // type from PolicyManager becomes the return value.
            case URI_SMS_JUDGE:
                String sourceNumber, messageBody;
                ParamModel smsParam;
                if (selectionArgs != null && selectionArgs.length == 2) {
                    sourceNumber = selectionArgs[0];
                    messageBody = selectionArgs[1];
                    smsParam = new ParamModel(sourceNumber, Constants.INTERCEPT_STATE_SMS, messageBody,
                            false, false, false);
                    count = mPolicyManager.getSmsBlockType(smsParam);
                }
                break;
            case URI_CALL_JUDGE:
                ParamModel callParam;
                boolean is_forward_call = false, is_repeated_normal_call = false, is_repeated_blocked_call = false;
                // Call judge: argument 0 is the number and arguments 1 to 3 set each flag only
                // when they equal the flag's literal name. For example, {"5551234",
                // "is_forward_call", "", ""} sets only the forward flag.
                if (selectionArgs != null && selectionArgs.length == 4) {
                    sourceNumber = selectionArgs[0];

                    is_forward_call = "is_forward_call"
                            .equals(selectionArgs[1]);
                    is_repeated_normal_call = "is_repeated_normal_call"
                            .equals(selectionArgs[2]);
                    is_repeated_blocked_call = "is_repeated_blocked_call"
                            .equals(selectionArgs[3]);
                    callParam = new ParamModel(sourceNumber,
                            Constants.INTERCEPT_STATE_CALL, null,
                            is_forward_call, is_repeated_normal_call,
                            is_repeated_blocked_call);

                    count = mPolicyManager.getCallBlockType(callParam);
                }
                break;
            case URI_URL_JUDGE:
                String url_number, scanUrl;
                // URL judge: arguments are the number and the URL to scan; the scan result is
                // returned as is.
                if (selectionArgs != null && selectionArgs.length == 2) {
                    url_number = selectionArgs[0];
                    scanUrl = selectionArgs[1];
                    count = mPolicyManager.getURLScanResult(url_number, scanUrl);
                }
                break;
            case URI_SERVICE_NUM_JUDGE:
                boolean isService = false;
                // Returns 1 when URLUtils treats the number as a target service number, otherwise
                // 0.
                if (selectionArgs != null && selectionArgs.length == 1) {
                    url_number = selectionArgs[0];
                    isService = URLUtils.isTargetServiceNum(getContext(),
                            url_number);
                    count = isService ? 1 : 0;
                }
                break;
            case URI_CALL_TRANSFER_JUDGE:
                // Ignores all arguments and returns 1 or 0 from the call-transfer setting in
                // Config.
                count = Config.isCallTransferBlocked() ? 1 : 0;
                break;
            default:
                throw new UnsupportedOperationException(
                        "Cannot update that URL: " + url);
        }
        return count;
    }

    /**
     * Binds NULL for a null value, because SQLiteStatement.bindString throws
     * IllegalArgumentException on null.
     */
    private void bindString(SQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Binds defVal in place of a missing value, letting callers choose a per-column default such
     * as 0 or -1.
     */
    private void bindLong(SQLiteStatement stmt, int index, Long value,
            Long defVal) {
        if (value == null) {
            stmt.bindLong(index, defVal);
        } else {
            stmt.bindLong(index, value);
        }
    }

    /**
     * Builds a where clause matching a stored number by its last seven characters. For
     * "5551234567", normalized length 10 gives suffix "1234567" and the clause substr(number, -7,
     * 7)='1234567' AND PHONE_NUMBERS_EQUAL(number, '5551234567', 0). An empty input returns null.
     */
    private String bindWhereOfPhoneNumberQuery(String number) {
        String ret;
        if (TextUtils.isEmpty(number)) {
            ret = null;
        } else {
            // SQLite's substr with start -7 takes up to seven characters from the end; shorter
            // stored numbers yield the whole string.
            String min_match_char = "substr(number, -7, 7)";
            String normalizedNumber = ExtraTelephony.normalizeNumber(number);

            int matchLen = normalizedNumber.length();

            // Input shorter than seven characters is compared directly against the stored suffix,
            // so only a stored number with the same text matches; the PHONE_NUMBERS_EQUAL check is
            // skipped.
            if (matchLen < 7) {
                ret = min_match_char + "=" + DatabaseUtils.sqlEscapeString(normalizedNumber);
            } else {
                // The suffix test narrows the rows cheaply, and PHONE_NUMBERS_EQUAL then compares
                // the full numbers, its last argument 0 choosing the non-strict comparison.
                String min_match = normalizedNumber.substring(matchLen - 7);
                ret = new StringBuilder(min_match_char)
                        .append("=")
                        .append(DatabaseUtils.sqlEscapeString(min_match))
                        .append(" AND ")
                        .append("PHONE_NUMBERS_EQUAL(number, ")
                        .append(DatabaseUtils.sqlEscapeString(normalizedNumber))
                        .append(", 0)").toString();
            }
        }
        return ret;
    }

    /**
     * Applies the operations in list order, passing the shared results array so each one can
     * back-reference results of earlier ones. No transaction is begun here, so operations already
     * applied stay applied if a later one throws.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        for (int i = 0; i < numOperations; i++) {
            results[i] = operations.get(i).apply(this, results, i);
        }
        return results;
    }

}
