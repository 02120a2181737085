/*
 * Checks an incoming call or SMS against that channel's hiding white list. A match gives
 * HandleResult(true, 0); anything else gives null. Once the Judge reports its cache complete,
 * handleData uses the Judge's lookups; before that it falls back to dbQuery, which queries
 * ExtraTelephony. Both paths apply the same per-channel mode check.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.Constants;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

import miui.provider.ExtraTelephony;

public class HidingWhiteListPolicy extends BasePolicy {
    public HidingWhiteListPolicy(Context context, PolicyConnection policy_connection, Judge judge, PolicyConfig.PolicyDesc desc) {
        super(context, policy_connection, judge, desc);
    }

    public int getType() {
        return 0;
    }

    /**
     * Runs only while the Judge's cache is incomplete. A call needs contact_call_mode to equal 1,
     * and an SMS needs contact_sms_mode to equal 1. Any state that is neither call nor SMS falls
     * through to null.
     */
    public HandleResult dbQuery(ParamModel param_model) {
        if (param_model.state == Constants.INTERCEPT_STATE_CALL && MiuiSettings.AntiSpam.getMode(this.mContext, "contact_call_mode", 1) == 1 && ExtraTelephony.isInHidingWhite(this.mContext, param_model.number, Constants.INTERCEPT_STATE_CALL)) {
            return new HandleResult(true, 0);
        }
        if (param_model.state != Constants.INTERCEPT_STATE_SMS || MiuiSettings.AntiSpam.getMode(this.mContext, "contact_sms_mode", 1) != 1 || !ExtraTelephony.isInHidingWhite(this.mContext, param_model.number, Constants.INTERCEPT_STATE_SMS)) {
            return null;
        }
        return new HandleResult(true, 0);
    }

    public HandleResult handleData(ParamModel param_model) {
        if (!this.mJudge.isCacheComplete()) {
            return dbQuery(param_model);
        }
        // The conditions match dbQuery, with the Judge in place of the provider query. For
        // example, an SMS from a listed number still yields null when contact_sms_mode is 0.
        if (param_model.state == Constants.INTERCEPT_STATE_CALL && MiuiSettings.AntiSpam.getMode(this.mContext, "contact_call_mode", 1) == 1 && this.mJudge.isHidingWhiteList(param_model.number, Constants.INTERCEPT_STATE_CALL)) {
            return new HandleResult(true, 0);
        }
        if (param_model.state != Constants.INTERCEPT_STATE_SMS || MiuiSettings.AntiSpam.getMode(this.mContext, "contact_sms_mode", 1) != 1 || !this.mJudge.isHidingWhiteList(param_model.number, Constants.INTERCEPT_STATE_SMS)) {
            return null;
        }
        return new HandleResult(true, 0);
    }
}
