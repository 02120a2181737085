/*
 * Wraps an SMS classifier and, when constructed, schedules a daily broadcast back to this app at a
 * random time. getSMSJudgeResult passes a number and body to the classifier and turns any
 * exception into a result of 0.
 */
package com.miui.antispam.policy.PolicyUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.smsspam.Classifier;

import java.util.Calendar;

public class EngineHandler {
    private Context mContext;
    private Classifier classifier;
    public static String TAG = "FunctionHandler";

    public EngineHandler(Context context) {
        mContext = context;
        classifier = new Classifier();
        setSMSLibAutoUpdateAlarm();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent, so each call replaces
     * the earlier alarm rather than adding another.
     */
    public void setSMSLibAutoUpdateAlarm() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // Only hour and minute are randomized, and seconds keep their current values; for example,
        // a random value of 0.5 gives hour 11.
        calendar.set(Calendar.HOUR_OF_DAY, (int) (Math.random() * 23 + 0)); //0 ~ 22
        calendar.set(Calendar.MINUTE, (int) (Math.random() * 60));

        Intent intent = new Intent("com.miui.antispam.SMS_AUTO_UPDATE");
        // Explicit to this app: Android 8 and later deliver no implicit broadcast to a manifest receiver.
        intent.setPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake a sleeping device, and the alarm repeats every 24 hours.
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public int getSMSJudgeResult(String phonenum, String body) {
        // Stays 0 when classify throws.
        int result = 0;
        try {
            result = classifier.classify(mContext, phonenum, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
