/*
 * Provides settings for blocking numbers that others marked as fraud, agent, sales or harassment,
 * plus call-transfer and repeatedly-marked-number options, all stored through Config. The activity
 * only supplies SettingsFragment. The fragment binds every preference in onCreate, and each
 * onResume redraws the check states and shows a category's mark-time row only while that category
 * is blocked. Checkbox changes go through onPreferenceChange, where the four marked-number
 * categories need yellow-page identification to be enabled. A click on a mark-time row opens a
 * dialog that stores a new number and redraws every mark-time label.
 */
package com.miui.antispam.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.ui.fragment.MiuiPreferenceFragment;
import com.miui.antispam.ui.view.LabelPreference;

import miui.yellowpage.YellowPageUtils;

public class MarkNumberBlockActivity extends BaseFragmentActivity {
    @Override
    protected Fragment getFragment() {
        return new SettingsFragment();
    }

    /**
     * The fragment registers itself as both listener types. One pair of callbacks therefore serves
     * all six checkboxes and all four time rows, and tells them apart by comparing references with
     * the fields.
     */
    public static class SettingsFragment extends MiuiPreferenceFragment implements
            Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * These keys are used with findPreference to look up rows inflated from
         * antispam_mark_number_settings. A key missing from that resource leaves its field null,
         * and the listener calls in onCreate then fail on it.
         */
        private static final String KEY_CALL_TRANSFER = "key_call_transfer";

        private static final String KEY_MARK_NUMBER_GROUP = "key_mark_number_group";
        private static final String KEY_MARK_FRAUD = "key_mark_fraud";
        private static final String KEY_MARK_AGENT = "key_mark_agent";
        private static final String KEY_MARK_SELL = "key_mark_sell";
        private static final String KEY_MARK_HARASS = "key_mark_harass";
        private static final String KEY_REPEATED_MARKED_NUMBER = "key_repeated_marked_number";
        private static final String KEY_MARK_TIME_FRAUD = "key_mark_time_fraud";
        private static final String KEY_MARK_TIME_AGENT = "key_mark_time_agent";
        private static final String KEY_MARK_TIME_SELL = "key_mark_time_sell";
        private static final String KEY_MARK_TIME_HARASS = "key_mark_time_harass";

        private CheckBoxPreference mFraudSetting;
        private CheckBoxPreference mAgentSetting;
        private CheckBoxPreference mSellSetting;
        private CheckBoxPreference mHarassSetting;
        private CheckBoxPreference mCallTransferSetting;
        private CheckBoxPreference mRepeatedMarkNumber;
        private PreferenceCategory mMarkNumCategory;
        private LabelPreference mFraudTimeSetting;
        private LabelPreference mAgentTimeSetting;
        private LabelPreference mSellTimeSetting;
        private LabelPreference mHarassTimeSetting;

