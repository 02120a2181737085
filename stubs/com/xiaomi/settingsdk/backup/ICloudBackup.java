// Stand-in for the vendor settings-backup SDK's ICloudBackup: what an app saves to and restores from the settings backup.
package com.xiaomi.settingsdk.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.data.DataPackage;

public interface ICloudBackup {

    void onBackupSettings(Context context, DataPackage data);

    void onRestoreSettings(Context context, DataPackage data, int version);

    int getCurrentVersion(Context context);
}
