/*
 * Handles a firewall-updated broadcast by refreshing the antispam tab notification and resetting
 * the stored has-viewed flag, but only when block notifications are enabled in settings.
 */
package com.miui.antispam.firewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import miui.provider.ExtraSettings;

public class AntiSpamReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("AntiSpamReceiver", "Receive action: " + action);

        // Any other action, or notifications turned off, leaves both the notification and the flag
        // untouched.
        if ("android.intent.action.FIREWALL_UPDATED".equals(action)
                && ExtraSettings.AntiSpam.isShowBlockNotification(context)) {
            AntiSpamTab.updateNotification(context);
            ExtraSettings.AntiSpam.setHasViewAntispam(context, false);
        }
    }

}
