/*
 * Hosts a preference screen with two checkboxes: automatic updating of the ad library and ad
 * monitoring. Checked states are loaded from Config on each resume. A change is written back to
 * Config. The update toggle then schedules or cancels the library's update alarm through the
 * AdBlockerService, and the monitor toggle mirrors its flag into a system setting.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.firewall.BasePerfActivityWithFragment;
import com.miui.antispam.service.adblocker.AdBlockerService;
import com.miui.antispam.util.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdwareBlock extends BasePerfActivityWithFragment {

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        private Activity mActivity;
        private AdBlockerService adService;

        private CheckBoxPreference mAdMonitor;
        private CheckBoxPreference mAdUpdate;

        public static SettingsFragment newInstance() {
            return new SettingsFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.antispam_adware_block);
            mActivity = getActivity();

            ServiceFactory factory = ServiceFactory.getInstance();
            // The service is looked up by name from the ServiceFactory singleton and cast; the
            // update toggle relies on it for its alarm.
            adService = (AdBlockerService) factory.getService(
                    "adBlockeService", null, getActivity());

            mAdMonitor = (CheckBoxPreference) findPreference("key_ad_monitor");
            mAdUpdate = (CheckBoxPreference) findPreference("key_ad_update");
            // The monitor summary is set once here; later toggles do not change it.
            mAdMonitor.setSummary(getResources().getString(R.string.ad_intercept_all_summary_off));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Resume refreshes the last-update date in the summary and both checked states, so
            // changes made elsewhere show when the screen returns.
            onSetSummaryAutoUpdateLibTime();
            mAdUpdate.setChecked(Config.isAdAutoUpdate());
            mAdUpdate.setOnPreferenceChangeListener(this);
            mAdMonitor.setChecked(Config.hasMonitor());
            mAdMonitor.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Both preferences are checkboxes, so the new value is a Boolean.
            Boolean value = (Boolean) newValue;
            if (preference == mAdUpdate) {
                mAdUpdate.setChecked(value);
                Config.setAdAutoUpdate(value);
                if (value) {
                    adService.setAdLibAutoUpdateAlarm();
                } else {
                    adService.cancelAdLibAutoUpdateAlarm();
                }
            } else if (preference == mAdMonitor) {
                mAdMonitor.setChecked(value);
                Config.setAdMonitor(value);
                // The monitor flag is stored twice: in Config, and as 1 or 0 in the system setting
                // ad_monitoring_check.
                Settings.System.putInt(mActivity.getContentResolver(),
                        "ad_monitoring_check", value ? 1 : 0);
            }
            // Returning true lets the preference keep the new value as well.
            return true;
        }

        private void onSetSummaryAutoUpdateLibTime() {
            long lastUpdateTime = Config.getAdUpdateTime();
            // A value of -1 means no update time is stored; any other value is shown in the
            // summary as a yyyy-MM-dd date.
            if (lastUpdateTime != -1) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mAdUpdate.setSummary(getString(R.string.setting_auto_update_ad_desc,
                        dateFormat.format(new Date(lastUpdateTime))));
            } else {
                mAdUpdate.setSummary(getString(R.string.setting_auto_update_ad_default_desc));
            }
        }
    }

    @Override
    protected Fragment getFragment() {
        return SettingsFragment.newInstance();
    }
}
