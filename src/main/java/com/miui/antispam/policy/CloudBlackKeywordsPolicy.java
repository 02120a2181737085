/*
 * Matches a message body against cloud black keywords and returns HandleResult(true, 16) when one
 * is found, null otherwise. Unlike the local black list policies, it checks no mode setting. Once
 * the Judge cache is complete it answers from there; before that, dbQuery asks
 * ExtraTelephony.isInKeywords with the cloud black keyword type.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

/**
 * 描述：云的关键词黑名单<br>
 */
public class CloudBlackKeywordsPolicy extends BasePolicy {

    public CloudBlackKeywordsPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (mJudge.isCacheComplete()) {// 缓存完毕查询缓存
            // Only the body is examined; the number and state play no part.
            if (mJudge.isInCloudsBlackKeyWord(param.body)) {
                return new HandleResult(true, 16);
            }
        } else {// 缓存未完毕就查询db
            return dbQuery(param);
        }
        return null;
    }

    @Override
    public int getType() {
        return Constants.Keyword.TYPE_CLOUDS_BLACK;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        HandleResult result = null;
        if (ExtraTelephony.isInKeywords(mContext, param.body, Constants.Keyword.TYPE_CLOUDS_BLACK)) {
            result = new HandleResult(true, 16);
        }
        return result;
    }

}
