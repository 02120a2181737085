/*
 * Looks for cloud white keywords in a message body and returns HandleResult(true, 0) on a match; a
 * miss returns null. The Judge cache is used once it reports complete. Until then, dbQuery asks
 * ExtraTelephony.isInKeywords with the cloud white keyword type.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

/**
 * 描述：云 关键词白名单<br>
 */
public class CloudWhiteKeywordsPolicy extends BasePolicy {

    public CloudWhiteKeywordsPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (mJudge.isCacheComplete()) {
            if (mJudge.isInCloudsWhiteKeyword(param.body)) {
                // A white match is reported as handled with block type 0 rather than as null, so
                // callers can tell it apart from no match.
                return new HandleResult(true, 0);
            }
        } else {
            return dbQuery(param);
        }
        return null;
    }

    @Override
    public int getType() {
        return Constants.Keyword.TYPE_CLOUDS_WHITE;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        if (ExtraTelephony.isInKeywords(mContext, param.body, Constants.Keyword.TYPE_CLOUDS_WHITE)) {
            return new HandleResult(true, 0);
        }
        return null;
    }
}
