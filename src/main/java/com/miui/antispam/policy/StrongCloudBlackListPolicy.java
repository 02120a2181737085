/*
 * Checks the number against the strong cloud black list for the incoming state. A match returns
 * HandleResult(true, 16); otherwise the result is null.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class StrongCloudBlackListPolicy extends BasePolicy {
    public StrongCloudBlackListPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return Constants.Phonelist.TYPE_STRONG_CLOUDS_BLACK;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        if (!ExtraTelephony.isInPhoneList(this.mContext, param_model.number, param_model.state, String.valueOf(Constants.Phonelist.TYPE_STRONG_CLOUDS_BLACK))) {
            return null;
        }
        return new HandleResult(true, 16);
    }

    /**
     * Until the Judge reports its cache complete, this defers to dbQuery, which passes the list
     * type to ExtraTelephony as a string. After that, the Judge's list decides, using the same
     * number and state.
     */
    public HandleResult handleData(ParamModel param_model) {
        if (!this.mJudge.isCacheComplete()) {
            return dbQuery(param_model);
        }
        if (!this.mJudge.isStrongCloudsBlackList(param_model.number, param_model.state)) {
            return null;
        }
        return new HandleResult(true, 16);
    }
}
