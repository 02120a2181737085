/*
 * Saves six blocking flags from Config as JSON booleans under fixed keys, and writes them back on
 * restore. Four category flags (fraud, agent, sell and harass) can only be switched on if yellow
 * pages are enabled on the device at restore time. The repeated-mark and call-transfer flags are
 * restored exactly as saved. A key that is missing from the object leaves that setting untouched.
 */
package com.miui.antispam.service.cloudbackup;

import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

import com.miui.antispam.db.Config;

import miui.yellowpage.YellowPageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkNumberBlockCloudBackupHelper
{
    private static final String TAG = "MarkNumberBlockCloudBackupHelper";

    private static final String CLOUD_SAVE_KEY_FRAUD = "CKFraud";
    private static final String CLOUD_SAVE_KEY_AGENT = "CKAgent";
    private static final String CLOUD_SAVE_KEY_SELL = "CKSell";
    private static final String CLOUD_SAVE_KEY_HARASS = "CKHarass";
    private static final String CLOUD_SAVE_KEY_REPEATED_MARKNUM = "CKRepeatedMarkNum";
    private static final String CLOUD_SAVE_KEY_CALL_TRANSFER = "CKCallTransfer";

    public static JSONObject saveToCloud(Context context)
    {
        JSONObject root = new JSONObject();

        try
        {
            // The four category getters take the context; the last two do not.
            root.put(CLOUD_SAVE_KEY_FRAUD, Config.isFraudBlocked(context));
            root.put(CLOUD_SAVE_KEY_AGENT, Config.isAgentBlocked(context));
            root.put(CLOUD_SAVE_KEY_SELL, Config.isSellBlocked(context));
            root.put(CLOUD_SAVE_KEY_HARASS, Config.isHarassBlocked(context));
            root.put(CLOUD_SAVE_KEY_REPEATED_MARKNUM, Config.isRepeatedMarkNumPermit());
            root.put(CLOUD_SAVE_KEY_CALL_TRANSFER,Config.isCallTransferBlocked());
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Get settings JSON failed. ");
            // The partly filled object is returned, so a later restore applies only the keys that
            // were put before the failure.
            return root;
        }

        return root;
    }

    public static void restoreFromCloud(Context context, JSONObject root)
    {
        if (root == null) { return; }

        // Read once and applied to all four categories. For example, if CKFraud was saved as true
        // but yellow pages are off, fraud blocking is restored as false.
        boolean enableYP = YellowPageUtils.isYellowPageEnable(context);

        if (root.has(CLOUD_SAVE_KEY_FRAUD))
        {
            // optBoolean returns false when the value cannot be read as a boolean.
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_FRAUD);
            Config.setFraudState(context, selected && enableYP);
            // The mark-number block setting is written again for every category key that is
            // present, each time with that category's gated value.
            MiuiSettings.AntiSpam.setMarkNumBlockSet(context, selected && enableYP);
        }
        if (root.has(CLOUD_SAVE_KEY_AGENT))
        {
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_AGENT);
            Config.setAgentState(context, selected && enableYP);
            MiuiSettings.AntiSpam.setMarkNumBlockSet(context, selected && enableYP);
        }
        if (root.has(CLOUD_SAVE_KEY_SELL))
        {
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_SELL);
            Config.setSellState(context, selected && enableYP);
            MiuiSettings.AntiSpam.setMarkNumBlockSet(context, selected && enableYP);
        }
        if (root.has(CLOUD_SAVE_KEY_HARASS))
        {
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_HARASS);

            Config.setHarassState(context, selected && enableYP);
            MiuiSettings.AntiSpam.setMarkNumBlockSet(context, selected && enableYP);
        }
        if(root.has(CLOUD_SAVE_KEY_REPEATED_MARKNUM))
        {
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_REPEATED_MARKNUM);
            // Not gated by yellow pages; the saved value is applied as is.
            Config.setRepeatedMarkNumPermission(selected);
        }
        if(root.has(CLOUD_SAVE_KEY_CALL_TRANSFER))
        {
            boolean selected = root.optBoolean(CLOUD_SAVE_KEY_CALL_TRANSFER);
            // Also applied without the yellow-page gate.
            Config.setCallTransferState(selected);
        }
    }
}
