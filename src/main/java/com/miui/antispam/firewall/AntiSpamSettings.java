/*
 * Shows the anti-spam settings screen. The activity optionally retitles itself from the
 * "extra_settings_title" extra and hosts a SettingsFragment. The fragment inflates a preference
 * resource and reloads each checkbox from ExtraSettings.AntiSpam on every resume. It writes each
 * toggle straight back through the matching setter and sums up the blacklist call and SMS actions
 * in one summary line.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.miui.antispam.R;

import miui.provider.ExtraSettings;

public class AntiSpamSettings extends BasePerfActivityWithFragment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is optional; without it, or with an empty value, the default title stays.
        if (intent != null) {
            String title = intent.getStringExtra("extra_settings_title");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }

    @Override
    protected Fragment getFragment() {
        return SettingsFragment.newInstance();
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        /**
         * Only its summary is managed here, by updateBlacklistSettingSummary.
         */
        private PreferenceScreen mBlacklistSetting;
        private Activity mActivity;
        private CheckBoxPreference mBlockPrivateCall;
        private CheckBoxPreference mFilterSms;
        private CheckBoxPreference mBlockUnknownCall;
        private CheckBoxPreference mBlockUnknownSms;
        private CheckBoxPreference mShowBlockNotification;

        public static SettingsFragment newInstance() {
            return new SettingsFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below has to exist in this resource, because onResume
            // dereferences each field without a null check.
            addPreferencesFromResource(R.xml.block_settings_screen);
            mActivity = getActivity();

            mBlacklistSetting = (PreferenceScreen) findPreference("key_blacklist_block_settting");

            mBlockPrivateCall = (CheckBoxPreference) findPreference("key_block_private_call");
            mFilterSms = (CheckBoxPreference) findPreference("key_filter_sms");
            mBlockUnknownCall = (CheckBoxPreference) findPreference("key_block_unknown_call");
            mBlockUnknownSms = (CheckBoxPreference) findPreference("key_block_unknown_sms");
            mShowBlockNotification = (CheckBoxPreference) findPreference("key_show_block_notification");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Values are read again on each resume so that changes made on other screens show when
            // returning here.
            updateBlacklistSettingSummary();
            mBlockPrivateCall.setChecked(ExtraSettings.AntiSpam.isPrivateCallActionEnable(mActivity));
            mBlockPrivateCall.setOnPreferenceChangeListener(this);

            mFilterSms.setChecked(ExtraSettings.AntiSpam.isSmsFilterEnable(mActivity));
            mFilterSms.setOnPreferenceChangeListener(this);

            mBlockUnknownCall.setChecked(ExtraSettings.AntiSpam.isUnknownCallActionEnable(mActivity));
            mBlockUnknownCall.setOnPreferenceChangeListener(this);

            mBlockUnknownSms.setChecked(ExtraSettings.AntiSpam.isUnknownSmsActionEnable(mActivity));
            mBlockUnknownSms.setOnPreferenceChangeListener(this);

            mShowBlockNotification.setChecked(ExtraSettings.AntiSpam.isShowBlockNotification(mActivity));
            mShowBlockNotification.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast holds only because every preference registered with this listener is a
            // CheckBoxPreference.
            Boolean value = (Boolean) newValue;
            if (preference == mBlockPrivateCall) {
                mBlockPrivateCall.setChecked(value);
                ExtraSettings.AntiSpam.setPrivateCallActionEnable(mActivity, value);
            } else if (preference == mFilterSms) {
                mFilterSms.setChecked(value);
                ExtraSettings.AntiSpam.setSmsFilterEnable(mActivity, value);
            } else if (preference == mBlockUnknownCall) {
                mBlockUnknownCall.setChecked(value);
                ExtraSettings.AntiSpam.setUnknownCallActionEnable(mActivity, value);
            } else if (preference == mBlockUnknownSms) {
                mBlockUnknownSms.setChecked(value);
                ExtraSettings.AntiSpam.setUnknownSmsActionEnable(mActivity, value);
            } else if (preference == mShowBlockNotification) {
                mShowBlockNotification.setChecked(value);
                ExtraSettings.AntiSpam.setShowBlockNotification(mActivity, value);
            }
            // Returning true accepts the change, so the preference also keeps its own value. A
            // preference that matches none of the branches is accepted without writing any
            // setting.
            return true;
        }

        private void updateBlacklistSettingSummary() {
            int callAction = ExtraSettings.AntiSpam.getCallActionForBlacklist(mActivity);
            int smsAction = ExtraSettings.AntiSpam.getSmsActionForBlacklist(mActivity);
            // -1 marks no match. Only the four pairs built from 1 and 2 choose a summary, e.g.
            // call 1 and SMS 2 picks st_mute_block; any other pair leaves the current summary
            // unchanged.
            int blockSummary = -1;
            if (callAction == 2 && smsAction == 2) {
                blockSummary = R.string.st_block_all;
            } else if (callAction == 2 && smsAction == 1) {
                blockSummary = R.string.st_block_mute;
            } else if (callAction == 1 && smsAction == 2) {
                blockSummary = R.string.st_mute_block;
            } else if (callAction == 1 && smsAction == 1) {
                blockSummary = R.string.st_mute_all;
            }

            if (blockSummary != -1) {
                mBlacklistSetting.setSummary(blockSummary);
            }
        }
    }
}
