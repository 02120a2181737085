/*
 * Checks a number against the black list for the given state. It returns HandleResult(true, 3) on
 * a hit, and null on a miss or when black_list_mode is not 1 (1 is the default when unset).
 * Lookups go to the Judge cache only after it reports complete; before that, dbQuery asks
 * ExtraTelephony.isInBlacklist directly.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class BlackListPolicy extends BasePolicy {

    public BlackListPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (MiuiSettings.AntiSpam.getMode(mContext, "black_list_mode", 1) == 1) {
            //缓存未存满 则查询db
            if (!mJudge.isCacheComplete()) {
                return dbQuery(param);
            } else {
                if (mJudge.isPhoneList(param.number, param.state, Constants.Phonelist.TYPE_BLACK)) {
                    return new HandleResult(true, 3);
                }
            }
        }
        return null;
    }

    @Override
    public int getType() {
        return Constants.Phonelist.TYPE_BLACK;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        HandleResult result = null;
        // A miss leaves result null, the same answer handleData gives for a miss on the cached
        // path.
        if (ExtraTelephony.isInBlacklist(mContext, param.number, param.state)) {
            result = new HandleResult(true, 3);
        }
        return result;
    }

}
