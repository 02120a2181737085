// Stand-in for the vendor settings-backup SDK's CloudBackupServiceBase: runs an app's ICloudBackup against a backup kept in the app's files.
package com.xiaomi.settingsdk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.xiaomi.settingsdk.backup.data.DataPackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started with ACTION_BACKUP it stores the DataPackage the app fills, with the app's version; with
 * ACTION_RESTORE it hands the stored package back to the app. Each request runs as it arrives.
 */
public abstract class CloudBackupServiceBase extends Service {
    public static final String ACTION_BACKUP = "com.xiaomi.settingsdk.backup.BACKUP";
    public static final String ACTION_RESTORE = "com.xiaomi.settingsdk.backup.RESTORE";
    private static final String TAG = "CloudBackupServiceBase";
    private static final String FILE_NAME = "settings_cloud_backup.json";

    protected abstract ICloudBackup getBackupImpl();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        File file = new File(getFilesDir(), FILE_NAME);
        ICloudBackup backup = getBackupImpl();
        try {
            if (ACTION_BACKUP.equals(action)) {
                DataPackage data = new DataPackage();
                backup.onBackupSettings(this, data);
                JSONObject stored = new JSONObject();
                stored.put("version", backup.getCurrentVersion(this));
                stored.put("data", data.toString());
                Files.write(file.toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
            } else if (ACTION_RESTORE.equals(action) && file.exists()) {
                JSONObject stored = new JSONObject(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                backup.onRestoreSettings(this, new DataPackage(stored.getString("data")),
                        stored.getInt("version"));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "settings " + action + " failed", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
