/*
 * Removes a batch of numbers from the blacklist, restores each number's blocked messages and call
 * log entries, and then closes itself. The numbers come from the "numbers" string-array extra.
 * When needConfirm is true, a dialog asks first: OK starts the removal, while Cancel or dismissing
 * the dialog finishes the activity. The work runs in an AsyncTask behind a progress dialog that
 * cannot be cancelled and moves one step per number.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

public class RemoveBlacklistActivity extends BaseActivity {
    private static final String TAG = "RemoveBlacklistActivity";

    /**
     * Set in onCreate and read by the task both as the progress maximum and as the loop source.
     */
    private String[] mPhoneNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPhoneNumbers = intent.getStringArrayExtra("numbers");
        boolean needConfirm = intent.getBooleanExtra("needConfirm", false);
        // needConfirm defaults to false, and in that case removal starts at once.
        if (needConfirm) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dlg_remove_blacklist)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeTask();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .create().show();
        } else {
            removeTask();
        }
    }

    private void removeTask() {
        new AsyncTask<Void, Integer, Void>() {
            private ProgressDialog pDialog;
            // This count belongs to the task instance and is touched only in doInBackground.
            private int progress = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(RemoveBlacklistActivity.this);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setIndeterminate(false);
                // The dialog cannot be cancelled, so it stays up until onPostExecute. The activity
                // finishes itself at the end.
                pDialog.setCancelable(false);
                // The maximum equals the number count: with 3 numbers, progress goes 1, 2, 3 out
                // of 3.
                pDialog.setMax(mPhoneNumbers.length);
                pDialog.setTitle(getString(R.string.dlg_remove_blacklist_ing));
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (String number : mPhoneNumbers) {
                    // For each number, three steps run in this order on the background thread,
                    // using the application context.
                    AntiSpamUtils.removeBlacklist(getApplicationContext(), number);
                    AntiSpamUtils.restoreSms(getApplicationContext(), number);
                    AntiSpamUtils.restoreCallLog(getApplicationContext(), number);
                    // Pre-increment makes the first published value 1 and the last one equal to
                    // the array length.
                    publishProgress(++progress);
                }
                Log.d(TAG, "Remove blacklist completed.");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed only while it is showing and the activity is still
                // alive, and any exception is printed. finish runs in every case.
                if (pDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pDialog.setProgress(values[0]);
            }
        }.execute();
    }
}
