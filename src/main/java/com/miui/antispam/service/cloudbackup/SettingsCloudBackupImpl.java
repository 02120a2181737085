/*
 * Implements the settings SDK's ICloudBackup interface for antispam settings. On backup it stores
 * three JSON objects, from the mode, keyword and mark-number helpers, plus the notification type
 * as a string, in the DataPackage under four keys. On restore it reads the same keys back and
 * passes each value to its helper, then applies the notification type. logJSON passes its argument
 * through unchanged and prints it only on builds that are not official.
 */
package com.miui.antispam.service.cloudbackup;

import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import miui.os.Build;

import org.json.JSONObject;

public class SettingsCloudBackupImpl implements ICloudBackup
{

    private static final String TAG = "AntispamSettingsCloudBackupService";

    /**
     * These names tie backup and restore together; renaming one leaves data stored under the old
     * name unreachable.
     */
    private static final String KEY_ANTISPAM_MODE = "AntiSpamMode";
    private static final String KEY_MARKED_NUMBER_BLOCK = "MarkedNumberBlock";
    private static final String KEY_KEYWORD_LIST = "KeywordList";
    private static final String KEY_NOTIFICATION = "Notification";

    @Override
    public void onBackupSettings(Context context, DataPackage data)
    {
        Log.v(TAG, "start settings backup. ");

        // logJSON returns its argument, so each helper's object is stored exactly as it was
        // produced.
        data.addKeyJson(KEY_ANTISPAM_MODE, logJSON(AntispamModeCloudBackupHelper.saveToCloud(context)));

        data.addKeyJson(KEY_KEYWORD_LIST, logJSON(KeywordListCloudBackupHelper.saveToCloud(context)));
        data.addKeyJson(KEY_MARKED_NUMBER_BLOCK, logJSON(MarkNumberBlockCloudBackupHelper.saveToCloud(context)));

        // Stored as a decimal string; restore turns it back into a number with Integer.valueOf.
        data.addKeyValue(KEY_NOTIFICATION, String.valueOf(MiuiSettings.AntiSpam.getNotificationType(context)));

        Log.v(TAG, "end settings backup. ");

    }

    @Override
    public void onRestoreSettings(Context context, DataPackage data, int version)
    {
        Log.v(TAG, "start settings restore. ");

        // The cast expects the value stored by addKeyJson during backup. Modes are restored first,
        // then keywords, then mark-number blocking. A key the package lacks, as in one from an
        // older version, gives null, and that helper restores nothing.
        AntispamModeCloudBackupHelper.restoreFromCloud(context,
                logJSON(getJSON(data, KEY_ANTISPAM_MODE)));

        KeywordListCloudBackupHelper.restoreFromCloud(context,
                logJSON(getJSON(data, KEY_KEYWORD_LIST)));
        MarkNumberBlockCloudBackupHelper.restoreFromCloud(context,
                logJSON(getJSON(data, KEY_MARKED_NUMBER_BLOCK)));

        // A missing key means the current notification type is left as it is.
        SettingItem<?> notificationItem = data.get(KEY_NOTIFICATION);
        if (notificationItem != null)
        {
            try
            {
                // The cast expects the String stored by addKeyValue. A string that is not a number
                // is caught and logged.
                MiuiSettings.AntiSpam.setNotificationType(context, Integer.valueOf((String)notificationItem.getValue()));
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG, "Bad number format for Notification. ");
            }
        }

        Log.v(TAG, "end settings restore. ");
    }

    @Override
    public int getCurrentVersion(Context context)
    {
        // This number is passed back to onRestoreSettings as version; the restore code does not
        // use it.
        return 1;
    }

    private static JSONObject getJSON(DataPackage data, String key)
    {
        SettingItem<?> item = data.get(key);
        // Null only when the key is absent. A value of another type would throw ClassCastException
        // here.
        return item == null ? null : (JSONObject) item.getValue();
    }

    private static JSONObject logJSON(JSONObject root)
    {

        if (root != null)
        {
            // The full JSON is logged only when this is not an official build.
            if (!Build.IS_OFFICIAL_VERSION)
            {
                Log.v(TAG, root.toString());
            }
        }
        else
        {
            root = null;
        }
        return root;
    }
}