        /**
         * Holds the host activity, used as the Context for Config and for dialogs. It is set in
         * onCreate, so it is valid only after that runs.
         */
        private Activity mActivity;
        /**
         * Built on the first rejected category change and reused afterwards, so repeated attempts
         * show the same dialog instance.
         */
        private Dialog mYellowPageDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.antispam_mark_number_settings);
            mActivity = getActivity();
            mMarkNumCategory = (PreferenceCategory) findPreference(KEY_MARK_NUMBER_GROUP);
            mFraudSetting = (CheckBoxPreference) findPreference(KEY_MARK_FRAUD);
            mAgentSetting = (CheckBoxPreference) findPreference(KEY_MARK_AGENT);
            mSellSetting = (CheckBoxPreference) findPreference(KEY_MARK_SELL);
            mHarassSetting = (CheckBoxPreference) findPreference(KEY_MARK_HARASS);
            mCallTransferSetting = (CheckBoxPreference) findPreference(KEY_CALL_TRANSFER);
            mRepeatedMarkNumber = (CheckBoxPreference) findPreference(KEY_REPEATED_MARKED_NUMBER);
            mFraudTimeSetting = (LabelPreference) findPreference(KEY_MARK_TIME_FRAUD);
            mAgentTimeSetting = (LabelPreference) findPreference(KEY_MARK_TIME_AGENT);
            mSellTimeSetting = (LabelPreference) findPreference(KEY_MARK_TIME_SELL);
            mHarassTimeSetting = (LabelPreference) findPreference(KEY_MARK_TIME_HARASS);
            mFraudSetting.setOnPreferenceChangeListener(this);
            mAgentSetting.setOnPreferenceChangeListener(this);
            mSellSetting.setOnPreferenceChangeListener(this);
            mHarassSetting.setOnPreferenceChangeListener(this);
            mCallTransferSetting.setOnPreferenceChangeListener(this);
            mRepeatedMarkNumber.setOnPreferenceChangeListener(this);
            mFraudTimeSetting.setOnPreferenceClickListener(this);
            mAgentTimeSetting.setOnPreferenceClickListener(this);
            mSellTimeSetting.setOnPreferenceClickListener(this);
            mHarassTimeSetting.setOnPreferenceClickListener(this);
            mFraudTimeSetting.setMiuiClickable(true);
            mAgentTimeSetting.setMiuiClickable(true);
            mSellTimeSetting.setMiuiClickable(true);
            mHarassTimeSetting.setMiuiClickable(true);
            // The labels are filled here once and refreshed again only after the time dialog saves
            // a value. Check states and row visibility wait for onResume.
            updateMarkTimeLabel();
        }


        @Override
        public void onResume() {
            super.onResume();
            // Redraws on every resume so values changed while the screen was away are shown.
            updateUI();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A CheckBoxPreference always delivers a Boolean here, and it is unboxed by the Config
            // setters and the if tests below.
            Boolean checkBoxVal = (Boolean)newValue;

            if (preference == mCallTransferSetting) {
                Config.setCallTransferState(checkBoxVal);
                return true;
            }

            if (preference == mRepeatedMarkNumber) {
                Config.setRepeatedMarkNumPermission(checkBoxVal);
                return true;
            }

            // While yellow-page identification is off, none of the four category boxes can change.
            // The dialog offers to start the TURN_ON_SMART_ANTISPAM action. For example, tapping
            // an unchecked Fraud box with the feature off leaves Fraud unchecked and Config
            // untouched.
            if (!YellowPageUtils.isYellowPageEnable(mActivity)) {
                if (mYellowPageDialog == null) {
                    mYellowPageDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dlg_title_not_open_stranger_identify)
                            .setMessage(R.string.dlg_message_not_open_stranger_identify)
                            .setPositiveButton(R.string.button_to_setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    "android.intent.action.TURN_ON_SMART_ANTISPAM");
                                            mActivity.startActivity(intent);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, null).create();
                }
                mYellowPageDialog.show();
                return false;
            } else {
                // Each category's state is stored first, and its time row is then added or removed
                // at once, so the screen matches without waiting for updateUI.
                if (preference == mFraudSetting) {
                    Config.setFraudState(mActivity, checkBoxVal);
                    if (checkBoxVal) {
                        // A time row is shown only while its category is blocked; updateUI applies
                        // the same rule and the two must agree.
                        mMarkNumCategory.addPreference(mFraudTimeSetting);
                    } else {
                        mMarkNumCategory.removePreference(mFraudTimeSetting);
                    }
                } else if (preference == mAgentSetting) {
                    Config.setAgentState(mActivity, checkBoxVal);
                    if (checkBoxVal) {
                        mMarkNumCategory.addPreference(mAgentTimeSetting);
                    } else {
                        mMarkNumCategory.removePreference(mAgentTimeSetting);
                    }
                } else if (preference == mSellSetting) {
                    Config.setSellState(mActivity, checkBoxVal);
                    if (checkBoxVal) {
                        mMarkNumCategory.addPreference(mSellTimeSetting);
                    } else {
                        mMarkNumCategory.removePreference(mSellTimeSetting);
                    }
                } else if (preference == mHarassSetting) {
                    Config.setHarassState(mActivity, checkBoxVal);
                    if (checkBoxVal) {
                        mMarkNumCategory.addPreference(mHarassTimeSetting);
                    } else {
                        mMarkNumCategory.removePreference(mHarassTimeSetting);
                    }
                }
                // Set to true after every accepted category change, whether the box was turned on
                // or off.
                MiuiSettings.AntiSpam.setMarkNumBlockSet(mActivity, true);
                return true;
            }
        }

        /**
         * Reads every stored value back from Config and makes the checkbox states and time-row
         * presence match it.
         */
        private void updateUI(){
            mFraudSetting.setChecked(Config.isFraudBlocked(mActivity));
            mAgentSetting.setChecked(Config.isAgentBlocked(mActivity));
            mSellSetting.setChecked(Config.isSellBlocked(mActivity));
            mHarassSetting.setChecked(Config.isHarassBlocked(mActivity));
            mCallTransferSetting.setChecked(Config.isCallTransferBlocked());
            mRepeatedMarkNumber.setChecked(Config.isRepeatedMarkNumPermit());
            if (Config.isFraudBlocked(mActivity)) {
                mMarkNumCategory.addPreference(mFraudTimeSetting);
            } else {
                mMarkNumCategory.removePreference(mFraudTimeSetting);
            }
            if (Config.isAgentBlocked(mActivity)) {
                mMarkNumCategory.addPreference(mAgentTimeSetting);
            } else {
                mMarkNumCategory.removePreference(mAgentTimeSetting);
            }
            if (Config.isSellBlocked(mActivity)) {
                mMarkNumCategory.addPreference(mSellTimeSetting);
            } else {
                mMarkNumCategory.removePreference(mSellTimeSetting);
            }
            if (Config.isHarassBlocked(mActivity)) {
                mMarkNumCategory.addPreference(mHarassTimeSetting);
            } else {
                mMarkNumCategory.removePreference(mHarassTimeSetting);
            }
        }

        /**
         * Each row's label formats that category's stored mark time into mark_time_text.
         */
        private void updateMarkTimeLabel() {
            mFraudTimeSetting.setLabel(getString(R.string.mark_time_text,
                    Config.getFraudMarkTime(mActivity)));
            mAgentTimeSetting.setLabel(getString(R.string.mark_time_text,
                    Config.getAgentMarkTime(mActivity)));
            mSellTimeSetting.setLabel(getString(R.string.mark_time_text,
                    Config.getSellMarkTime(mActivity)));
            mHarassTimeSetting.setLabel(getString(R.string.mark_time_text,
                    Config.getHarassMarkTime(mActivity)));
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            LayoutInflater li = (LayoutInflater)mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout)li.inflate(R.xml.mark_time_settings_dialog, null);
            final EditText markTime = (EditText)layout.findViewById(R.id.label);
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.mark_time_setting_dialog_title)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String num = markTime.getText().toString();
                                    // Empty input stores nothing and leaves the labels alone.
                                    // Integer.valueOf parses the rest: "15" and "015" both store
                                    // 15, and "-2" stores -2 because no range is checked. Input
                                    // like "abc", or a value beyond int range, throws
                                    // NumberFormatException, so nothing is stored, but the labels
                                    // are still redrawn with their old values.
                                    if (!TextUtils.isEmpty(num)) {
                                        try {
                                            if (preference == mFraudTimeSetting) {
                                                Config.setFraudMarkTime(mActivity,
                                                        Integer.valueOf(num));
                                            } else if (preference == mAgentTimeSetting) {
                                                Config.setAgentMarkTime(mActivity,
                                                        Integer.valueOf(num));
                                            } else if (preference == mSellTimeSetting) {
                                                Config.setSellMarkTime(mActivity,
                                                        Integer.valueOf(num));
                                            } else if (preference == mHarassTimeSetting) {
                                                Config.setHarassMarkTime(mActivity,
                                                        Integer.valueOf(num));
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Redraws all four labels, not only the clicked row's
                                        // label.
                                        updateMarkTimeLabel();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Returning false reports the click as not handled.
            return false;
        }
    }
}
