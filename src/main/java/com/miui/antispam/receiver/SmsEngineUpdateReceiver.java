/*
 * Reacts only to the SMS auto-update action by asking the shared SmsEngineUpdateManager to check
 * the classifier for an update; every other broadcast is ignored.
 */
package com.miui.antispam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.antispam.service.sms.SmsEngineUpdateManager;

public class SmsEngineUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.miui.antispam.SMS_AUTO_UPDATE".equals(intent.getAction())) {
            SmsEngineUpdateManager smsEngineUpdateManager = SmsEngineUpdateManager.getInstance(context);
            smsEngineUpdateManager.checkUpdateForClassifier();
        }
    }

}
