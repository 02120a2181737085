/*
 * Builds two plain rows in code and keeps the last start and end times in fields, so setStartTime
 * and setEndTime may be called before onCreate, which then shows those stored values. A tap on
 * either row goes to the TimeTypeSelectListener as 0 or 1 and counts as handled. With no listener
 * set, the tap falls through to the default handling.
 */
package com.miui.antispam.firewall;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.miui.antispam.R;

/**
 * The quiet-mode start and end time rows. A tap on a row tells the listener which time to edit;
 * the times (minutes since midnight) are shown as the rows' summaries.
 */
public class AutoTimeFragment extends PreferenceFragment {
    private TimeTypeSelectListener mListener;
    private Preference mStartPref;
    private Preference mEndPref;
    private int mStartTime;
    private int mEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mStartPref = new Preference(getActivity());
        mStartPref.setTitle(R.string.lt_pref_start_time);
        screen.addPreference(mStartPref);
        mEndPref = new Preference(getActivity());
        mEndPref.setTitle(R.string.lt_pref_end_time);
        screen.addPreference(mEndPref);
        setPreferenceScreen(screen);
        // Shows any times that were set before the rows existed.
        setStartTime(mStartTime);
        setEndTime(mEndTime);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (mListener != null && (preference == mStartPref || preference == mEndPref)) {
            mListener.selectTimeType(preference == mStartPref ? 0 : 1);
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    public void setTimeTypeSelectListener(TimeTypeSelectListener listener) {
        mListener = listener;
    }

    public void setStartTime(int time) {
        mStartTime = time;
        // The row is still null before onCreate, so only the field is updated and onCreate shows
        // it later.
        if (mStartPref != null) {
            mStartPref.setSummary(formatTime(time));
        }
    }

    public void setEndTime(int time) {
        mEndTime = time;
        if (mEndPref != null) {
            mEndPref.setSummary(formatTime(time));
        }
    }

    /**
     * Splits minutes into hours and minutes: 510 gives "08:30" and 0 gives "00:00". Values are not
     * wrapped at 24 hours, so 1500 gives "25:00".
     */
    static String formatTime(int time) {
        return String.format("%02d:%02d", time / 60, time % 60);
    }
}
