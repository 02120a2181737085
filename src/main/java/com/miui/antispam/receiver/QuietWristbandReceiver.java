/*
 * Switches quiet mode on or off when a Bluetooth low-energy event comes from the wristband whose
 * address Config stores, but only if the automatic quiet timer and the wristband option are both
 * enabled. Event 4 can only turn quiet mode on near the configured start time, and event 5 can
 * only turn it off near the end time. At any other time the event is ignored. Start, end and the
 * current time are all compared as milliseconds since local midnight.
 */
package com.miui.antispam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.MiuiSettings;

import com.miui.antispam.db.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import miui.os.UserHandle;

public class QuietWristbandReceiver extends BroadcastReceiver {
    private static final long INTERVAL_TIME = 1 * 60 * 60 * 1000;

    private static final long DAY_TIME = 24 * INTERVAL_TIME;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The settings give minutes, and scaling them to milliseconds matches the midnight offset
        // used in isInHourBefore; e.g. 22:00 is 1320 minutes, which gives 79,200,000 ms.
        long startTime = MiuiSettings.AntiSpam.getStartTimeForQuietMode(context) * 60 * 1000;
        long endTime = MiuiSettings.AntiSpam.getEndTimeForQuietMode(context) * 60 * 1000;

        if ("miui.bluetooth.BLE_EVENT".equals(intent.getAction())) {
            String mac = intent.getStringExtra("miui.bluetooth.extras.DEVICE");
            int event = intent.getIntExtra("miui.bluetooth.extras.EVENT", -1);
            if (MiuiSettings.AntiSpam.isAutoTimerOfQuietModeEnable(context)) {
                if (MiuiSettings.AntiSpam.isQuietWristband(context)) {
                    if (Config.getQuietWristbandMac().equals(mac)) {
                        if (event == 4) {
                            // Quiet mode turns on only within the hour ending at the start time,
                            // both ends inclusive; e.g. start 22:00 matches 21:00 to 22:00, and
                            // start 0:30 matches 23:30 to 0:30.
                            if (isInHourBefore(startTime) || isInHourBefore(startTime + DAY_TIME)) {
                                MiuiSettings.AntiSpam.setQuietMode(context, true, UserHandle.myUserId());
                            }
                        } else if (event == 5) {
                            // This uses the same window as the start time, and adding a day also
                            // matches an end time just after midnight when the event comes late
                            // the evening before.
                            if (isInHourBefore(endTime) || isInHourBefore(endTime + DAY_TIME)) {
                                MiuiSettings.AntiSpam.setQuietMode(context, false, UserHandle.myUserId());
                            }
                        }
                    }
                }
            }
        }
    }

    // Whether now lies in the hour ending at time, both counted from today's midnight
    private boolean isInHourBefore(long time) {
        // This is milliseconds since local midnight, e.g. 21:30 gives 77,400,000, which falls in
        // the window 75,600,000 to 79,200,000 for a start of 22:00.
        long now = System.currentTimeMillis() - getCurrentBeforeDawn();
        return now >= (time - INTERVAL_TIME) && now <= time;
    }

    // Midnight of the current day in milliseconds
    private long getCurrentBeforeDawn() {
        // If parsing fails, 0 is returned, so now stays the full epoch time and no window of the
        // day can match.
        long ret = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to a date-only string and parsing it back drops the time of day, using
            // the default time zone.
            Date date = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
            ret = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
