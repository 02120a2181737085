/*
 * Checks a number against the cloud white phone list, reporting a hit as HandleResult(true, 0) and
 * a miss as null. As with the other cloud policies there is no mode gate. The Judge cache answers
 * once it is complete, and dbQuery queries ExtraTelephony.isInPhoneList before that.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class CloudWhiteListPolicy extends BasePolicy {

    public CloudWhiteListPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (mJudge.isCacheComplete()) {//缓存存满 此时查询缓存
            if (mJudge.isCloudsWhiteList(param.number, param.state)) {
                return new HandleResult(true, 0);
            }
        } else {//缓存未存满 则查询db
            return dbQuery(param);
        }
        return null;
    }

    @Override
    public int getType() {
        return Constants.Phonelist.TYPE_CLOUDS_WHITE;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        // Uses the same String.valueOf conversion of the list type as the cloud black list query.
        if (ExtraTelephony.isInPhoneList(mContext, param.number, param.state, String.valueOf(Constants.Phonelist.TYPE_CLOUDS_WHITE))) {
            return new HandleResult(true, 0);
        }
        return null;
    }
}
