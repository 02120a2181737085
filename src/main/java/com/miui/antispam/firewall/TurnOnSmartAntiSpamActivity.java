/*
 * Shows one checkbox that switches the system's cloud anti-spam setting. The fragment's listener
 * writes the setting as soon as the user toggles it. On the first resume, when the default
 * preferences lack "is_turn_on_antispam_set", the activity turns cloud anti-spam on and records
 * the flag so this happens once. Later resumes copy the current system value into the checkbox and
 * its summary.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.miui.antispam.R;

import miui.provider.ExtraSettings;

public class TurnOnSmartAntiSpamActivity extends Activity {

    private TurnOnSmartAntiSpamFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fw_turn_on_smart_antispam_activity);
        mFragment = new TurnOnSmartAntiSpamFragment();
        // onResume calls into the fragment's preference, so the fragment must have been created
        // from this transaction by then.
        getFragmentManager().beginTransaction().add(R.id.switcher_container, mFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isSet = prefs.getBoolean("is_turn_on_antispam_set", false);
        // After the first run, the checkbox and summary mirror the system value, which may have
        // changed elsewhere.
        if(isSet){
            boolean isEnable = ExtraSettings.System.isCloudAntispamEnable(this);
            int summaryResId = isEnable ? R.string.turn_on_smart_antispam_summary_on : R.string.turn_on_smart_antispam_summary_off;
            mFragment.setChecked(isEnable);
            mFragment.setSummary(summaryResId);
        } else {
            // First run: enables cloud anti-spam and checks the box; the summary is left as the
            // layout provides it.
            ExtraSettings.System.setCloudAntispam(this, true);
            mFragment.setChecked(true);
            prefs.edit().putBoolean("is_turn_on_antispam_set", true).apply();
        }
    }

    /**
     * Static, as Android requires of a fragment it may recreate; the listener uses the host
     * activity as context.
     */
    public static class TurnOnSmartAntiSpamFragment extends PreferenceFragment {
        CheckBoxPreference mTurnOnSmartAntiSpam;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.fw_turn_on_smart_antispam);
            mTurnOnSmartAntiSpam = (CheckBoxPreference) findPreference("turn_on_smart_antispam");
            mTurnOnSmartAntiSpam.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true below lets the checkbox keep the new state it reports.
                    boolean enable = (Boolean) newValue;
                    if (enable) {
                        ExtraSettings.System.setCloudAntispam(getActivity(), true);
                        mTurnOnSmartAntiSpam.setSummary(R.string.turn_on_smart_antispam_summary_on);
                    } else {
                        ExtraSettings.System.setCloudAntispam(getActivity(), false);
                        mTurnOnSmartAntiSpam.setSummary(R.string.turn_on_smart_antispam_summary_off);
                    }
                    return true;
                }
            });
        }
        public void setChecked(boolean checked) {
            mTurnOnSmartAntiSpam.setChecked(checked);
        }

        public void setSummary(int summaryId) {
            mTurnOnSmartAntiSpam.setSummary(summaryId);
        }
    }
}
