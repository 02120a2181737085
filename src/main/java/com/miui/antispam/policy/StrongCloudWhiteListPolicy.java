/*
 * Checks the number against the strong cloud white list for the incoming state. A match returns
 * HandleResult(true, 0); otherwise the result is null.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class StrongCloudWhiteListPolicy extends BasePolicy {
    public StrongCloudWhiteListPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return Constants.Phonelist.TYPE_STRONG_CLOUDS_WHITE;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        if (ExtraTelephony.isInPhoneList(this.mContext, param_model.number, param_model.state, String.valueOf(Constants.Phonelist.TYPE_STRONG_CLOUDS_WHITE))) {
            return new HandleResult(true, 0);
        }
        return null;
    }

    /**
     * Uses the provider query in dbQuery until the Judge's cache is complete, then the Judge's own
     * lookup. getType returns the same type constant that dbQuery passes to ExtraTelephony.
     */
    public HandleResult handleData(ParamModel param_model) {
        if (!this.mJudge.isCacheComplete()) {
            return dbQuery(param_model);
        }
        if (this.mJudge.isStrongCloudsWhiteList(param_model.number, param_model.state)) {
            return new HandleResult(true, 0);
        }
        return null;
    }
}
