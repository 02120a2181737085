/*
 * Hosts worker services, each a BaseService, which are created lazily by name, kept in a map and
 * handed out through a binder. Each start action in onStartCommand fetches one worker, runs one
 * job and releases it. A released worker that is idle is destroyed at once; a busy one is
 * destroyed when its work ends. Workers report creation and destruction to changeListener, which
 * counts live workers and stops the whole service when that count reaches zero. onCreate fetches
 * and releases the cloud phone list worker so that its init runs before any command.
 */
package com.miui.antispam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.miui.antispam.Constants;
import com.miui.antispam.analytics.AnalyticHelper;
import com.miui.antispam.service.datamigration.DataMigrationService;
import com.miui.antispam.service.monthreport.MonthReporter;
import com.miui.antispam.service.quiet.QuietWristbandService;
import com.miui.antispam.service.sms.SmsService;
import com.miui.antispam.service.update.CloudPhoneListService;
import com.miui.antispam.service.update.TimingUpdateService;

import java.util.HashMap;
import java.util.Map;

public class AntiSpamService extends Service {
    private static final String TAG = AntiSpamService.class.getSimpleName();

    public static String ACTION_AD_AUTO_UPDATE_DETECT = "adAutoUpdateDetect";
    private static String ACTION_REPO_LEAK_SMS = "RepoLeakSms";


    public static String ACTION_REPO_PENDING_SMS = "repoPendingSMs";
    public static String ACTION_AD_INIT = "adInit";

    public static final String ACTION_AD_CLOUD_SWITCH = "ad_cloud_switch";
    public static final String ACTION_AD_DB_AUTO_UPDATE = "ad_db_auto_update";

    public static String ACTION_DATA_MIGRATION = "dataMigration";

    public static String ACTION_TIMING_UPDATE = "timingUpdate";
    public static String ACTION_MONTH_REPORT = "monthReport";
    public static String ACTION_QUIET_WRISTBAND = "quietWristband";

    public IAntiSpamServiceBinder remoteService;
    /**
     * Live workers keyed by tag; the binder methods and changeListener guard it by locking on the
     * map itself.
     */
    private Map<String, BaseService> remoteMap = new HashMap<String, BaseService>();
    /**
     * The number of workers created and not yet destroyed.
     */
    private int serCount = 0;

    private BaseService.onStatusChangeListener changeListener = new BaseService.onStatusChangeListener() {
        @Override
        public void onDestroy(BaseService service) {
            synchronized (remoteMap) {
                serCount--;
                // Removing the entry here covers workers destroyed later from setIsWorking, whose
                // release(false) returned false and so left them in the map.
                remoteMap.remove(service.getServiceName());
                // e.g. the only worker of a command is released while idle: the count goes from 1
                // to 0 and the service stops.
                if (serCount <= 0) {
                    stopSelf();
                    Log.i(TAG, "stopSelf");
                }
            }
        }

        @Override
        public void onCreate(BaseService service) {
            // This is called from the BaseService constructor, so the count rises inside
            // getService before the new worker is stored in the map.
            serCount++;
        }
    };

