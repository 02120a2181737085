/*
 * Builds the quiet mode page in code from two checkboxes and two rows. The checkboxes write
 * platform settings as soon as they change, and the rows open other activities through their
 * intents. onResume reads the switches and the scheduled times back from MiuiSettings, and
 * onPreferenceChange writes back whichever switch was toggled. The time range uses
 * AutoTimeFragment.formatTime, so both pages show times in the same way.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MiuiSettings;

import com.miui.antispam.R;

import miui.os.UserHandle;

/**
 * Quiet mode page: the quiet-mode and wristband switches, the scheduled times (opens
 * AutoTimeSettings) and the calls that still ring (opens VipCallSettings).
 */
public class QuietModeFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference mQuietMode;
    private CheckBoxPreference mWristband;
    private Preference mAutoTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        mQuietMode = new CheckBoxPreference(context);
        mQuietMode.setTitle(R.string.fw_quiet_mode);
        // Both checkboxes share this listener, and onPreferenceChange tells them apart by
        // reference.
        mQuietMode.setOnPreferenceChangeListener(this);
        screen.addPreference(mQuietMode);
        mAutoTime = new Preference(context);
        mAutoTime.setTitle(R.string.fw_quiet_auto_time);
        // The row has no click handler; a tap starts this intent.
        mAutoTime.setIntent(new Intent(context, AutoTimeSettings.class));
        screen.addPreference(mAutoTime);
        mWristband = new CheckBoxPreference(context);
        mWristband.setTitle(R.string.fw_quiet_wristband);
        mWristband.setOnPreferenceChangeListener(this);
        screen.addPreference(mWristband);
        Preference vipCall = new Preference(context);
        vipCall.setTitle(R.string.fw_quiet_vip_call);
        vipCall.setIntent(new Intent(context, VipCallSettings.class));
        screen.addPreference(vipCall);
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume: the times change in AutoTimeSettings, quiet mode by its timer.
        Context context = getActivity();
        // The checked state comes from the platform settings each time, so changes made elsewhere
        // show up here.
        mQuietMode.setChecked(MiuiSettings.AntiSpam.isQuietModeEnable(context));
        mWristband.setChecked(MiuiSettings.AntiSpam.isQuietWristband(context));
        // With a start of 1320 and an end of 420 minutes, the range shows "22:00" and "07:00".
        mAutoTime.setSummary(getString(R.string.fw_quiet_time_range,
                AutoTimeFragment.formatTime(MiuiSettings.AntiSpam.getStartTimeForQuietMode(context)),
                AutoTimeFragment.formatTime(MiuiSettings.AntiSpam.getEndTimeForQuietMode(context))));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A CheckBoxPreference passes its new checked state as a Boolean.
        boolean enable = (Boolean) newValue;
        if (preference == mQuietMode) {
            // Quiet mode is set for the current user; the wristband setter takes no user.
            MiuiSettings.AntiSpam.setQuietMode(getActivity(), enable, UserHandle.myUserId());
        } else {
            MiuiSettings.AntiSpam.setQuietWristband(getActivity(), enable);
        }
        // Returning true lets the checkbox take on and show the new state.
        return true;
    }
}
