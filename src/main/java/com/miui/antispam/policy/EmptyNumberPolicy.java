/*
 * Handles only calls whose number is the string "-1"; any other number gives null. With
 * empty_call_mode 0 (1 when unset), such a call is blocked with type 4. Otherwise it asks the call
 * transfer policy held by the PolicyConnection: a handled result there becomes type 15, and
 * anything else becomes HandleResult(true, 0).
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

public class EmptyNumberPolicy extends BasePolicy {

    public EmptyNumberPolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        super(context, pc, judge, policyDesc);
    }

    @Override
    public HandleResult handleData(ParamModel param) {
        HandleResult result = null;

        if ("-1".equals(param.number)) {
            if (MiuiSettings.AntiSpam.getMode(mContext, "empty_call_mode", 1) == 0) {
                result = new HandleResult(true, 4);
            } else {
                // 是来电转移电话
                HandleResult transferResult = mPc.getPolicy(PolicyConfig.PolicyDesc.CALL_TRANSFER_POLICY).handleData(param);
                if (transferResult != null && transferResult.isHandle) {
                    result = new HandleResult(true, 15);
                } else {// 非来电转移电话放行
                    result = new HandleResult(true, 0);
                }
            }
        }
        return result;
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
