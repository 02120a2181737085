package com.miui.antispam.policy;

import android.content.Context;

import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.policy.PolicyUtils.PolicyConfig;

/**
 * One number or keyword check. handleData answers from the judge's cache once it is complete and
 * from dbQuery until then; null means the policy has no opinion.
 */
public abstract class BasePolicy {

    protected Context mContext;
    protected PolicyConnection mPc;
    protected Judge mJudge;
    protected PolicyConfig.PolicyDesc mPolicyDesc;

    public BasePolicy(Context context, PolicyConnection pc, Judge judge, PolicyConfig.PolicyDesc policyDesc) {
        mContext = context;
        mPc = pc;
        mJudge = judge;
        mPolicyDesc = policyDesc;
    }

    public abstract HandleResult handleData(ParamModel param);

    /**
     * The Phonelist or Keyword type code the policy reads, 0 when it reads no list.
     */
    public abstract int getType();

    public abstract HandleResult dbQuery(ParamModel param);

    /**
     * Lets a policy reach another one, as EmptyNumberPolicy asks the call transfer policy.
     */
    public interface PolicyConnection {
        BasePolicy getPolicy(PolicyConfig.PolicyDesc policyDesc);
    }

    public class HandleResult {

        public boolean isHandle;
        public int     blockType;

        public HandleResult(boolean _isHandle, int _blockType) {
            isHandle = _isHandle;
            blockType = _blockType;
        }
    }
}