    @Override
    public void onCreate() {
        remoteService = new IAntiSpamServiceBinder();

        // only for initializing CloudPhoneListService
        CloudPhoneListService cloudPhoneListService = (CloudPhoneListService) remoteService
                .getService(CloudPhoneListService.SERVICE_NAME);
        cloudPhoneListService.init();
        // If init left the worker idle, this release destroys it, the count returns to zero, and
        // stopSelf is called unless another worker is alive.
        remoteService.releaseService(CloudPhoneListService.SERVICE_NAME);
        Log.i(TAG,"service create");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get the same binder that is used internally to fetch and release
        // workers.
        return remoteService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action to dispatch, so only the default start result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (ACTION_TIMING_UPDATE.equals(intent.getAction())) {

            TimingUpdateService timingUpdateService = (TimingUpdateService)
                    remoteService.getService(TimingUpdateService.SERVICE_NAME);
            timingUpdateService.doUpdate();
            // If doUpdate is still working at this point, release(false) returns false and the
            // worker stays in the map until its work ends.
            remoteService.releaseService(TimingUpdateService.SERVICE_NAME);
            // Only starts that carry the repeating-alarm flag also record the settings switch
            // states.
            if (intent.getBooleanExtra(Constants.INTENT_EXTRA_ALARM_REPEATING, false)) {
                AnalyticHelper.trackSettingsSwitchState(this);
            }

        } else if(ACTION_DATA_MIGRATION.equals(intent.getAction())){

            DataMigrationService service = (DataMigrationService)
                    remoteService.getService(DataMigrationService.SERVICE_NAME);
            service.doMigration();
            remoteService.releaseService(DataMigrationService.SERVICE_NAME);

        } else if (ACTION_MONTH_REPORT.equals(intent.getAction())){

            // If the extra is absent, getBundleExtra returns null, and that null is passed on to
            // the reporter unchanged.
            Bundle bundle = intent.getBundleExtra("content");
            MonthReporter monthReporter = (MonthReporter) remoteService
                    .getService(MonthReporter.SERVICE_NAME);
            monthReporter.insertEntryForAntiSpam(bundle);
            remoteService.releaseService(MonthReporter.SERVICE_NAME);

        } else if (ACTION_QUIET_WRISTBAND.equals(intent.getAction())){

            // If the check extra is missing, it counts as false, so the wristband is closed.
            boolean check = intent.getBooleanExtra("check", false);
            QuietWristbandService qService = (QuietWristbandService) remoteService
                    .getService(QuietWristbandService.SERVICE_NAME);
            if(check){
                String mac = intent.getStringExtra("mac");
                qService.wristbandOpen(mac);
            } else {
                qService.wristbandClose();
            }
            remoteService.releaseService(QuietWristbandService.SERVICE_NAME);

        }

        // Every path returns the default start result; stopping happens only through stopSelf in
        // changeListener.
        return super.onStartCommand(intent, flags, startId);
    }

    public class IAntiSpamServiceBinder extends Binder {

        /**
         * This stores a worker under any tag and replaces any earlier entry without releasing it.
         */
        public synchronized void registerService(String tag, BaseService service) {
            remoteMap.put(tag, service);

        }

        /**
         * Returns the cached worker for a tag or creates it; a tag that matches none of the names
         * below stores nothing and yields null.
         */
        public synchronized BaseService getService(String tag) {

            synchronized (remoteMap) {

                if (remoteMap.containsKey(tag)) {
                    return remoteMap.get(tag);
                } else {

                    if (SmsService.SERVICE_NAME.equals(tag)) {
                        // Each constructor reports to changeListener, which raises the live count
                        // as soon as the worker exists.
                        remoteMap.put(tag, new SmsService(AntiSpamService.this, changeListener));
                    }
                    else if (DataMigrationService.SERVICE_NAME.equals(tag)) {
                        remoteMap.put(tag, new DataMigrationService(AntiSpamService.this, changeListener));
                    }
                    else if (CloudPhoneListService.SERVICE_NAME.equals(tag)) {
                        remoteMap.put(tag, new CloudPhoneListService(AntiSpamService.this, changeListener));
                    }

                    else if (TimingUpdateService.SERVICE_NAME.equals(tag)) {
                        remoteMap.put(tag, new TimingUpdateService(AntiSpamService.this, changeListener));
                    }

                    else if (MonthReporter.SERVICE_NAME.equals(tag)) {
                        remoteMap.put(tag, new MonthReporter(AntiSpamService.this, changeListener));
                    }

                    else if (QuietWristbandService.SERVICE_NAME.equals(tag)) {
                        remoteMap.put(tag, new QuietWristbandService(AntiSpamService.this, changeListener));
                    }

                    return remoteMap.get(tag);
                }
            }
        }

        /**
         * A busy worker is left in the map here; it is destroyed when its work ends, and
         * changeListener then removes it.
         */
        public synchronized void releaseService(String tag) {
            synchronized (remoteMap) {
                if (remoteMap.containsKey(tag)) {
                    if (remoteMap.get(tag).release(false)) {
                        remoteMap.remove(tag);
                    }
                }
            }
        }

        public void exit(long delay, boolean force) {

        }
    }

}
