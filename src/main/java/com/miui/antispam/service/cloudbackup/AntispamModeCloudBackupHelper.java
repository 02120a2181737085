/*
 * Turns the antispam mode setup into JSON for cloud backup and applies such JSON back. saveToCloud
 * reads up to MODE_NUMBERS modes through AntiSpamUtils.getModes. It stores each mode with a
 * non-negative id as a [name, state] pair under CKCustomModes, and the name of the currently
 * chosen mode under CKCurrentMode. restoreFromCloud deletes every mode row, inserts the saved
 * pairs in one batch, and then reads the modes again. It looks up the saved current name in that
 * fresh list and applies it. The reread has to come after the insert, so that the ids it picks up
 * belong to the new rows.
 */
package com.miui.antispam.service.cloudbackup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.Constants;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;

import miui.provider.ExtraTelephony;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntispamModeCloudBackupHelper
{
    private static final String TAG = "AntispamModeCloudBackupHelper";

    /**
     * These keys are the contract between saveToCloud and restoreFromCloud; renaming one makes
     * existing backups unreadable for that part.
     */
    private static final String CLOUD_SAVE_KEY_CUSTOM_MODES = "CKCustomModes";
    private static final String CLOUD_SAVE_KEY_CURRENT_MODE = "CKCurrentMode";

    public static JSONObject saveToCloud(Context context)
    {
        JSONObject root;
        JSONArray array = new JSONArray();

        try
        {
            root = new JSONObject();

            root.put(CLOUD_SAVE_KEY_CUSTOM_MODES, array);

            String[] names = new String[Constants.AntiSpamDef.MODE_NUMBERS];
            String[] states = new String[Constants.AntiSpamDef.MODE_NUMBERS];
            long[] ids = new long[Constants.AntiSpamDef.MODE_NUMBERS];
            // getModes fills the arrays and returns how many entries are valid; slots at or beyond
            // count are ignored.
            int count = AntiSpamUtils.getModes(context, names, null, states, ids);

            // Falls back to -1 when the setting has no value.
            int current = MiuiSettings.AntiSpam.getMode(context, Constants.AntiSpamDef.ID_CHOOSE_ANTISPAM, -1);

            for (int i = 0; i < count; i++)
            {
                // The name is recorded for any id, including negative ones that the array below
                // skips, so restore can still select such a mode by name.
                if (current == ids[i])
                {
                    root.put(CLOUD_SAVE_KEY_CURRENT_MODE, names[i]);
                }

                // Only modes with non-negative ids are saved. Each item is a two-element array
                // with the name at index 0 and the state at index 1, which is the layout restore
                // reads.
                if (ids[i] >= 0)
                {
                    JSONArray item = new JSONArray();
                    array.put(item);
                    item.put(names[i]);
                    item.put(states[i]);
                }
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Get mode JSON failed. ");
            // Falls back to an empty object. Restoring that object deletes all mode rows, inserts
            // none and changes no current mode.
            root = new JSONObject();
        }

        return root;
    }

    public static void restoreFromCloud(Context context, JSONObject root)
    {
        if (root == null) { return; }

        ContentResolver cr = context.getContentResolver();
        // The selection "1=1" matches every row, and the delete runs before any key is checked.
        cr.delete(ExtraTelephony.AntiSpamMode.CONTENT_URI, "1=1", null);

        if (root.has(CLOUD_SAVE_KEY_CUSTOM_MODES))
        {
            JSONArray array = root.optJSONArray(CLOUD_SAVE_KEY_CUSTOM_MODES);

            if (array != null)
            {
                int length = array.length();
                String name, state;
                ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
                for (int i = 0; i < length; i++)
                {
                    JSONArray item = array.optJSONArray(i);

                    if (item != null)
                    {
                        name = item.optString(0);
                        state = item.optString(1);

                        // optString gives "" for a missing entry, so items without both a name and
                        // a state are skipped.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(state))
                        {
                            ContentProviderOperation op = ContentProviderOperation.newInsert(ExtraTelephony.AntiSpamMode.CONTENT_URI)
                                    .withValue("name", name)
                                    .withValue("state", state)
                                    .build();
                            list.add(op);
                        }
                    }
                }

                try
                {
                    // All inserts go in one batch. A failure is only logged, and the restore goes
                    // on to the current-mode step.
                    cr.applyBatch("antispam", list);
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "failed to insert custom modes. ", e);
                }
                catch (OperationApplicationException e)
                {
                    Log.e(TAG, "failed to insert custom modes. ", e);
                }
            }
        }

        if (root.has(CLOUD_SAVE_KEY_CURRENT_MODE))
        {
            String[] names = new String[Constants.AntiSpamDef.MODE_NUMBERS];
            String[] states = new String[Constants.AntiSpamDef.MODE_NUMBERS];
            long[] ids = new long[Constants.AntiSpamDef.MODE_NUMBERS];
            // Reads the modes again after the insert, so ids reflect the rows that were just
            // restored.
            int count = AntiSpamUtils.getModes(context, names, null, states, ids);

            // Stays at index 0 when no name matches. For example, a saved name that no longer
            // exists selects the mode at index 0. If count is 0, ids[0] still holds Java's default
            // of 0.
            int current = 0;
            String currentString = root.optString(CLOUD_SAVE_KEY_CURRENT_MODE);

            for (int i = 0; i < count; i++)
            {
                if (names[i] != null && names[i].equals(currentString))
                {
                    current = i;
                    break;
                }
            }

            // The chosen mode's long id is narrowed to int for the settings call.
            MiuiSettings.AntiSpam.setMode(context, Constants.AntiSpamDef.ID_CHOOSE_ANTISPAM, (int)(ids[current]));
            // Receives the chosen index along with the freshly read states and ids.
            AntiSpamUtils.setExsettings(context, current, states, ids);
        }
    }
}
