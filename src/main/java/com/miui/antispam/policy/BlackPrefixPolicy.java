/*
 * Blocks numbers that fall under a black-listed prefix, returning HandleResult(true, 6) on a
 * match. It runs only when black_list_mode reads 1, the default when the setting is unset;
 * otherwise, and on a miss, handleData returns null. Once the Judge cache is complete it answers;
 * until then dbQuery asks ExtraTelephony.isPrefixInBlack.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class BlackPrefixPolicy extends BasePolicy {

    public BlackPrefixPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (MiuiSettings.AntiSpam.getMode(mContext, "black_list_mode", 1) == 1) {
            // While the cache is not yet complete its answer cannot be relied on, so dbQuery
            // decides.
            if (!mJudge.isCacheComplete()) {//缓存未存满
                return dbQuery(param);
            } else if (mJudge.isPrefix(param.number, param.state, Constants.Phonelist.TYPE_BLACK)) {//缓存存满 此时查询缓存
                return new HandleResult(true, 6);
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
        if (ExtraTelephony.isPrefixInBlack(mContext, param.number, param.state)) {
            result = new HandleResult(true, 6);
        }
        return result;
    }

}
