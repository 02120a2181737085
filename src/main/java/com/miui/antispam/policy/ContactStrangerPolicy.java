package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;

/**
 * The chosen mode's rules for contacts and for strangers (every other number): a rule of 0 blocks
 * their calls or messages as a mode block (7). A service number's messages follow the service rule
 * (ServiceSmsPolicy) instead.
 */
public class ContactStrangerPolicy extends BasePolicy {
    public ContactStrangerPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return 0;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        return null;
    }

    public HandleResult handleData(ParamModel param_model) {
        boolean sms = param_model.state == Constants.INTERCEPT_STATE_SMS;
        if (sms && ExtraTelephony.isServiceNumber(param_model.number)) {
            return null;
        }
        String who = AntiSpamUtils.isContact(this.mContext, param_model.number) ? "contact" : "stranger";
        if (MiuiSettings.AntiSpam.getMode(this.mContext, who + (sms ? "_sms_mode" : "_call_mode"), 1) != 0) {
            return null;
        }
        return new HandleResult(true, 7);
    }
}
