/*
 * Adds a batch of phone numbers passed in the launching intent to the blacklist, whitelist or VIP
 * list, optionally after a confirmation dialog, then finishes. An AsyncTask started by
 * showAddingDialog does the writing while a progress dialog counts the numbers, and addToPhoneList
 * inserts each entry unless it is already listed. In blacklist mode, each plain number that was
 * newly inserted also has its incoming and missed calls moved into the firewall log and its SMS
 * conversations given block type 5. The activity closes from onProgressUpdate once the count
 * reaches the number of inputs.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.R;
import com.miui.antispam.db.dao.LogDao;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;

import miui.provider.ExtraTelephony;

public class AddAntiSpamActivity extends BaseActivity {
    private static final String TAG = "AddAntiSpam";

    public static final String AUTHORITY = "antispam";

    /**
     * Blacklist mode writes list type "1", VIP writes "3", and whitelist or any other mode writes
     * "2" and skips the call and SMS import.
     */
    public static final int MODE_IMPORT_BL = 0;
    public static final int MODE_IMPORT_WL = 1;
    public static final int MODE_IMPORT_VIP = 4;

    public static String MODE = "mode";
    public static String NUMBER = "number";
    public static String STATE = "state";
    public static String ADDRESS_CODE = "address_code";
    public static String IS_ADD_COMPLETE = "is_add_complete";
    public static String NEED_CONFIRM = "needConfirm";

    private int mState;
    private int mMode;
    /**
     * Start time of the current adding run; onProgressUpdate reads it to keep the progress dialog
     * up for at least 500 ms.
     */
    private long mBaseTime = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        overridePendingTransition(0, 0);

        Intent intent = getIntent();
        mState = intent.getIntExtra(STATE, 0);
        // A missing mode extra defaults to blacklist, and a missing state to 0.
        mMode = intent.getIntExtra(MODE, MODE_IMPORT_BL);
        mPhoneNumbers = intent.getStringArrayExtra("numbers");
        // When present, address codes pair with the numbers by index, so this array must be at
        // least as long as the numbers array.
        mAddressCode = intent.getIntArrayExtra(ADDRESS_CODE);
        boolean needConfirm = intent.getBooleanExtra(NEED_CONFIRM, false);

        // Without confirmation the adding starts at once; with it, OK starts the adding, while the
        // cancel button or backing out of the dialog finishes the activity with nothing written.
        if (needConfirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_add_blacklist_title);
            builder.setMessage(R.string.dlg_add_blacklist);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAddingDialog(mMode == MODE_IMPORT_BL,
                            mPhoneNumbers, mAddressCode);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new CancelListener());
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            showAddingDialog(mMode == MODE_IMPORT_BL,
                    mPhoneNumbers, mAddressCode);
        }
    }

    private class CancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Null or empty input does nothing. Each number's block type is set to 5 in two places: on its
     * blocked conversation and through updateSmsBlockType.
     */
    private void importSmsLog(String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return;
        }
        for (String number : numbers) {
            ContentValues values = new ContentValues();
            values.put("block_type", 5);
            getContentResolver().update(
                    AntiSpamUtils.getBlockedConvUriByNumber(number), values, null, null);
            AntiSpamUtils.updateSmsBlockType(this, number, 5);
        }
    }

    /**
     * For each number, finds incoming and missed calls with PHONE_NUMBERS_EQUAL and copies each
     * one to the firewall log. Deletion from the call log waits until every cursor is closed, so
     * no row is removed while it is being read. A row's id is gathered only once it is copied; if a
     * row throws, copying for that number stops, and only the rows already copied are deleted.
     */
    private void importCallLog(String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return;
        }

        ArrayList<String> copiedIds = new ArrayList<String>();
        for (String number : numbers) {
            Cursor cursor = getContentResolver().query(CallLogQuery.URI, CallLogQuery.COLUMNS,
                    "PHONE_NUMBERS_EQUAL(" + Calls.NUMBER + ", ?, 0) "
                            + " AND (" + Calls.TYPE + " = " + Calls.INCOMING_TYPE
                            + " OR " + Calls.TYPE + " = " + Calls.MISSED_TYPE
                            + ")", new String[] {
                            number
                    }, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // The row is copied before its id is recorded, so a row whose copy throws
                        // is never queued for deletion.
                        storeCallLog(cursor);
                        copiedIds
                                .add(String.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "import call log error.");
                } finally {
                    cursor.close();
                }
            }
        }
        for (String id : copiedIds) {
            getContentResolver().delete(
                    Uri.withAppendedPath(CallLogQuery.URI, id),
                    null, null);
        }
    }

    /**
     * Maps one call log row into a firewall log record: duration goes to data1 and the call's own
     * type to callType, and the record is tagged as a call with reason 5 and read set to 1. The
     * cursor's projection must include number, date, duration and type, as CallLogQuery.COLUMNS
     * does.
     */
    private void storeCallLog(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, cursor.getString(cursor.getColumnIndex(Calls.NUMBER)));
        values.put(Calls.DATE, cursor.getLong(cursor.getColumnIndex(Calls.DATE)));
        values.put("data1", cursor.getLong(cursor.getColumnIndex(Calls.DURATION)));
        values.put("callType", cursor.getInt(cursor.getColumnIndex(Calls.TYPE)));
        values.put("type", LogDao.TYPE_CALL);
        values.put("reason", 5);
        values.put("read", 1);
        getContentResolver().insert(ExtraTelephony.FirewallLog.CONTENT_URI, values);
    }

    private String[] mPhoneNumbers;
    private int[] mAddressCode;

    /**
     * numbers must be non-null, since the dialog's maximum is its length. mBaseTime is reset
     * before the task starts, so the 500 ms minimum counts from this request.
     */
    private void showAddingDialog(final boolean isBlack,
            final String[] numbers, final int[] addressCode) {
        mBaseTime = System.currentTimeMillis();
        new AsyncTask<Void, Integer, Boolean>() {
            private ProgressDialog pDialog;
            private int progress = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(AddAntiSpamActivity.this);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMax(numbers.length);
                pDialog.setTitle(isBlack ? R.string.dlg_import_blacklist
                        : R.string.dlg_import_whitelist);
                pDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Stays false in the non-blacklist modes, so only the blacklist path imports logs.
                boolean shouldImport = false;
                ArrayList<String> addedNumbers = new ArrayList<String>();
                if (isBlack) {
                    for (int i = 0; i < numbers.length; i++) {
                        // Progress advances for every number, whether it was inserted, skipped as
                        // a duplicate or empty, so the final value equals numbers.length. For
                        // example, three numbers with the second already listed give two
                        // addedNumbers and progress 1, 2, 3.
                        if (addToPhoneList(numbers[i],
                                addressCode == null ? -1 : addressCode[i], "1", mState)) {
                            addedNumbers.add(numbers[i]);
                        }
                        publishProgress(++progress);
                    }
                    if (addedNumbers.size() > 0) {
                        shouldImport = true;
                    }
                } else {
                    for (int i = 0; i < numbers.length; i++) {
                        addToPhoneList(numbers[i], addressCode == null ? -1 : addressCode[i],
                                mMode == MODE_IMPORT_VIP ? "3" : "2",
                                mState);
                        publishProgress(++progress);
                    }
                }
                if (shouldImport) {
                    // Both imports take only the newly added plain numbers; numbers already listed
                    // or stored as address codes keep their logs.
                    importCallLog(addedNumbers.toArray(new String[] {}));
                    importSmsLog(addedNumbers.toArray(new String[] {}));
                }

                Log.d(TAG, "Import action completed.");
                return shouldImport;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                pDialog.setProgress(values[0]);
                // Runs on the UI thread and acts only on the last step, and only while the
                // activity is alive. For example, if the last number is done 200 ms after
                // mBaseTime, it sleeps 300 ms, then dismisses the dialog and finishes; after 500
                // ms or more it finishes at once.
                if (values[0] == pDialog.getMax() && pDialog.isShowing()
                        && !isDestroyed() && !isFinishing()) {
                    long time = System.currentTimeMillis();
                    // Keep the dialog visible for at least 500 ms.
                    if (time - mBaseTime < 500) {
                        long sleepTime = 500 - (time - mBaseTime);
                        try {
                            Thread.sleep(sleepTime);
                        } catch (Exception e) {
                            Log.e(TAG, "Sleep err in checkImport async task. " + e);
                        }
                    }
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Returns true only when a plain number was newly inserted. With an address code, the entry is
     * stored as "***" followed by the code (code 10 becomes "***10"), with the number in notes,
     * and the result is always false. A number containing '*' is inserted but returns false, as
     * does an empty number or one already listed for the same state and type.
     */
    private boolean addToPhoneList(String number, int addressCode, String type,
            int state) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (addressCode != -1) {
            if (!AntiSpamUtils.isInPhonelist(this, "***"
                    + addressCode, state, Integer.valueOf(type))) {
                ContentValues values = new ContentValues();
                values.put("number", "***" + addressCode);
                values.put("notes", number);
                values.put("state", state);
                values.put("type", type);
                values.put("isdisplay", 1);
                getContentResolver().insert(ExtraTelephony.Phonelist.CONTENT_URI,
                        values);
            }
        } else {
            if (!AntiSpamUtils.isInPhonelist(this, number, state, Integer.valueOf(type))) {
                ContentValues values = new ContentValues();
                values.put("number", number);
                values.put("state", state);
                values.put("type", type);
                values.put("isdisplay", 1);
                getContentResolver().insert(ExtraTelephony.Phonelist.CONTENT_URI,
                        values);
                if (!number.contains("*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Projection for importCallLog's query; storeCallLog and the deletion step read their values
     * from it by column name.
     */
    public static class CallLogQuery {
        public static final Uri URI = CallLog.Calls.CONTENT_URI;

        static final String[] COLUMNS = new String[] {
                Calls.DATE,
                Calls.DURATION,
                Calls.NUMBER,
                Calls.TYPE,
                Calls.COUNTRY_ISO,
                Calls.GEOCODED_LOCATION,
                "_id",
                Calls.VOICEMAIL_URI,
                "forwarded_call"
        };
    }
}
