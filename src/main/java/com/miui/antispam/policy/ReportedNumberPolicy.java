/*
 * Decides on numbers that carry yellow-page mark data and blocks them with a type taken from
 * settings for the number's mark category. There is no cache path: dbQuery always returns null,
 * and handleData queries YellowPageUtils on every call.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.db.Config;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;
import miui.yellowpage.YellowPagePhone;
import miui.yellowpage.YellowPageUtils;

public class ReportedNumberPolicy extends BasePolicy {
    public ReportedNumberPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return 0;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        return null;
    }

    public HandleResult handleData(ParamModel param_model) {
        YellowPagePhone phoneInfo = YellowPageUtils.getPhoneInfo(this.mContext, param_model.number, false);
        // A number with no phone info gets HandleResult(false, -1) rather than null. A known
        // number yields null in two cases: repeated-mark permission is on and the message is
        // flagged as repeatedly blocked, or checkMarkedNumberIntercept declines.
        if (phoneInfo != null) {
            boolean bRepeatMarkPermit = Config.isRepeatedMarkNumPermit() && param_model.isRepeatedBlocked;
            if (bRepeatMarkPermit || !ExtraTelephony.checkMarkedNumberIntercept(this.mContext, phoneInfo.getCid(), phoneInfo.getNumber(), phoneInfo.getAntispamProviderId(), phoneInfo.isUserMarked(), phoneInfo.getMarkedCount())) {
                return null;
            }
            // The block type comes from phoneInfo.getCid(), so numbers with different marks can
            // get different types.
            return new HandleResult(true, MiuiSettings.AntiSpam.getMarkedNumberBlockType(phoneInfo.getCid()));
        }
        return new HandleResult(false, -1);
    }
}
