/*
 * Wraps the platform ad-firewall calls on SecurityManager, and uses PackageManager to add each
 * package's label and icon. It runs the ad-library update and cloud-config checks on background
 * threads bracketed by setIsWorking, and schedules daily alarms that later start AntiSpamService
 * with the matching action. onCreate must run before any other method, because the managers are
 * only fetched there.
 */
package com.miui.antispam.service.adblocker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miui.antispam.db.Config;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.service.AntiSpamService;
import com.miui.antispam.service.BaseService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import miui.security.SecurityManager;
import miui.security.adfirewall.AdApp;
import miui.security.adfirewall.AdSdk;

public class AdBlockerService extends BaseService {

    private static final String TAG = AdBlockerService.class.getSimpleName();
    /**
     * Rebuilt from scratch on every getAdApps call, and the same list object is returned to the
     * caller.
     */
    private ArrayList<AdApps> adList;
    private PackageManager pm;
    private SecurityManager sm;
    private AlarmManager am;

    public AdBlockerService(Context context, onStatusChangeListener l) {
        super(context, l);
    }

    @Override
    public String getServiceName() {
        return "adBlockeService";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without these lookups, every ad-firewall and package call below would fail on a null
        // manager.
        pm = context.getPackageManager();
        sm = (SecurityManager) context.getSystemService("security");
        am = (AlarmManager) context.getSystemService("alarm");
    }

    public List<AdSdk> getAdSdks(String packageName, int flags) {
        return sm.getAdSdksForPackage(packageName, flags);
    }

