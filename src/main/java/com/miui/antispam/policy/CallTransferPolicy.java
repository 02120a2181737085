/*
 * Decides forwarded calls from the Config switch alone. When call transfer blocking is on, a
 * forwarded call gets block type 15 and any other call gets HandleResult(false, -1); when the
 * switch is off, the result is null.
 */
package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.db.Config;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

public class CallTransferPolicy extends BasePolicy {

    public CallTransferPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        if (Config.isCallTransferBlocked()) {
            if (param.isForwardCall) {
                return new HandleResult(true, 15);
            } else {
                // A caller that only checks isHandle, as EmptyNumberPolicy does, treats this the
                // same as null.
                return new HandleResult(false, -1);
            }
        }
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public HandleResult dbQuery(ParamModel param) {
        return null;
    }

}
