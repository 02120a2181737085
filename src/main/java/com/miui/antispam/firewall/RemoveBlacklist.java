/*
 * Removes the phone numbers passed in the "numbers" string-array extra from the blacklist and
 * restores their SMS. When "needConfirm" is true it first shows a dialog, and removal starts only
 * on OK. The work runs in an AsyncTask off the main thread, and the activity finishes once every
 * number is done. Cancel, back or dismissing the dialog finishes it without removing anything.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;

public class RemoveBlacklist extends Activity {
    private String[] mPhoneNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read once here. The background task later iterates this array.
        mPhoneNumbers = intent.getStringArrayExtra("numbers");
        // Defaults to false, so a caller that omits the extra gets removal with no prompt.
        boolean needConfirm = intent.getBooleanExtra("needConfirm", false);

        if (needConfirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.dlg_remove_blacklist);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity stays open until the task's onPostExecute calls finish.
                    removeTask();
                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            // Covers back-press or dismissal, which would otherwise leave an empty activity open.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            removeTask();
        }
    }

    private void removeTask() {
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Numbers are handled one at a time: each is removed from the blacklist, then its
                // SMS are restored. The application context is used for both calls.
                for (String number : mPhoneNumbers) {
                    ExtraTelephony.removeBlacklist(RemoveBlacklist.this.getApplicationContext(), number);
                    AntiSpamUtils.restoreSms(RemoveBlacklist.this.getApplicationContext(), number);
                }
                Log.d("RemoveBlacklist", "Remove blacklist completed.");
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // Runs on the main thread only after the loop has processed every number.
                finish();
            }
        }.execute();
    }
}