    /**
     * Returns null both when the platform holds no ad record for the package and when the package
     * is not installed.
     */
    public AdApps getAdApp(String packageName) {
        AdApp app = sm.getAdAppForPackage(packageName);
        if (app == null) return null;
        AdApps ap = new AdApps();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException nnfe) {
            return null;
        }
        ap.name = ai.loadLabel(pm).toString();
        ap.icon = ai.loadIcon(pm);
        ap.ap = app;
        return ap;
    }

    public boolean isAdApp(String packageName) {
        // True only for a count above zero, so zero or a negative count reads as not an ad app.
        return sm.getAdCount(packageName) > 0;
    }

    public List<AdApps> getAdApps() {
        adList = new ArrayList();
        List<AdApp> apps = sm.getAdApps();
        // A null list from the platform is treated as empty, so the result is then an empty list
        // rather than null.
        int size = apps == null ? 0 : apps.size();
        for (int i = 0; i < size; i++) {
            AdApps aps = new AdApps();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(apps.get(i).packageName, 0);
            } catch (NameNotFoundException e) {
                // Packages that are no longer installed are silently left out of the result.
                continue;
            }
            aps.name = ai.loadLabel(pm).toString();
            aps.icon = ai.loadIcon(pm);
            aps.ap = apps.get(i);
            if (aps.ap == null) {
                Log.d(TAG, aps.name + " ap=null");
            } else {
                adList.add(aps);
            }
        }
        return adList;
    }

    public void setAdBlockState(boolean newState) {
        sm.setAdBlockState(newState);
    }

    public void setAdBlockState(String packageName, boolean newState) {
        sm.setAdBlockStateForPackage(packageName, newState);
        // Sent through LocalBroadcastManager, so only receivers inside this process hear it. The
        // state is encoded as 2 when blocking is enabled and 1 when disabled; for example,
        // newState false gives 1.
        Intent intent = new Intent("adBAppUpdata");
        intent.putExtra("adBPackage", packageName);
        intent.putExtra("adBState", newState ? 2 : 1);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Off Wi-Fi the call returns at once without doing anything or telling the caller.
     */
    public void wifiAndUpdateLib() {
        if (AntiSpamUtils.isWifiConnected(context)) {   //判断wifi
            // updateAdLib starts its own thread, so this thread only spawns it. updateAdLib marks
            // the work before it starts that thread, so the count never drops to zero between them.
            Thread th = new Thread() {
                public void run() {
                    setIsWorking(true);
                    updateAdLib();
                    setIsWorking(false);
                    super.run();
                };

            };
            th.start();
        }
    }

    public void updateAdLib() {
        Thread th = new Thread() {
            public void run() {
                boolean isDiff = true;       //是否增量更新
                AdUpdateUtil.checkUpdateAndApply(context, isDiff);
                // The update time is recorded once checkUpdateAndApply returns, without looking at
                // what it found.
                Config.setAdUpdateTime(System.currentTimeMillis());
                setIsWorking(false);
                super.run();
            }
        };
        // The work is marked before the thread starts and cleared by that thread when it ends.
        setIsWorking(true);
        th.start();
    }

    public int getAdCloudSwitchState() {
        // Returns a code that adCloudSwitch reads as 0 for "no change", 1 for enable and any other
        // value for disable.
        return AdUpdateUtil.checkConfigAndApply(context);
    }

    public void adCloudSwitch() {
        // With no network, the cloud check is skipped entirely.
        if (AntiSpamUtils.isNetworkConnected(context)) {
            Thread th = new Thread() {
                @Override
                public void run() {
                    setIsWorking(true);
                    Log.d(TAG, "getAdCloudConfig");
                    int cloudSwitchState = getAdCloudSwitchState();
                    // For example, a state of 1 stores true, 2 stores false, and 0 leaves the
                    // stored setting untouched.
                    if (cloudSwitchState != 0) {
                        Config.setAdWorkingState(cloudSwitchState == 1);
                    }
                    setIsWorking(false);
                }
            };
            th.start();
        }
    }

    public void setAdLibAutoUpdateAlarm() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Math.random() is below 1, so after truncation the hour falls in 0..22 and the minute in
        // 0..59. For example, a draw of 0.5 gives hour 11. The date stays today, so if that time
        // has already passed, the RTC alarm fires right away.
        calendar.set(Calendar.HOUR_OF_DAY, (int) (0 + Math.random() * 23));
        calendar.set(Calendar.MINUTE, (int) (0 + Math.random() * 60));
        logTime("AdUpdate Time", calendar);
        Intent intent = new Intent(context, AntiSpamService.class);
        intent.setAction(AntiSpamService.ACTION_AD_DB_AUTO_UPDATE);
        @SuppressWarnings("deprecation")
        PendingIntent sender = PendingIntent.getService(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // RTC does not wake the device, and the alarm repeats once a day from the first trigger.
        alarmMgr.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    private void logTime(String keyword, Calendar calendar) {
        try {
            // Logs only the hour and minute, for example 07-45. Any formatting error is printed
            // rather than thrown.
            SimpleDateFormat sdf = new SimpleDateFormat("HH-mm");
            Log.d(TAG, keyword + ":" + sdf.format(calendar.getTime()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAdCloudSwitchAlarm() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, (int) (0 + Math.random() * 23));
        calendar.set(Calendar.MINUTE, (int) (0 + Math.random() * 60));
        logTime("CheckConfig Time", calendar);
        Intent intent = new Intent(context, AntiSpamService.class);
        // This action differs from the update alarm's, so the two PendingIntents stay distinct
        // even though both use request code 0.
        intent.setAction(AntiSpamService.ACTION_AD_CLOUD_SWITCH);
        @SuppressWarnings("deprecation")
        PendingIntent sender = PendingIntent.getService(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmMgr.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    /**
     * Matches the alarm set by setAdLibAutoUpdateAlarm because the intent and request code are
     * identical.
     */
    public void cancelAdLibAutoUpdateAlarm() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AntiSpamService.class);
        intent.setAction(AntiSpamService.ACTION_AD_DB_AUTO_UPDATE);
        @SuppressWarnings("deprecation")
        PendingIntent sender = PendingIntent.getService(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmMgr.cancel(sender);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An inner class that pairs the platform ad record with the installed app's display label and
     * icon, filled by getAdApp and getAdApps.
     */
    public class AdApps {
        public String name;
        public Drawable icon;
        public AdApp ap;
    }
}
