/*
 * Starts AntiSpamService for the current user on any broadcast, with no action, so the service
 * runs its creation setup but matches no start branch.
 */
package com.miui.antispam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.miui.antispam.service.AntiSpamService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent tempIntent = new Intent(context, AntiSpamService.class);
        context.startServiceAsUser(tempIntent, UserHandle.CURRENT_OR_SELF);
    }

}
