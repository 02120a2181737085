/*
 * Shows the firewall preferences and mirrors them through SettingsData. onCreate opens
 * SettingsData with the intent's key extra and reads it, onResume copies its values into the
 * checkboxes and summaries, and each checkbox change is written back. Five checkboxes can be
 * edited here; the action and time-limit screens only have their summaries set.
 */
package com.miui.antispam.firewall;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.miui.antispam.R;

import miui.preference.BasePreferenceActivity;

public class FirewallSettings extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.fw_firewall_settings);

        mAction = (PreferenceScreen) findPreference("fw_action_settings");
        mShowOn = (CheckBoxPreference) findPreference("fw_show_firewall_notification");
        mShowOn.setOnPreferenceChangeListener(this);
        mShowNotification = (CheckBoxPreference) findPreference("fw_show_notification");
        mShowNotification.setOnPreferenceChangeListener(this);
        mAntiStranger = (CheckBoxPreference) findPreference("anti_stranger_call");
        mAntiStranger.setOnPreferenceChangeListener(this);
        mAntiPrivate = (CheckBoxPreference) findPreference("anti_private_call");
        mAntiPrivate.setOnPreferenceChangeListener(this);
        mFilterSms = (CheckBoxPreference) findPreference("filter_stranger_sms");
        mFilterSms.setOnPreferenceChangeListener(this);

        mEnableTimeLimit = (PreferenceScreen) findPreference("fw_enable_time_limit");

        String key = (String) getIntent().getExtra("key", "");
        // open has to run before readData, and both run before onResume calls updateUi.
        SettingsData.open(key);
        SettingsData.readData(FirewallSettings.this);
    }

    void updateUi() {
        // These keys must match the ones written in onPreferenceChange, fileter_sms included.
        mAntiStranger.setChecked(SettingsData.getBooleanData("anti_stranger"));
        mAntiPrivate.setChecked(SettingsData.getBooleanData("anti_private"));
        mFilterSms.setChecked(SettingsData.getBooleanData("fileter_sms"));
        mShowOn.setChecked(SettingsData.getBooleanData("show_firewall_notification"));
        mShowNotification.setChecked(SettingsData.getBooleanData("show_notification"));
        mAction.setSummary(SettingsData.getStringData("action_summary"));
        mEnableTimeLimit.setSummary(SettingsData.getStringData("time_limit"));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
         if (mShowOn == preference) {
             SettingsData.writeData(
                     FirewallSettings.this,
                     "show_firewall_notification",
                     (Boolean) newValue);
         } else if (mShowNotification == preference) {
             SettingsData.writeData(
                     FirewallSettings.this,
                     "show_notification",
                     (Boolean) newValue);
         } else if (mAntiStranger == preference) {
             SettingsData.writeData(
                     FirewallSettings.this,
                     "anti_stranger",
                     (Boolean) newValue);
         } else if (mAntiPrivate == preference) {
             SettingsData.writeData(
                     FirewallSettings.this,
                     "anti_private",
                     (Boolean) newValue);
         } else if (mFilterSms == preference) {
             SettingsData.writeData(
                     FirewallSettings.this,
                     "fileter_sms",
                     (Boolean) newValue);
         }

        return true;
    }

    private PreferenceScreen mAction;
    private CheckBoxPreference mShowOn;
    private CheckBoxPreference mShowNotification;
    private CheckBoxPreference mAntiStranger;
    private CheckBoxPreference mAntiPrivate;
    private CheckBoxPreference mFilterSms;
    private PreferenceScreen mEnableTimeLimit;
}
