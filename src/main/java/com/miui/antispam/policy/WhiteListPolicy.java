/*
 * Matches the number against the white list for the incoming state, returning HandleResult(true,
 * 0) on a match and null otherwise. It only checks while white_list_mode is 1.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class WhiteListPolicy extends BasePolicy {
    public WhiteListPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return Constants.Phonelist.TYPE_WHITE;
    }

    public HandleResult dbQuery(ParamModel param_model) {
        if (ExtraTelephony.isInWhitelist(this.mContext, param_model.number, param_model.state)) {
            return new HandleResult(true, 0);
        }
        return null;
    }

    public HandleResult handleData(ParamModel param_model) {
        // The mode check comes before the cache check, so when white_list_mode is not 1, neither
        // dbQuery nor the Judge is consulted. dbQuery does not test the mode itself, so calling it
        // directly skips this setting.
        if (MiuiSettings.AntiSpam.getMode(this.mContext, "white_list_mode", 1) != 1) {
            return null;
        }
        if (!this.mJudge.isCacheComplete()) {
            return dbQuery(param_model);
        }
        if (!this.mJudge.isWhiteList(param_model.number, param_model.state)) {
            return null;
        }
        return new HandleResult(true, 0);
    }
}
