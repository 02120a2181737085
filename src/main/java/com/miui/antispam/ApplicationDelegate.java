/*
 * Runs one-time startup work for the app: it requests data migration and a marked-number settings
 * reset at most once each by checking and then setting Config flags, registers a connectivity
 * receiver on newer Android releases, and configures the statistics SDK so that its uploads follow
 * the stored network permission.
 */
package com.miui.antispam;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.MiuiSettings;
import android.util.Log;

import com.miui.antispam.analytics.MiStat;
import com.miui.antispam.db.Config;
import com.miui.antispam.receiver.NetReceiver;
import com.miui.antispam.service.AntiSpamService;
import com.xiaomi.mistatistic.sdk.CustomSettings;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

class ApplicationDelegate extends miui.external.ApplicationDelegate {
    private boolean DEBUG = false;

    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, AntiSpamService.class);
        // The flag is written before the service starts, so the migration request goes out only on
        // the first launch that finds the flag unset.
        if (!Config.isDataMigration()) {
            Config.setDataMigration(true);
            intent.setAction(AntiSpamService.ACTION_DATA_MIGRATION);
            startService(intent);
        }
        // SDK_INT above M means API 24 or later, where manifest-declared receivers no longer get
        // CONNECTIVITY_CHANGE, so the receiver is registered at runtime instead.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            NetReceiver mNetReceiver = new NetReceiver();
            registerReceiver(mNetReceiver, netFilter);
        }
        if (!miui.os.Build.IS_STABLE_VERSION && !Config.isReportedSettingsReset()) {
            MiuiSettings.AntiSpam.resetMarkedNumberBlockSettings(this);
            Config.setReportedSettingsReset(true);
        }
        MiStatInterface.initialize(this, MiStat.APP_ID, MiStat.APP_KEY, MiStat.CHANNEL);
        // Uploading is switched on or off from Config.isConnectNetworkAllowed once, at startup.
        CustomSettings.setDataUploadingEnabled(Config.isConnectNetworkAllowed());
        MiStatInterface.setUploadPolicy(this.DEBUG ? 0 : 4, 360000);
        MiStatInterface.enableExceptionCatcher(true);

        if(this.DEBUG) {
            MiStatInterface.enableLog();
            String deviceID = MiStatInterface.getDeviceID(this.getApplicationContext());
            Log.d("App", "deviceID : " + deviceID + " channel: " + MiStat.CHANNEL);
        }
    }
}
