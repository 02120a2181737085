/*
 * Shows one dialog that adds numbers to, or edits notes in, the blacklist or whitelist, with the
 * integer "mode" extra choosing among six flows numbered 0 to 5. onCreate builds the dialog text
 * and visible fields from the intent extras and keeps the mode, id and numbers in fields.
 * OKListener later reads those fields to either update an entry and finish at once, or pass the
 * numbers to doAddAndImport. doAddAndImport does the inserts in an AsyncTask behind a progress
 * dialog and, when asked, calls importSmsAndCallLog to copy earlier messages and calls from those
 * numbers into the firewall log and then delete the originals.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;

import java.util.ArrayList;

import miui.provider.BatchOperation;
import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

public class AddFirewall extends Activity {

    /**
     * Inbox URI with the query parameter privacy_flag=0; every message query of the import goes
     * through it.
     */
    static final public Uri NO_PRIVATE_SMS_INBOX_CONTENT_URI = Telephony.Sms.Inbox.CONTENT_URI.buildUpon()
            .appendQueryParameter("privacy_flag", String.valueOf(0)).build();
    /**
     * Read once in onCreate from the MODE extra, default 0, then consulted again by OKListener and
     * doAddAndImport, so all steps follow the same flow.
     */
    private int mMode;
    /**
     * Key of the intent extra that holds the mode.
     */
    static public String MODE = "mode";

    private TextView mNumberEdit;
    private TextView mNumberView;
    private TextView mNotesView;
    private CheckBox mImportMs;
    /**
     * The "id" extra; used only in modes 2 and 4 to name the row whose notes are updated.
     */
    private String mId;
    /**
     * The "numbers" extra; set only in modes 0 and 5, and null when the extra is absent.
     */
    private String[] mPhoneNumbers;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.fw_add_firewall_member, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        mNumberView = (TextView) view.findViewById(R.id.number);
        mNumberEdit = (TextView) view.findViewById(R.id.number_edit);
        mNotesView = (TextView) view.findViewById(R.id.notes);
        mImportMs = (CheckBox) view.findViewById(R.id.import_ms);

        // Picks which number field is made visible below: the editable one for typed numbers
        // (modes 1 and 3), the read-only one for all others.
        boolean showEdit = false;
        Intent activityIntent = getIntent();
        mMode = activityIntent.getIntExtra(MODE, 0);
        mId = activityIntent.getStringExtra("id");
        String number = activityIntent.getStringExtra("number");
        String notes = activityIntent.getStringExtra("notes");
        switch (mMode) {
            case 0: // add the numbers passed in the intent to the blacklist
                builder.setMessage(R.string.add_blacklist);
                mPhoneNumbers = activityIntent.getStringArrayExtra("numbers");
                // With no extra, size is 0 and the null check below leaves contents empty, so not
                // even the firewall-state note is added.
                int size = mPhoneNumbers != null ? mPhoneNumbers.length : 0;
                StringBuilder contents = new StringBuilder();
                if (mPhoneNumbers != null) {
                    // One number is shown as is; any other count, including an empty array, shows
                    // the count string, e.g. three numbers give fw_import_blacklist_confirm
                    // formatted with 3.
                    if (size == 1) {
                        contents.append(mPhoneNumbers[0]);
                    } else {
                        contents.append(getString(R.string.fw_import_blacklist_confirm, size));
                    }
                    boolean isEnabled = FirewallHelper.getFirewallEnabled(this);
                    // When the firewall is off, fw_no_effect is appended after a blank line.
                    if (!isEnabled) {
                        contents.append("\n\n" + getString(R.string.fw_no_effect) + "\n");
                    }
                }
                showEdit = false;
                mNumberView.setText(contents);
                // The notes field is hidden for several numbers, yet doAddAndImport still reads
                // its text and gives it to each number.
                if (size > 1) {
                    mNotesView.setVisibility(View.GONE);
                }
                // The import checkbox is shown only in the blacklist add modes 0 and 1; its state
                // decides whether importSmsAndCallLog runs.
                mImportMs.setVisibility(View.VISIBLE);
                break;
            case 1: // add a typed number to the blacklist
                builder.setMessage(R.string.add_blacklist);
                showEdit = true;
                mImportMs.setVisibility(View.VISIBLE);
                break;
            case 2: // edit the blacklist
                builder.setMessage(R.string.edit_blacklist);
                showEdit = false;
                mNumberView.setText(number);
                mNotesView.setText(notes);
                break;
            case 3: // add a typed number to the whitelist
                builder.setMessage(R.string.add_whitelist);
                showEdit = true;
                break;
            case 4: // edit the whitelist
                builder.setMessage(R.string.edit_whitelist);
                showEdit = false;
                mNumberView.setText(number);
                mNotesView.setText(notes);
                break;
            case 5: // add the numbers passed in the intent to the whitelist
                builder.setMessage(R.string.add_whitelist);
                mPhoneNumbers = activityIntent.getStringArrayExtra("numbers");
                // Reuses size and contents declared in case 0, since all cases of a switch share
                // one scope.
                size = mPhoneNumbers != null ? mPhoneNumbers.length : 0;
                contents = new StringBuilder();
                if (mPhoneNumbers != null) {
                    if (size == 1) {
                        contents.append(mPhoneNumbers[0]);
                    } else {
                        contents.append(getString(R.string.fw_import_whitelist_confirm, size));
                    }
                    boolean isEnabled = FirewallHelper.getFirewallEnabled(this);
                    if (!isEnabled) {
                        contents.append("\n\n" + getString(R.string.fw_no_effect) + "\n");
                    }
                }
                showEdit = false;
                mNumberView.setText(contents);
                if (size > 1) {
                    mNotesView.setVisibility(View.GONE);
                }
                break;
            // An unknown mode sets no message; OK and Cancel then just finish.
            default:
                break;
        }

        // One of the two number fields is made visible; the other keeps its layout visibility.
        if (showEdit) {
            mNumberEdit.setVisibility(View.VISIBLE);
        } else {
            mNumberView.setVisibility(View.VISIBLE);
        }

        builder.setPositiveButton(R.string.save_button, new OKListener());
        builder.setNegativeButton(R.string.cancel_button, new CancelListener());
        // Dismissing the dialog by back or outside tap ends the activity as well, so it never
        // stays open without its dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        });
        builder.show();

    }

    /**
     * Appends the number as a path segment to the Blacklist URI and counts any returned row as
     * present. A null or empty number skips the query and returns false. The cursor is closed
     * before returning.
     */
    private boolean isInBlacklist(String number) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor c = getContentResolver().query(
                    Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, number), null, null,
                    null, null);
            isExists = c != null && c.moveToFirst();
            if (c != null) {
                c.close();
            }
        }
        return isExists;
    }

    /**
     * Same lookup as isInBlacklist, against the Whitelist URI.
     */
    private boolean isInWhitelist(String number) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor c = getContentResolver().query(
                    Uri.withAppendedPath(ExtraTelephony.Whitelist.CONTENT_URI, number), null, null,
                    null, null);
            isExists = c != null && c.moveToFirst();
            if (c != null) {
                c.close();
            }
        }
        return isExists;
    }

    /**
     * Moves earlier received messages and calls that were not outgoing, from the given numbers,
     * into the firewall log, then deletes the originals if every batch into the log went through.
     * Only rows dated before current are taken, so anything arriving while the import runs stays
     * where it is.
     */
    private void importSmsAndCallLog(String[] phoneNumbers, long current) {
        // A null or empty array returns before any query or batch is made.
        if (phoneNumbers == null || phoneNumbers.length == 0)
                return;
        // Normalized forms of the non-empty numbers; each row the provider matches with
        // PHONE_NUMBERS_EQUAL is checked again here, and only rows whose normalized address equals
        // one of these strings are copied.
        ArrayList<String> normalizedNumbers = new ArrayList<String>();

        for (String number : phoneNumbers) {
            if (!TextUtils.isEmpty(number)) {
                String cleanNumber = PhoneNumberUtils.normalizeNumber(number);
                normalizedNumbers.add(cleanNumber);
            }
        }
        ArrayList<String> smsIds = new ArrayList<String>();
        ArrayList<String> callIds = new ArrayList<String>();
        // One batch is shared by messages and calls of all numbers and applied under the firewall
        // log's authority.
        BatchOperation batchOperation = new BatchOperation(this.getContentResolver(),
                ExtraTelephony.FirewallLog.CONTENT_URI.getAuthority());
        // Cleared when a batch into the log fails (execute gives no result or throws); the
        // originals are then all kept, as some may have no copy in the log.
        boolean copied = true;
        // Queries use each number as given. A number listed twice, or two numbers matching the
        // same row, copy that row twice and add its id twice; the second delete then finds
        // nothing.
        for (String number : phoneNumbers) {
            // The cutoff is concatenated into the selection while the number is bound as an
            // argument. Column order matters: 0 _id, 1 address, 2 body, 3 date, as
            // addIntoBatchOperation type 1 reads them by position.
            Cursor c = getContentResolver().query(
                NO_PRIVATE_SMS_INBOX_CONTENT_URI,
                    new String[] {
                            "_id", "address", "body", "date"
                    }, "PHONE_NUMBERS_EQUAL(address, ?, 0) AND date < "
                            + current, new String[] {
                        number
                    }, null);
            try {
                if (c != null) {
                    while (c.moveToNext()) {
                        String address = c.getString(1);
                        boolean needAdd = false;
                        for (String tempStr : normalizedNumbers) {
                            if (tempStr.equals(PhoneNumberUtils.normalizeNumber(address))) {
                                needAdd = true;
                                break;
                            }
                        }
                        if (needAdd) {
                            // Ids are only collected here; the originals are deleted after the
                            // final execute, and only when every batch went through.
                            smsIds.add(String.valueOf(c.getLong(0)));
                            addIntoBatchOperation(c, batchOperation, 1);
                            // Once more than 100 operations are queued, execute runs, and a null
                            // result clears copied.
                            if (batchOperation.size() > 100) {
                                copied &= batchOperation.execute() != null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                copied = false;
                Log.e("AddFirewall", "import sms error.");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Excludes outgoing calls and rows dated from current on; columns come from
            // CalllogQuery.COLUMNS, so index 2 is the number, 0 the date and 6 the _id.
            c = getContentResolver().query(
                    CalllogQuery.URI,
                    CalllogQuery.COLUMNS,
                    "PHONE_NUMBERS_EQUAL(" + CallLog.Calls.NUMBER + ", " + "?, 0)" + " AND "
                            + CallLog.Calls.DATE + " < " + current + " AND " + CallLog.Calls.TYPE
                            + " <> " + CallLog.Calls.OUTGOING_TYPE, new String[] {
                        number
                    }, null);
            try {
                if (c != null) {
                    while (c.moveToNext()) {
                        String address = c.getString(2);
                        boolean needAdd = false;
                        for (String tempStr : normalizedNumbers) {
                            if (tempStr.equals(PhoneNumberUtils.normalizeNumber(address))) {
                                needAdd = true;
                                break;
                            }
                        }
                        if (needAdd) {
                            // Collected like message ids, so deletion waits for every batch to
                            // succeed.
                            callIds.add(String.valueOf(c.getLong(6)));
                            addIntoBatchOperation(c, batchOperation, 0);
                            if (batchOperation.size() > 100) {
                                copied &= batchOperation.execute() != null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops this number's remaining rows but keeps the ids and operations
                // already queued, and the loop goes on to the next number; no original is deleted.
                copied = false;
                Log.e("AddFirewall", "import call log error.");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // Applies whatever is still queued after the last number.
        if (batchOperation.size() > 0) {
            copied &= batchOperation.execute() != null;
        }
        // After any failed execute or exception, all originals stay, even rows already copied by
        // earlier batches, so such rows exist both in the log and in their original place.
        if (!copied) {
            return;
        }
        // Messages are deleted by id under Telephony.Sms.CONTENT_URI, not the inbox URI used for
        // the query.
        for (String id : smsIds) {
            getContentResolver().delete(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id), null, null);
        }
        // Call rows are deleted by _id under the call log URI.
        for (String id : callIds) {
            getContentResolver().delete(Uri.withAppendedPath(CalllogQuery.URI, id), null, null);
        }
    }

    /**
     * Builds one insert into the firewall log from the cursor's current row. Type 0 reads
     * CalllogQuery.COLUMNS positions (2 number, 0 date) and writes log type 1; type 1 reads the
     * message projection (1 address, 3 date, 2 body into data1) and writes log type 2. Both set
     * read to "0" and their own reason constant; any other type queues an insert with no values.
     */
    private void addIntoBatchOperation(Cursor c, BatchOperation batchOperation, int type) {
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ExtraTelephony.FirewallLog.CONTENT_URI);
        if (type == 0) {
            builder.withValue("number", c.getString(2));
            builder.withValue("date", c.getLong(0));
            builder.withValue("type", 1);
            builder.withValue("reason", 262144);
            builder.withValue("read", "0");
        } else if (type == 1) {
            builder.withValue("number", c.getString(1));
            builder.withValue("date", c.getLong(3));
            builder.withValue("type", 2);
            builder.withValue("data1", c.getString(2));
            builder.withValue("reason", 131072);
            builder.withValue("read", "0");
        }
        batchOperation.add(builder.build());
    }

    /**
     * Handles the positive button. Modes 2, 3, 4 and unknown modes finish right away; modes 0, 1
     * and 5 leave finishing to doAddAndImport.
     */
    private class OKListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int arg1) {
            boolean needToFinish = true;
            switch (mMode) {
                case 1: // add a typed number to the blacklist
                    String number = mNumberEdit.getText().toString();
                    needToFinish = false;
                    // The String overload checks the typed number against the blacklist before
                    // starting any task.
                    doAddAndImport(number, mImportMs.isChecked());
                    break;
                case 2: // edit the blacklist
                    BlackListAdapter.update(AddFirewall.this, mId, mNotesView.getText().toString());
                    break;
                case 3: // add a typed number to the whitelist
                    number = mNumberEdit.getText().toString();
                    // A number already in the whitelist only shows a toast; the activity still
                    // finishes, since needToFinish stays true.
                    if (!isInWhitelist(number)) {
                        WhiteListAdapter.add(AddFirewall.this, mNumberEdit.getText().toString(),
                                mNotesView.getText().toString());
                    } else {
                        Toast.makeText(AddFirewall.this, getString(R.string.fw_in_whitelist, number),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4: // edit the whitelist
                    WhiteListAdapter.update(AddFirewall.this, mId, mNotesView.getText().toString());
                    break;
                case 5: // add the numbers passed in the intent to the whitelist
                    needToFinish = false;
                    // Whitelist adds never import messages or calls.
                    doAddAndImport(mPhoneNumbers, false);
                    break;
                case 0: // add the numbers passed in the intent to the blacklist
                    needToFinish = false;
                    doAddAndImport(mPhoneNumbers, mImportMs.isChecked());
                    break;
                default:
                    break;
            }
            if (needToFinish) {
                finish();
            }
        }
    }

    private class CancelListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            finish();
        }
    }

    /**
     * Adds one typed number. If it is already blacklisted, a toast shows and the activity finishes
     * without a background task; otherwise the number is wrapped in a one-element array.
     */
    public void doAddAndImport(String phoneNumber, boolean isImport) {
        if (!isInBlacklist(phoneNumber)) {
            doAddAndImport(new String[] {
                phoneNumber
            }, isImport);
        } else {
            Toast.makeText(AddFirewall.this, getString(R.string.fw_in_blacklist, phoneNumber),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * current is taken on the UI thread when OK is tapped, before the task starts, so the import
     * only takes rows dated earlier. Modes 0 and 1 get the blacklist progress message and all
     * others the whitelist one; the dialog cannot be cancelled while the task runs.
     */
    public void doAddAndImport(final String[] numbers, final boolean isImport) {
        final ProgressDialog pDialog = new ProgressDialog(AddFirewall.this);
        final long current = System.currentTimeMillis();
        if (mMode == 0 || mMode == 1) {
            pDialog.setMessage(getString(R.string.fw_import_blacklist));
        } else {
            pDialog.setMessage(getString(R.string.fw_import_whitelist));
        }
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        AsyncTask<Void,Void,Void> importTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (numbers == null) {
                    // A mode 0 or 5 start without the "numbers" extra has nothing to add.
                } else if (mMode == 5) { //whitelist
                    for (String number : numbers) {
                        if (!isInWhitelist(number)) {
                            WhiteListAdapter.add(AddFirewall.this, number, mNotesView.getText()
                                    .toString());
                        }
                    }
                } else { //blacklist
                    for (String number : numbers) {
                        if (!isInBlacklist(number)) {
                            BlackListAdapter.add(AddFirewall.this, number, mNotesView.getText()
                                    .toString());
                        }
                    }
                }
                // Runs after the list inserts; with numbers null, importSmsAndCallLog returns at
                // once.
                if (isImport) {
                    importSmsAndCallLog(numbers, current);
                }
                Log.d("AddFirewall", "AntiSpam db insert action completed.");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The progress dialog is dismissed only while the activity is not finishing and
                // the dialog is showing; finish runs in every case.
                if (!isFinishing() && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                finish();
            }
        };
        importTask.execute();
    }

    /**
     * Call log URI and projection; importSmsAndCallLog and addIntoBatchOperation read COLUMNS by
     * position, so its order must not change.
     */
    static public class CalllogQuery {
        public static final Uri URI = CallLog.Calls.CONTENT_URI;

        static final String[] COLUMNS = new String[] {
                CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.COUNTRY_ISO, CallLog.Calls.GEOCODED_LOCATION, CallLog.Calls._ID,
                CallLog.Calls.VOICEMAIL_URI, "forwarded_call"
        };
    }
}
