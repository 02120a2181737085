/*
 * Handles numbers that ExtraTelephony recognizes as service numbers, returning HandleResult(true,
 * 7) and otherwise null. dbQuery always returns null, so only handleData decides.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.os.Build;
import miui.provider.ExtraTelephony;

public class ServiceSmsPolicy extends BasePolicy {
    public ServiceSmsPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return 0;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        return null;
    }

    public HandleResult handleData(ParamModel param_model) {
        // A match needs all three of these: a non-international build, a service number, and
        // service_sms_mode equal to 0. That is the opposite of the mode value 1 tested by the
        // other policies.
        if (Build.IS_INTERNATIONAL_BUILD || !ExtraTelephony.isServiceNumber(param_model.number) || MiuiSettings.AntiSpam.getMode(this.mContext, "service_sms_mode", 1) != 0) {
            return null;
        }
        return new HandleResult(true, 7);
    }
}
