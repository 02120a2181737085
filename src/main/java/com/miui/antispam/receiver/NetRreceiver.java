/*
 * Reacts to each broadcast it receives by checking for an internet connection over Wi-Fi and, only
 * then, sending AntiSpamService two start requests that each carry their own action.
 */
package com.miui.antispam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.antispam.common.CommonTools;
import com.miui.antispam.service.AntiSpamService;

public class NetRreceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks must pass, so on mobile data alone neither request is sent.
        if(CommonTools.IsHaveInternet(context) && CommonTools.isWifiConnected(context)){
            repoPendingSms(context);
            adAutoUpdate(context);
        }
    }

    private void repoPendingSms(Context context) {
        // Each action gets its own startService call, so the service receives two separate
        // intents.
        Intent i = new Intent(context, AntiSpamService.class);
        i.setAction(AntiSpamService.ACTION_REPO_PENDING_SMS);
        context.startService(i);
    }

    private void adAutoUpdate(Context context) {
        Intent i = new Intent(context, AntiSpamService.class);
        i.setAction(AntiSpamService.ACTION_AD_AUTO_UPDATE_DETECT);
        context.startService(i);
    }
}
