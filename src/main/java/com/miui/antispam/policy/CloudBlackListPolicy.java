/*
 * Matches a number against the cloud black phone list and returns HandleResult(true, 16) on a hit,
 * the same block type the cloud keyword policy uses. No mode setting gates it. The Judge cache
 * answers once it is complete; otherwise dbQuery queries ExtraTelephony.isInPhoneList.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class CloudBlackListPolicy extends BasePolicy {

    public CloudBlackListPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        HandleResult result = null;
        //黑名单缓存未存满 则查询db
        if (mJudge.isCacheComplete()) {
            if (mJudge.isCloudsBlackList(param.number, param.state)) {
                result = new HandleResult(true, 16);
            }

        }else{
            result = dbQuery(param);
        }
        return result;
    }

    @Override
    public int getType() {
        return Constants.Phonelist.TYPE_CLOUDS_BLACK;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        HandleResult result = null;
        // The list type is passed as a string, so the numeric constant is converted with
        // String.valueOf before the query.
        if (ExtraTelephony.isInPhoneList(mContext, param.number, param.state, String.valueOf(Constants.Phonelist.TYPE_CLOUDS_BLACK))) {
            result = new HandleResult(true, 16);
        }
        return result;
    }

}
