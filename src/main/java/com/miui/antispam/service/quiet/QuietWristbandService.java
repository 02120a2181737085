package com.miui.antispam.service.quiet;

import android.content.Context;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.miui.antispam.db.Config;
import com.miui.antispam.service.BaseService;

import miui.bluetooth.ble.MiBleDeviceManager;

public class QuietWristbandService extends BaseService {
    public static final String SERVICE_NAME = "QuietWristbandService";

    private MiBleDeviceManager mMiBleDeviceManager;

    public QuietWristbandService(Context context, onStatusChangeListener listener) {
        super(context, listener);
    }

    /**
     * Saves the address before the manager is ready, so it is stored even if onInit never runs.
     * Registration, the setting change and closing all happen only in onInit.
     */
    public void wrisbandOpen(final String mac) {
        Config.setQuietWristbandMac(mac);
        mMiBleDeviceManager = MiBleDeviceManager.createManager(context,
                new MiBleDeviceManager.MiBleDeviceManagerListener() {

            @Override
            public void onInit(MiBleDeviceManager manager) {
                // An empty address or an already cleared manager skips every step, and the
                // quiet-wristband setting is left as it was.
                if (!TextUtils.isEmpty(mac) && QuietWristbandService.this.mMiBleDeviceManager != null) {
                    QuietWristbandService.this.mMiBleDeviceManager.registerAppForBleEvent(mac, 4);
                    QuietWristbandService.this.mMiBleDeviceManager.registerAppForBleEvent(mac, 5);
                    MiuiSettings.AntiSpam.setQuietWristband(context, true);
                    // The manager is closed and dropped once its work is done. Each call creates a
                    // new one.
                    QuietWristbandService.this.mMiBleDeviceManager.close();
                    QuietWristbandService.this.mMiBleDeviceManager = null;
                }
            }

            @Override
            public void onDestroy() {
            }
        });

    }

    public void wrisbandClose() {
        // Reads the saved address before clearing it. The listener needs it to unregister, and
        // reading after the clear would give an empty value.
        final String mac = Config.getQuietWristbandMac();
        Config.setQuietWristbandMac("");
        mMiBleDeviceManager = MiBleDeviceManager.createManager(context,
                new MiBleDeviceManager.MiBleDeviceManagerListener() {

            @Override
            public void onInit(MiBleDeviceManager manager) {
                // With no saved address nothing is unregistered and the setting is not turned off.
                if (!TextUtils.isEmpty(mac) && QuietWristbandService.this.mMiBleDeviceManager != null) {
                    QuietWristbandService.this.mMiBleDeviceManager.unregisterAppForBleEvent(mac, 4);
                    QuietWristbandService.this.mMiBleDeviceManager.unregisterAppForBleEvent(mac, 5);
                    MiuiSettings.AntiSpam.setQuietWristband(context, false);
                    QuietWristbandService.this.mMiBleDeviceManager.close();
                    QuietWristbandService.this.mMiBleDeviceManager = null;
                }
            }

            @Override
            public void onDestroy() {
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
