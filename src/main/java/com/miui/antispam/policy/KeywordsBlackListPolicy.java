/*
 * Flags a message whose body contains a local keyword, returning HandleResult(true, 12), and
 * returns null otherwise. Only the body is examined; the number plays no part.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class KeywordsBlackListPolicy extends BasePolicy {
    public KeywordsBlackListPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return Constants.Keyword.TYPE_LOCAL;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        if (ExtraTelephony.isInKeywords(this.mContext, param_model.body, Constants.Keyword.TYPE_LOCAL)) {
            return new HandleResult(true, 12);
        }
        return null;
    }

    /**
     * Until the Judge reports its cache complete, this defers to dbQuery's ExtraTelephony keyword
     * query with the same type constant getType returns. After that, the Judge's keyword check
     * decides.
     */
    public HandleResult handleData(ParamModel param_model) {
        if (!this.mJudge.isCacheComplete()) {
            return dbQuery(param_model);
        }
        if (!this.mJudge.isInKeywords(param_model.body)) {
            return null;
        }
        return new HandleResult(true, 12);
    }
}
