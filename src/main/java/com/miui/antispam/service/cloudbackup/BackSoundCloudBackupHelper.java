/*
 * Saving returns an empty JSON object, and restoring does nothing with the object it is given.
 */
package com.miui.antispam.service.cloudbackup;

import android.content.Context;

import org.json.JSONObject;

public class BackSoundCloudBackupHelper
{
	
    public static JSONObject saveToCloud(Context context)
    {
        return new JSONObject();
    }

    public static void restoreFromCloud(Context context, JSONObject root)
    {
    	
    }
}
