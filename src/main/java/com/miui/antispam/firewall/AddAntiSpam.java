/*
 * Adds one or more phone numbers, or area-code entries, to the firewall's blacklist or whitelist
 * according to the intent's mode, then closes itself. onCreate reads the extras and calls
 * checkImport, sometimes behind a confirmation dialog. checkImport filters out duplicates, and
 * showAddingDialog then runs an AsyncTask that queues Phonelist inserts into the shared
 * mBatchOperations through addBlacklist or addWhitelist. For newly blacklisted numbers it moves
 * earlier non-outgoing calls into the firewall log, and afterwards a handler thread updates their
 * messages. isInlist and isAdressInBlack may delete conflicting rows and set merge, which changes
 * the state written by later inserts.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.BatchOperation;
import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

public class AddAntiSpam extends Activity {
    /**
     * Intent extra keys read in onCreate; onCreate also reads the literal keys "addType",
     * "numbers" and "needConfirm".
     */
    public static String MODE = "mode";
    public static String NUMBER = "number";
    public static String STATE = "state";
    public static String ADDRESS_CODE = "adress_code";
    public static String ISADDCOMPLETE = "isaddcomplete";
    /**
     * Runs on the disposeSMS HandlerThread started in onCreate; onPostExecute posts what=1 to it
     * so importSmsLog runs off the main thread, even after finish(). onDestroy quits the thread
     * once the messages already posted have run.
     */
    private Handler mSmsImportHandler;

    public static class CalllogQuery {
        public static final Uri URI = CallLog.Calls.CONTENT_URI;

        /**
         * Projection order matters: importCallLog reads index 6 as _id, and addIntoBatchOperation
         * reads index 2 as number and index 0 as date.
         */
        static final String[] COLUMNS = new String[] { "date", "duration", "number", "type", "countryiso",
                "geocoded_location", "_id", "voicemail_uri", "forwarded_call" };
    }

    private class CancelListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            finish();
        }
    }

    /**
     * Set true when isInlist or isAdressInBlack deletes a row whose state differs from a nonzero
     * mState; after that every insert writes state 0 instead of mState, and nothing resets it.
     * Example: an existing row with state 1 and mState 2 leads to a delete and then an insert with
     * state 0.
     */
    private boolean merge = false;
    /**
     * Defaults to 1 when the extra is absent; in checkImport, 2 checks the whitelist by area code
     * and 3 by the number with '*' removed.
     */
    private int addType = -1;
    private int mMode;
    private int mState;
    /**
     * Shared queue of pending Phonelist and FirewallLog inserts; flushed whenever it holds more
     * than 100 entries and once more at the end of doInBackground.
     */
    private BatchOperation mBatchOperations;
    /**
     * Numbers actually queued for the blacklist; rebuilt in onPreExecute, filled on the AsyncTask
     * thread, then read by importCallLog and later by the handler thread.
     */
    private ArrayList<String> mCheckImportNumber = new ArrayList<String>();

    private String[] mPhoneNumbers;
    /**
     * Parallel to mPhoneNumbers when present: entry i is the area code for number i, and null
     * means no entry uses an area code.
     */
    private int[] mAddressCodes;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mBatchOperations = new BatchOperation(getContentResolver(), "antispam");
        Intent intent = getIntent();
        addType = intent.getIntExtra("addType", 1);
        mState = intent.getIntExtra(STATE, 0);
        mMode = intent.getIntExtra(MODE, 0);
        // Modes 0 and 1 take the blacklist path in doInBackground and 2, 3 and 4 the whitelist
        // path; 0, 2 and 4 take an array, while 1 and 3 take a single number.
        switch (mMode) {
            case 0:
            case 2:
            case 4:
                mPhoneNumbers = intent.getStringArrayExtra("numbers");
                mAddressCodes = intent.getIntArrayExtra(ADDRESS_CODE);
                // With needConfirm, nothing is added until the user presses OK; cancel or
                // dismissal just finishes.
                final boolean needConfirm = intent.getBooleanExtra("needConfirm", false);
                if (needConfirm) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.firewall_import_blacklist);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkImport(mPhoneNumbers, mAddressCodes);
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new CancelListener());
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    checkImport(mPhoneNumbers, mAddressCodes);
                }
                break;
            case 1:
                // An empty number in mode 1 finishes at once, while mode 3 passes it on and
                // addWhitelist later skips it.
                String number = (String) intent.getCharSequenceExtra(NUMBER);
                if (!TextUtils.isEmpty(number)) {
                    doAddAndImport(number);
                } else {
                    finish();
                }
                break;
            case 3:
                number = (String) intent.getCharSequenceExtra(NUMBER);
                doAddAndImport(number);
                break;
        }
        // The handler is created after checkImport may already have started the AsyncTask; this
        // works because onPostExecute, its only sender, runs on the main thread after onCreate
        // returns.
        HandlerThread ht = new HandlerThread("disposeSMS");
        ht.start();
        mSmsImportHandler = new Handler(ht.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Converts the list at delivery time, so it sees whatever doInBackground
                        // left there.
                        importSmsLog(mCheckImportNumber.toArray(new String[0]));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        mSmsImportHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Runs on the disposeSMS thread for each newly blacklisted number: normalizes it, sets
     * block_type 5 on its blocked conversation, then calls ExtraTelephony.updatasms with the same
     * value 5. A null or empty array does nothing.
     */
    private void importSmsLog(final String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return;
        }
        for (String num : numbers) {
            num = PhoneNumberUtils.normalizeNumber(num);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("block_type", Integer.valueOf(5));
            getContentResolver().update(AntiSpamUtils.getBlockedConvUriByNumber(num), contentValues, null, null);
            ExtraTelephony.updatasms(AddAntiSpam.this, num, 5, 0, false);
        }
    }

    /**
     * For each number, selects calls matched by PHONE_NUMBERS_EQUAL that are older than current
     * and not outgoing, queues a copy of each and records its _id. Deletion waits until every
     * cursor is closed, with one delete per id; a read error is logged, ends only that number's
     * loop, and keeps the ids gathered so far.
     */
    private void importCallLog(String[] numbers, long current) {
        if (numbers == null || numbers.length == 0) {
            return;
        }

        ArrayList<String> callLogIds = new ArrayList<String>();
        for (String number : numbers) {
            Cursor c = getContentResolver().query(CalllogQuery.URI, CalllogQuery.COLUMNS,
                    "PHONE_NUMBERS_EQUAL(number, ?, 0) AND date < " + current + " AND type <> "
                            + CallLog.Calls.OUTGOING_TYPE, new String[] { number }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        callLogIds.add(String.valueOf(c.getLong(6)));
                        addIntoBatchOperation(c);
                    }
                } catch (Exception e) {
                    Log.e("AddAntiSpam", "import call log error.");
                } finally {
                    c.close();
                }
            }
        }

        // The queued FirewallLog inserts may still be pending here, because doInBackground
        // executes the remainder after this method returns.
        for (String id : callLogIds) {
            getContentResolver().delete(Uri.withAppendedPath(CalllogQuery.URI, id), null, null);
        }
    }

    /**
     * Builds a FirewallLog row from the cursor's current call: number and date come from the
     * projection, with fixed type 1, reason 5 and read "1".
     */
    private void addIntoBatchOperation(Cursor cursor) {
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ExtraTelephony.FirewallLog.CONTENT_URI);
        builder.withValue("number", cursor.getString(2));
        builder.withValue("date", cursor.getLong(0));
        builder.withValue("type", 1);
        builder.withValue("reason", 5);
        builder.withValue("read", "1");
        mBatchOperations.add(builder.build());
        // Flushes once more than 100 operations are pending, so the batch executes when it reaches
        // 101.
        if (mBatchOperations.size() > 100) {
            mBatchOperations.execute();
        }
    }

    /**
     * Runs the add on an AsyncTask with pDialog as its progress bar, one step per number, and
     * finishes the activity when it ends.
     */
    private void showAddingDialog(final ProgressDialog pDialog, final String[] numbers, final int addressCodes[]) {
        // Captured before the task starts, so importCallLog only moves calls older than the moment
        // the add began.
        final long current = System.currentTimeMillis();
        new AsyncTask<Void, Integer, Boolean>() {
            private int progress = 0;
            private long baseTime = 0;

            protected void onPreExecute() {
                super.onPreExecute();
                mCheckImportNumber = new ArrayList<String>();
                baseTime = System.currentTimeMillis();
                publishProgress(progress);
                pDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean shouldImport = false;
                // Whitelist modes never import call logs, so shouldImport stays false.
                if (mMode == 2 || mMode == 3 || mMode == 4) {
                    for (int ii = 0; ii < numbers.length; ii++) {
                        // addressCodes, when not null, must be at least as long as numbers, since
                        // it is indexed in step.
                        addWhitelist(numbers[ii], addressCodes == null ? -1 : addressCodes[ii]);
                        publishProgress(++progress);
                    }
                } else {
                    for (int ii = 0; ii < numbers.length; ii++) {
                        // addBlacklist returns false for null or empty entries, such as those the
                        // duplicate dialog cleared, and for numbers already listed, so only new
                        // entries are remembered.
                        if (addBlacklist(numbers[ii], addressCodes == null ? -1 : addressCodes[ii])) {
                            mCheckImportNumber.add(numbers[ii]);
                        }
                        publishProgress(++progress);
                    }
                    shouldImport = mCheckImportNumber.size() > 0;
                }
                if (shouldImport) {
                    importCallLog(mCheckImportNumber.toArray(new String[0]), current);
                }
                // Flushes the remainder that stayed below the 100-operation threshold.
                if (mBatchOperations.size() > 0) {
                    mBatchOperations.execute();
                }

                long time = System.currentTimeMillis();
                // Example: if the work took 120 ms, baseTime becomes 380 and the task sleeps that
                // long, so the dialog stays up for at least 500 ms.
                if (time - baseTime < 500) {
                    baseTime = 500 + baseTime - time; // pad the task to at least 500ms in total
                    try {
                        Thread.sleep(baseTime);
                    } catch (Exception e) {
                        Log.e("AddAntiSpam", "Sleep err in checkImport async task. " + e);
                    }
                }
                Log.d("AddAntiSpam", "Import action completed.");
                return shouldImport;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The SMS step is posted only while the dialog is still showing; finish() runs
                // either way, and the handler thread runs the step before onDestroy's quitSafely
                // ends it.
                if (pDialog.isShowing()) {
                    if (result) {
                        Message message = new Message();
                        message.what = 1;
                        mSmsImportHandler.sendMessage(message);
                    }
                    pDialog.dismiss();
                }
                finish();
            };

            @Override
            protected void onProgressUpdate(Integer... values) {
                pDialog.setProgress(values[0]);
            }
        }.execute();
    }

    public void doAddAndImport(String number) {
        checkImport(new String[] { PhoneNumberUtils.normalizeNumber(number) }, null);
    }

    /**
     * A single number already in the target list ends the activity without a dialog. For modes 0
     * and 1, every number is also checked against the whitelist, and any hits open a dialog that
     * either adds all numbers anyway or clears the hits and adds the rest.
     */
    private void checkImport(final String[] numbers, final int addressCodes[]) {
        if (numbers.length == 1) {
            String oneNumber = PhoneNumberUtils.normalizeNumber(numbers[0]);
            // Besides returning a result, isInlist can already delete conflicting rows and set
            // merge here, before anything is added.
            if (mMode == 0 && isInlist(oneNumber, mState, true, false)) {
                finish();
                return;
            } else if (mMode == 2 && isInlist(oneNumber, mState, false, false)) {
                finish();
                return;
            } else if (mMode == 4 && isInlist(oneNumber, mState, false, true)) {
                finish();
                return;
            }
        }

        int length = numbers.length;
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setMax(length);

        if (mMode == 0 || mMode == 1) {
            pDialog.setTitle(getString(R.string.firewall_firewall));
            final List<String> existNum = new ArrayList<String>();
            for (int i = 0; i < numbers.length; i++) {
                String num = numbers[i];
                // With addType 2, addressCodes must not be null, because it is read for every
                // index.
                String oneNumber = addType == 2 ? String.valueOf(addressCodes[i])
                        : addType == 3 ? numbers[i].replace("*", "") : PhoneNumberUtils.normalizeNumber(numbers[i]);
                if (ExtraTelephony.isInWhitelist(this, oneNumber, mState, addType))
                    existNum.add(num);
            }
            if (existNum.size() > 0) {
                // The message shows the first duplicate and how many there are.
                new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(getString(R.string.duplicate_phonenumber, existNum.get(0), existNum.size()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showAddingDialog(pDialog, numbers, addressCodes);
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            boolean isEmpty = true;

                            public void onClick(DialogInterface dialog, int which) {
                                // Sets each duplicate to null in the shared numbers array itself,
                                // which is then passed on; addBlacklist skips the null entries. If
                                // every entry was a duplicate, the activity finishes instead.
                                for (int i = 0; i < numbers.length; i++) {
                                    for (int j = 0; j < existNum.size(); j++) {
                                        if (numbers[i] != null) {
                                            if (numbers[i].equals(existNum.get(j))) {
                                                numbers[i] = null;
                                                break;
                                            }
                                        }
                                    }
                                    if (numbers[i] != null)
                                        isEmpty = false;
                                }
                                if (!isEmpty) {
                                    showAddingDialog(pDialog, numbers, addressCodes);
                                } else {
                                    finish();
                                }
                            }
                        }).show();
            } else {
                showAddingDialog(pDialog, numbers, addressCodes);
            }
        } else {
            // Whitelist modes skip the duplicate check; addWhitelist itself ignores numbers
            // already listed.
            pDialog.setTitle(getString(R.string.firewall_firewall_vip));
            showAddingDialog(pDialog, numbers, addressCodes);
        }
    }

    /**
     * Queues a type 1 Phonelist insert and returns true only when something new was queued. With
     * an address code, the row's number is "***" followed by the code and the raw input goes into
     * notes; otherwise the normalized number is checked with isInlist and stored. Empty input or
     * an existing entry returns false.
     */
    private boolean addBlacklist(String phoneNumbers, int addressCode) {
        boolean added = true;
        if (!TextUtils.isEmpty(phoneNumbers)) {
            // note must be set before isAdressInBlack runs, because it matches stored notes
            // against it.
            note = phoneNumbers;
            if (addressCode != -1) {
                if (!isAdressInBlack(this, "***" + addressCode, mState, true)) {

                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ExtraTelephony.Phonelist.CONTENT_URI);
                    builder.withValue("number", "***" + addressCode);
                    builder.withValue("notes", phoneNumbers);
                    builder.withValue("type", "1");
                    // State 0 is written once merge has been set by a conflicting row.
                    builder.withValue("state", (merge == true) ? 0 : mState);
                    builder.withValue("isdisplay", 1);
                    mBatchOperations.add(builder.build());
                    if (mBatchOperations.size() > 100) {
                        mBatchOperations.execute();
                    }
                } else {
                    added = false;
                }
            } else {
                String oneNumber = PhoneNumberUtils.normalizeNumber(phoneNumbers);
                // In mode 4 this still checks type 1 rows, because isInlist ignores vip when
                // blacklist is true.
                if (!isInlist(oneNumber, mState, true, mMode == 4)) {

                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ExtraTelephony.Phonelist.CONTENT_URI);
                    builder.withValue("number", oneNumber);
                    builder.withValue("state", (merge == true) ? 0 : mState);
                    builder.withValue("type", "1");
                    builder.withValue("isdisplay", 1);
                    mBatchOperations.add(builder.build());
                    if (mBatchOperations.size() > 100) {
                        mBatchOperations.execute();
                    }
                } else {
                    added = false;
                }
            }
        } else {
            added = false;
        }
        return added;
    }

    /**
     * Works like addBlacklist but returns nothing: area-code entries become type 2 rows with the
     * raw input as notes, and plain numbers get empty notes and type 3 in mode 4, otherwise type
     * 2. Existing entries are skipped without notice.
     */
    private void addWhitelist(String phoneNumbers, int addressCode) {
        if (!TextUtils.isEmpty(phoneNumbers)) {
            note = phoneNumbers;
            if (addressCode != -1) {
                if (!isAdressInBlack(this, "***" + addressCode, mState, false)) {

                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ExtraTelephony.Phonelist.CONTENT_URI);
                    builder.withValue("number", "***" + addressCode);
                    builder.withValue("notes", phoneNumbers);
                    builder.withValue("state", (merge == true) ? 0 : mState);
                    builder.withValue("isdisplay", 1);
                    builder.withValue("type", "2");
                    mBatchOperations.add(builder.build());
                    if (mBatchOperations.size() > 100) {
                        mBatchOperations.execute();
                    }
                }
            } else {
                String oneNumber = PhoneNumberUtils.normalizeNumber(phoneNumbers);
                if (!isInlist(oneNumber, mState, false, mMode == 4)) {

                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(ExtraTelephony.Phonelist.CONTENT_URI);
                    builder.withValue("number", oneNumber);
                    builder.withValue("notes", "");
                    builder.withValue("state", (merge == true) ? 0 : mState);
                    builder.withValue("isdisplay", 1);
                    builder.withValue("type", mMode == 4 ? "3" : "2");
                    mBatchOperations.add(builder.build());
                    if (mBatchOperations.size() > 100) {
                        mBatchOperations.execute();
                    }
                }
            }
        }
    }

    /**
     * Reports whether a normalized number already has a row of the requested type: 1 for
     * blacklist, otherwise 3 with vip or 2, limited to isdisplay 1. A row whose column 4 is 0 or
     * equals state counts as present. Any other row is deleted, and when state is nonzero this
     * also sets merge. Example: rows with states 1 and 2, checked with state 0, are both deleted
     * and the result is false. Errors also give false.
     */
    private boolean isInlist(String phoneNumbers, int state, boolean blacklist, boolean vip) {
        boolean isIn = false;

        phoneNumbers = PhoneNumberUtils.normalizeNumber(phoneNumbers);
        if (TextUtils.isEmpty(phoneNumbers)) {
            return false;
        }

        Cursor c;

        if (blacklist) {
            c = getContentResolver().query(ExtraTelephony.Phonelist.CONTENT_URI, null, "number='" + phoneNumbers + "' and type='1'", null, null);
        } else {
            c = getContentResolver().query(ExtraTelephony.Phonelist.CONTENT_URI, null, "number='" + phoneNumbers + "' and isdisplay = 1" + " and type=" + (vip ? "'3'" : "'2'"), null,
                    null);
        }
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (c.getInt(4) == 0) {
                        return true;
                    }
                    if (c.getInt(4) == state) {
                        return true;
                    } else {
                        if (state == 0) {
                            getContentResolver().delete(Uri.withAppendedPath(blacklist ? ExtraTelephony.Phonelist.CONTENT_URI : ExtraTelephony.Phonelist.CONTENT_URI, String.valueOf(c.getLong(0))),
                                    null, null);

                        } else {
                            getContentResolver().delete(Uri.withAppendedPath(blacklist ? ExtraTelephony.Phonelist.CONTENT_URI : ExtraTelephony.Phonelist.CONTENT_URI, String.valueOf(c.getLong(0))),
                                    null, null);
                            merge = true;
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                c.close();
            }
        }
        // isIn is never changed, so reaching this point always means false.
        return isIn;
    }

    /**
     * Raw input of the number being added, set by addBlacklist and addWhitelist before
     * isAdressInBlack reads it.
     */
    private String note;

    /**
     * Applies the isInlist rule to area-code rows, whose number is "***" plus the code, with type
     * 1 or 2. A row counts only when its column 3 text occurs within note, so one code can have
     * separate rows for different inputs. Conflicting rows are deleted by _id and type, and merge
     * is set when state is nonzero.
     */
    public boolean isAdressInBlack(Context context, String adressCode, int state, boolean blacklist) {
        Cursor cursor = context.getContentResolver().query(ExtraTelephony.Phonelist.CONTENT_URI, null, "number='" + adressCode + "' and type='" + (blacklist ? "1" : "2") + "'", null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String n = cursor.getString(3);
                    if (note.contains(n)) {
                        if ((cursor.getInt(4)) == 0) {
                            return true;
                        }
                        if (cursor.getInt(4) == state)
                            return true;
                        else if (state == 0) {
                            getContentResolver().delete(ExtraTelephony.Phonelist.CONTENT_URI,
                                    "_id='" + String.valueOf(cursor.getLong(0)) + "' and type='" + (blacklist ? "1" : "2") + "'", null);

                        } else {
                            getContentResolver().delete(ExtraTelephony.Phonelist.CONTENT_URI,
                                    "_id='" + String.valueOf(cursor.getLong(0)) + "' and type='" + (blacklist ? "1" : "2") + "'", null);
                            merge = true;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

}
