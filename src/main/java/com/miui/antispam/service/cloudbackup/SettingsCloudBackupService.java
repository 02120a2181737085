/*
 * Registers the backup service with the settings SDK: each call to getBackupImpl returns a new
 * SettingsCloudBackupImpl.
 */
package com.miui.antispam.service.cloudbackup;

import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.ICloudBackup;

public class SettingsCloudBackupService extends CloudBackupServiceBase
{
    @Override
    protected ICloudBackup getBackupImpl()
    {
        return new SettingsCloudBackupImpl();
    }
}
