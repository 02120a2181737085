/*
 * On any broadcast, asks AntiSpamService for a timing update if CommonTools reports internet
 * access, and does nothing otherwise.
 */
package com.miui.antispam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.miui.antispam.common.CommonTools;
import com.miui.antispam.service.AntiSpamService;

public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(CommonTools.IsHaveInternet(context)){
            doTimingUpdate(context);
        }
    }

    private void doTimingUpdate(Context context){
        Intent intent=new Intent(context, AntiSpamService.class);
        // This action selects the TimingUpdateService branch of onStartCommand; no repeating-alarm
        // extra is set, so settings tracking is skipped there.
        intent.setAction(AntiSpamService.ACTION_TIMING_UPDATE);
        context.startServiceAsUser(intent, UserHandle.CURRENT_OR_SELF);
    }
}
