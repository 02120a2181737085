/*
 * Lets the user set the quiet-mode start and end times with a single TimePicker and stores them on
 * leaving. init loads both times from ExtraSettings as minutes since midnight, and every change is
 * mirrored into the AutoTimeFragment. The fragment calls selectTimeType to choose which time the
 * picker edits, and onTimeChanged writes picker changes back into that field. Back or the home
 * button writes both values to ExtraSettings and then calls AntiSpamUtils.updateQuietMode before
 * finishing.
 */
package com.miui.antispam.firewall;

import android.app.Fragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraSettings;

public class AutoTimeSettings extends FragmentHostActivity implements TimePicker.OnTimeChangedListener, TimeTypeSelectListener {
    private TimePicker timePicker;
    private int startTime;
    private int endTime;
    // 0 edits the start time, 1 edits the end time
    private int timeType;
    /**
     * Last time shown or picked, in minutes since midnight; onResume puts it back into the picker.
     */
    private int currentTime;
    private AutoTimeFragment fragment;

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the fragment reference so onCreate can find the same instance after recreation,
        // and the unsaved times so the edits survive it.
        getFragmentManager().putFragment(outState, "autoTimeSettingsFragment", this.fragment);
        outState.putInt("startTime", this.startTime);
        outState.putInt("endTime", this.endTime);
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout topLayout = (LinearLayout) findViewById(com.miui.antispam.R.id.base_main_layout);
        this.timePicker = new TimePicker(this);
        this.timePicker.setPadding(0, 20, 0, 0);
        this.timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        this.timePicker.setOnTimeChangedListener(this);
        topLayout.addView(this.timePicker);
        // init runs before the saved state is read, so saved edits override the stored settings,
        // and getInt falls back to the stored values when a key is absent.
        init();
        if (savedInstanceState != null) {
            // After recreation the field and the edited times are taken from saved state, and the
            // listener is set again so the fragment reports to this activity.
            this.fragment = (AutoTimeFragment) getFragmentManager().getFragment(savedInstanceState, "autoTimeSettingsFragment");
            this.fragment.setTimeTypeSelectListener(this);
            this.startTime = savedInstanceState.getInt("startTime", this.startTime);
            this.endTime = savedInstanceState.getInt("endTime", this.endTime);
            this.currentTime = this.startTime;
        }
    }

    @Override // com.miui.antispam.firewall.FragmentHostActivity
    protected Fragment createFragment() {
        this.fragment = new AutoTimeFragment();
        this.fragment.setTimeTypeSelectListener(this);
        return this.fragment;
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Keeps the selected type, so picker changes still go to the time the picker shows.
        showTime(this.timeType, this.currentTime);
        this.fragment.setStartTime(this.startTime);
        this.fragment.setEndTime(this.endTime);
    }

    private void init() {
        this.startTime = ExtraSettings.AntiSpam.getStartTimeForQuietMode(this);
        this.endTime = ExtraSettings.AntiSpam.getEndTimeForQuietMode(this);
        this.currentTime = this.startTime;
    }

    // Times are stored as minutes since midnight
    private void showTime(int type, int time) {
        this.timeType = type;
        // For example, 570 minutes gives hour 9 and minute 30; timeType is set before the picker
        // values, so any change callback goes to the newly selected time.
        this.timePicker.setCurrentHour(time / 60);
        this.timePicker.setCurrentMinute(time % 60);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // For example, 22:15 becomes 1335; a type other than 0 or 1 updates only currentTime.
        this.currentTime = (hourOfDay * 60) + minute;
        if (this.timeType == 0) {
            this.startTime = this.currentTime;
            this.fragment.setStartTime(this.startTime);
        } else if (this.timeType == 1) {
            this.endTime = this.currentTime;
            this.fragment.setEndTime(this.endTime);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveSettings();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving always saves, since there is no discard path.
        saveSettings();
        finish();
    }

    private void saveSettings() {
        // Both times are stored before updateQuietMode runs.
        ExtraSettings.AntiSpam.setStartTimeForQuietMode(this, this.startTime);
        ExtraSettings.AntiSpam.setEndTimeForQuietMode(this, this.endTime);
        AntiSpamUtils.updateQuietMode(this);
    }

    @Override
    public void selectTimeType(int type) {
        // An unknown type shows midnight.
        int time = 0;
        if (type == 0) {
            time = this.startTime;
        } else if (type == 1) {
            time = this.endTime;
        }
        showTime(type, time);
    }
}
