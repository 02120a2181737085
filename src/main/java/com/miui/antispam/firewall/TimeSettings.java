/*
 * Lets the user choose between filtering all day and filtering only within a time window, and set
 * that window's start and end with time-picker dialogs. Every value is read from and written to
 * SettingsData's cache. Its writes recompute the time-limit text by calling back into
 * getCurrentOptionString. Times are kept as minutes since midnight. Dialog id 0 edits the start
 * time and id 1 edits the end time.
 */
package com.miui.antispam.firewall;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.TimePicker;

import com.miui.antispam.R;

import miui.preference.BasePreferenceActivity;
import miui.preference.RadioButtonPreference;

public class TimeSettings extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	private RadioButtonPreference mAllDay;
	private RadioButtonPreference mPeriod;
	private Preference mStartTime;
	private Preference mEndTime;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.fw_time_settings);
		mAllDay = (RadioButtonPreference) findPreference("fw_all_day");
		mAllDay.setOnPreferenceChangeListener(this);
		mPeriod = (RadioButtonPreference) findPreference("fw_period");
		mPeriod.setOnPreferenceChangeListener(this);
		mStartTime = (PreferenceScreen) findPreference("fw_start_time");
		mEndTime = (PreferenceScreen) findPreference("fw_end_time");
	}
	
	/**
	 * With the limit on, 1350 and 420 give "22:30--07:00"; otherwise the all-day label.
	 */
	public static String getCurrentOptionString(Context context){
		return SettingsData.getBooleanData("enable_time_limit") ?
				formatTime(context) : context.getString(R.string.fw_all_day);
	}
	
	/**
	 * Pads each part to two digits with /10 and %10, so 7 and 5 give "07:05".
	 */
	private static String formatTime(int hour, int minute){
		StringBuilder builder = new StringBuilder(5);
		builder.append(hour / 10).append(hour % 10).append(':').
			append(minute / 10).append(minute % 10);
		return builder.toString();
		
	}
	
	private static String formatTime(int minutes){
		// Splits minutes since midnight; 1350 gives 22 and 30.
		return formatTime(minutes / 60, minutes % 60);
	}
	
	private static String formatTime(final Context context){
		// Reads the cached values, so SettingsData.readData must have run first.
		String start = formatTime(SettingsData.getIntData("time_start"));
		String end   = formatTime(SettingsData.getIntData("time_end"));
		return start + "--" + end;
	}
	
	/**
	 * Keeps exactly one radio button checked, matching the stored flag.
	 */
	private void updatePreference(){
		if (SettingsData.getBooleanData("enable_time_limit")) {
			mPeriod.setChecked(true);
			mAllDay.setChecked(false);
		} else {
			mPeriod.setChecked(false);
			mAllDay.setChecked(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updatePreference();
		
		int startTime = SettingsData.getIntData("time_start");
		mStartTime.setSummary(formatTime(startTime));
		
		int endTime = SettingsData.getIntData("time_end");
		mEndTime.setSummary(formatTime(endTime));
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (mPeriod == preference) {
			RadioButtonPreference btnPref = (RadioButtonPreference) preference;
			// Refuses to uncheck the selected button, so a choice is made only by checking the
			// other one.
			if (btnPref.isChecked() && !((Boolean) newValue).booleanValue())
				return false;

			SettingsData.writeData(this, "enable_time_limit", ((Boolean) newValue).booleanValue());
			updatePreference();
		} else if (mAllDay == preference) {
			RadioButtonPreference btnPref = (RadioButtonPreference) preference;
			if (btnPref.isChecked() && !((Boolean) newValue).booleanValue())
				return false;

			// Checking "all day" stores the negation: true becomes a disabled time limit.
			SettingsData.writeData(this, "enable_time_limit", !((Boolean) newValue).booleanValue());
			updatePreference();
		}
		return true;
	}
	
	private TimePickerDialog.OnTimeSetListener mStartTimeListener = 
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stores minutes since midnight, so 8:15 becomes 495; the summary is set directly from
			// the picked fields.
			SettingsData.writeData(TimeSettings.this, "time_start", hourOfDay * 60 + minute);
			mStartTime.setSummary(formatTime(hourOfDay, minute));		
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mEndTimeListener = 
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			SettingsData.writeData(TimeSettings.this, "time_end", hourOfDay * 60 + minute);
			mEndTime.setSummary(formatTime(hourOfDay, minute));
		}
	};

	public Dialog onCreateDialog(int id) {
		// The picker starts at 11:12 in 24-hour mode; onPrepareDialog moves it to the stored time
		// before each display.
		return new TimePickerDialog(this,
				id == 0 ? mStartTimeListener : mEndTimeListener, 11, 12, true);
	}

	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			int startTime = SettingsData.getIntData("time_start");
			((TimePickerDialog) dialog).updateTime(startTime / 60, startTime
					% 60);
			break;
		case 1:
			int endTime = SettingsData.getIntData("time_end");
			((TimePickerDialog) dialog).updateTime(endTime / 60, endTime % 60);
			break;
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference == mStartTime) {
			showDialog(0);
		} else if (preference == mEndTime) {
			showDialog(1);
		}
		// Returning false leaves the click to default handling after the dialog is opened.
		return false;
	}
}
