/*
 * Decides whether a number matches the black address entries, answering HandleResult(true, 13) on
 * a match and null otherwise. It acts only while the black_list_mode setting reads 1, which is
 * also the default when unset. Once the Judge cache is complete it checks that cache; before then
 * it falls back to the ExtraTelephony query in dbQuery.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class BlackAddressPolicy extends BasePolicy {

    public BlackAddressPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (MiuiSettings.AntiSpam.getMode(mContext, "black_list_mode", 1) == 1) {
            // Until the cache reports complete, dbQuery gives the answer, and its null also means
            // no match.
            if (!mJudge.isCacheComplete()) {//缓存未存满
                return dbQuery(param);
            } else if (mJudge.isAddress(param.number, param.state, Constants.Phonelist.TYPE_BLACK)) {
                return new HandleResult(true, 13);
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
        if (ExtraTelephony.isAddressInBlack(mContext, param.number, param.state)) {
            result = new HandleResult(true, 13);
        }
        return result;
    }

}
