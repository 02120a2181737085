/*
 * Makes one sync adapter when the service is created and gives its binder to every client that
 * binds, so all of them share that adapter.
 */
package com.miui.antispam.service.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts AntiSpamSyncAdapter for the system's sync of authority antispam.
 */
public class AntiSpamSyncService extends Service {
    private AntiSpamSyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncAdapter = new AntiSpamSyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind relies on onCreate having already set mSyncAdapter.
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
