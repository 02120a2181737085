/*
 * Shows and edits the handling settings of one antispam mode, and can delete that mode. The mode
 * id and an eight-character state string arrive as intent extras; each character holds the choice
 * for one preference, and onCreate turns it into a label from the handle-methods string array.
 * Once setClickable enables editing, tapping a preference opens a single-choice dialog whose
 * answer updates both the label and the matching character of mState. Deleting removes the mode
 * row, resets the log entries that used it and renumbers the ones above it, then closes the
 * activity.
 */
package com.miui.antispam.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.MiuiSettings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.LabelPreference;

import miui.os.Build;
import miui.provider.BatchOperation;
import miui.provider.ExtraTelephony;

public class AntiSpamModeDesFragment extends MiuiPreferenceFragment implements
        Preference.OnPreferenceClickListener {
    private LabelPreference mBlackList;

    private LabelPreference mWhiteList;

    private LabelPreference mContactSMS;

    private LabelPreference mContactIncoming;

    private LabelPreference mAnoySMS;

    private LabelPreference mAnoyIncoming;

    private LabelPreference mNullIncoming;

    private LabelPreference mServiceSMS;

    private Button mDelete;

    private BatchOperation mBatchOperations;

    /**
     * One digit character per preference, at the index whichPreference gives for it; onCreate
     * reads it and onPreferenceClick rewrites it.
     */
    public String mState;

    /**
     * Id of the mode being shown, taken from the intent and 0 if absent. Deletion uses it to find
     * the mode's log entries and to shift the ids above it.
     */
    private int mModeId;

    /**
     * mode is an index into the handle-methods string array, not a mode id.
     */
    public void setLabel(LabelPreference lp, int mode) {
        String[] Mode = getResources().getStringArray(R.array.st_antispam_handle_methods);
        lp.setLabel(Mode[mode]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.antispam_mode_des_pref, null);
        mDelete = (Button) v.findViewById(R.id.button_delete);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.antispam_new_mode_des_fragment);
        // The state extra must hold at least eight characters, because indices 0 to 7 are read
        // below; a missing extra leaves mState null and charAt throws.
        this.mModeId = getActivity().getIntent().getIntExtra("key_bundle_antispam_mode", 0);
        this.mState = (String) getActivity().getIntent().getCharSequenceExtra(
                "key_bundle_antispam_state");

        mBlackList = getLabelPreferenceByKey("key_des_blacklist");
        // For the black and white lists, '1' maps to the first choice of their dialog and '0' to
        // handle method 3. This is the reverse of the other preferences, where '0' is the first
        // choice.
        if (mState.charAt(0) == '0') {
            setLabel(mBlackList, 3);
        } else if (mState.charAt(0) == '1') {
            setLabel(mBlackList, 0);
        }

        mWhiteList = getLabelPreferenceByKey("key_des_whitelist");
        if (mState.charAt(1) == '0') {
            setLabel(mWhiteList, 3);
        } else if (mState.charAt(1) == '1') {
            setLabel(mWhiteList, 2);
        }

        mContactSMS = getLabelPreferenceByKey("key_des_contact_sms");
        if (mState.charAt(2) == '0') {
            setLabel(mContactSMS, 0);
        } else if (mState.charAt(2) == '1') {
            setLabel(mContactSMS, 2);
        }

        mContactIncoming = getLabelPreferenceByKey("key_des_contact_incoming");
        if (mState.charAt(3) == '0') {
            setLabel(mContactIncoming, 0);
        } else if (mState.charAt(3) == '1') {
            setLabel(mContactIncoming, 2);
        }

        mAnoySMS = getLabelPreferenceByKey("key_des_anoy_sms");
        if (mState.charAt(4) == '0') {
            setLabel(mAnoySMS, 0);
        } else if (mState.charAt(4) == '1') {
            // On international builds choice '1' shows method 4, which is the second item of the
            // two-item dialog there; '2' shows method 4 on every build.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                setLabel(mAnoySMS, 1);
            } else {
                setLabel(mAnoySMS, 4);
            }
        } else if (mState.charAt(4) == '2') {
            setLabel(mAnoySMS, 4);
        }

        mAnoyIncoming = getLabelPreferenceByKey("key_des_anoy_incoming");
        if (mState.charAt(5) == '0') {
            setLabel(mAnoyIncoming, 0);
        } else if (mState.charAt(5) == '1') {
            setLabel(mAnoyIncoming, 2);
        }

        mServiceSMS = getLabelPreferenceByKey("key_des_service_sms");
        if (mState.charAt(6) == '0') {
            setLabel(mServiceSMS, 0);
        } else if (mState.charAt(6) == '1') {
            if (!Build.IS_INTERNATIONAL_BUILD) {
                setLabel(mServiceSMS, 1);
            } else {
                setLabel(mServiceSMS, 4);
            }
        } else if (mState.charAt(6) == '2') {
            setLabel(mServiceSMS, 4);
        }

        mNullIncoming = getLabelPreferenceByKey("key_des_null_incoming");
        if (mState.charAt(7) == '0') {
            setLabel(mNullIncoming, 0);
        } else if (mState.charAt(7) == '1') {
            setLabel(mNullIncoming, 2);
        }
        
        // International builds drop the service SMS preference from its category, so it is not
        // shown even though its label was set above.
        if (Build.IS_INTERNATIONAL_BUILD) {
            PreferenceCategory pra = (PreferenceCategory) findPreference("key_des_contact_category");
            pra.removePreference(mServiceSMS);
        }
    }

    public LabelPreference getLabelPreferenceByKey(String key) {
        return (LabelPreference) findPreference(key);
    }

    /**
     * Does nothing unless clickable is true; then every preference opens the choice dialog, and
     * with isDelete the delete button appears and deletes the mode row with the given ID.
     */
    public void setClickable(boolean clickable, boolean isDelete, final long ID) {
        if (clickable) {
            mBlackList.setOnPreferenceClickListener(this);
            mBlackList.setMiuiClickable(true);

            mWhiteList.setOnPreferenceClickListener(this);
            mWhiteList.setMiuiClickable(true);

            mContactSMS.setOnPreferenceClickListener(this);
            mContactSMS.setMiuiClickable(true);

            mContactIncoming.setOnPreferenceClickListener(this);
            mContactIncoming.setMiuiClickable(true);

            mAnoySMS.setOnPreferenceClickListener(this);
            mAnoySMS.setMiuiClickable(true);

            mAnoyIncoming.setOnPreferenceClickListener(this);
            mAnoyIncoming.setMiuiClickable(true);

            mNullIncoming.setOnPreferenceClickListener(this);
            mNullIncoming.setMiuiClickable(true);

            mServiceSMS.setOnPreferenceClickListener(this);
            mServiceSMS.setMiuiClickable(true);

            if (isDelete) {
                mDelete.setVisibility(View.VISIBLE);
                mDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Reads the currently selected mode, default 0, so the message can warn
                    	// when the mode being deleted is the one in use.
                    	final int mode = MiuiSettings.AntiSpam.getMode(getActivity(), "mode_choose_antispam", 0);
                        String usingDel = getString(Build.IS_INTERNATIONAL_BUILD ? R.string.dlg_antispam_using_mode_international_delete_message : R.string.dlg_antispam_using_mode_delete_message);
                        String del = getString(R.string.dlg_antispam_mode_delete_message);
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dlg_antispam_mode_delete_title))
                                .setMessage(mModeId == mode ? usingDel : del)
                                .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                            	// Deleting the selected mode falls back to mode 0;
                                            	// deleting a mode below it moves the selection down
                                            	// by one, so it still points at the same mode after
                                            	// the ids above shift.
                                            	if (mModeId == mode) {
                                                    MiuiSettings.AntiSpam.setMode(getActivity(), "mode_choose_antispam", 0);
                                                }
                                            	if (mModeId < mode) {
                                            		MiuiSettings.AntiSpam.setMode(getActivity(), "mode_choose_antispam", mode - 1);
                                                }

                                                // The row is deleted through a batch on the antispam
                                                // authority that holds this single delete operation.
                                                mBatchOperations = new BatchOperation(getActivity().getContentResolver(),
                                                                "antispam");
                                                ContentProviderOperation.Builder builder = ContentProviderOperation
                                                        .newDelete(Uri.withAppendedPath(
                                                                        ExtraTelephony.AntiSpamMode.CONTENT_URI,
                                                                        String.valueOf(ID)));
                                                mBatchOperations.add(builder.build());
                                                mBatchOperations.execute();
                                                
                                                ContentValues values = new ContentValues();
                                                // Logs that used the deleted mode get mode -1, which
                                                // the SMS log adapter shows as a past block.
                                                values.put("mode", -1);
                                                getActivity().getContentResolver().update(
                                                        ExtraTelephony.FirewallLog.CONTENT_URI, values,
                                                        "mode" + " = '" + mModeId + "'",
                                                        null);

                                                Cursor c = getActivity().getContentResolver().query(
                                                        ExtraTelephony.AntiSpamMode.CONTENT_URI, null,
                                                        null, null, null);
                                                if (c != null) {
                                                    try {
                                                        // Shifts each log mode value above the deleted one
                                                        // down by one, in ascending order so a row just
                                                        // moved from i to i-1 is not moved again. For
                                                        // example, deleting mode 2 turns log modes 3, 4 and
                                                        // 5 into 2, 3 and 4. The upper bound comes from the
                                                        // row count of the mode table after the delete.
                                                        for (int i = mModeId + 1; i < c.getCount()+6; i++) {
                                                            ContentValues values1 = new ContentValues();
                                                            values1.put("mode", i - 1);
                                                            getActivity().getContentResolver().update(
                                                                            ExtraTelephony.FirewallLog.CONTENT_URI,
                                                                            values1,
                                                                            "mode" + " = '"
                                                                                    + i + "'", null);
                                                        }
                                                    } finally {
                                                        c.close();
                                                    }
                                                }
                                                // Closes the screen, since the mode it shows no
                                                // longer exists.
                                                getActivity().finish();
                                            }
                                        }).setNegativeButton(android.R.string.cancel,null).show();
                    }
                });
            }
        }

    }

    /**
     * Maps a preference to its index in mState and in the dialog item table; an unknown preference
     * yields 0.
     */
    public int whichPreference(Preference preference) {
        int i = 0;
        if (preference == mBlackList) {
            i = 0;
        } else if (preference == mWhiteList) {
            i = 1;
        } else if (preference == mContactSMS) {
            i = 2;
        } else if (preference == mContactIncoming) {
            i = 3;
        } else if (preference == mAnoySMS) {
            i = 4;
        } else if (preference == mAnoyIncoming) {
            i = 5;
        } else if (preference == mServiceSMS) {
            i = 6;
        } else if (preference == mNullIncoming) {
            i = 7;
        }
        return i;
    }

    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] st = getResources().getStringArray(R.array.st_antispam_handle_methods);
        // One row of choices per preference index, in whichPreference's numbering; the two SMS
        // rows offer three handle methods on non-international builds and two on international
        // ones.
        final String[][] items = { { st[0], st[3] }, { st[2], st[3] }, { st[0], st[2] },
                { st[0], st[2] }, !Build.IS_INTERNATIONAL_BUILD ? new String[] { st[0], st[1], st[4] }
                        : new String[] {st[0], st[4]}, { st[0], st[2] }, !Build.IS_INTERNATIONAL_BUILD ? new String[] { st[0], st[1], st[4] }
                        : new String[] {st[0], st[4]}, { st[0], st[2] }, };
        final LabelPreference mpreference = (LabelPreference) preference;
        builder.setTitle(R.string.st_settings_name);
        int i = 0;
        final int id = whichPreference(preference);
        // Preselects the item whose text equals the current label; the index reaches the row
        // length when none matches.
        while (i < items[id].length && !items[id][i].equals(mpreference.getLabel())) {
            i++;
        }
        builder.setSingleChoiceItems(items[id], i, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mpreference.setLabel(items[id][which]);
                int tmp;
                StringBuilder str = new StringBuilder(AntiSpamModeDesFragment.this.mState);
                // Black and white lists store the reversed choice, so item 0 becomes '1' and item
                // 1 becomes '0', matching how onCreate reads them.
                if (id < 2) {
                    if (which == 0) {
                        tmp = 1;
                    } else {
                        tmp = 0;
                    }
                    str.setCharAt(id, ((char) (tmp + 48)));
                } else {
                    // Other preferences store the item index as a digit; 48 is the code of '0', so
                    // item 2 becomes '2'.
                    str.setCharAt(id, ((char) (which + 48)));
                }
                AntiSpamModeDesFragment.this.mState = str.toString();
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

}
