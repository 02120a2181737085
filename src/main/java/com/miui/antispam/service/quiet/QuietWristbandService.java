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
     * Registration, the setting change and closing all happen only in onInit, on the manager that
     * onInit is given, which a later call may already have replaced in mMiBleDeviceManager.
     */
    public void wristbandOpen(final String mac) {
        Config.setQuietWristbandMac(mac);
        mMiBleDeviceManager = MiBleDeviceManager.createManager(context,
                new MiBleDeviceManager.MiBleDeviceManagerListener() {

            @Override
            public void onInit(MiBleDeviceManager manager) {
                // An empty address skips the registration, and the quiet-wristband setting is
                // left as it was.
                if (!TextUtils.isEmpty(mac)) {
                    manager.registerAppForBleEvent(mac, 4);
                    manager.registerAppForBleEvent(mac, 5);
                    MiuiSettings.AntiSpam.setQuietWristband(context, true);
                }
                // The manager is closed and dropped once its work is done, an empty address
                // included. Each call creates a new one.
                manager.close();
                QuietWristbandService.this.mMiBleDeviceManager = null;
            }

            @Override
            public void onDestroy() {
            }
        });

    }

    public void wristbandClose() {
        // Reads the saved address before clearing it. The listener needs it to unregister, and
        // reading after the clear would give an empty value.
        final String mac = Config.getQuietWristbandMac();
        Config.setQuietWristbandMac("");
        mMiBleDeviceManager = MiBleDeviceManager.createManager(context,
                new MiBleDeviceManager.MiBleDeviceManagerListener() {

            @Override
            public void onInit(MiBleDeviceManager manager) {
                // With no saved address nothing is unregistered and the setting is not turned off.
                if (!TextUtils.isEmpty(mac)) {
                    manager.unregisterAppForBleEvent(mac, 4);
                    manager.unregisterAppForBleEvent(mac, 5);
                    MiuiSettings.AntiSpam.setQuietWristband(context, false);
                }
                manager.close();
                QuietWristbandService.this.mMiBleDeviceManager = null;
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
