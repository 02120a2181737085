package com.miui.antispam.policy.PolicyUtils;

import com.miui.antispam.policy.BlackAddressPolicy;
import com.miui.antispam.policy.BlackListPolicy;
import com.miui.antispam.policy.BlackPrefixPolicy;
import com.miui.antispam.policy.CallTransferPolicy;
import com.miui.antispam.policy.CloudBlackKeywordsPolicy;
import com.miui.antispam.policy.CloudBlackListPolicy;
import com.miui.antispam.policy.CloudWhiteKeywordsPolicy;
import com.miui.antispam.policy.CloudWhiteListPolicy;
import com.miui.antispam.policy.ContactStrangerPolicy;
import com.miui.antispam.policy.EmptyNumberPolicy;
import com.miui.antispam.policy.HidingWhiteListPolicy;
import com.miui.antispam.policy.KeywordsBlackListPolicy;
import com.miui.antispam.policy.ReportedNumberPolicy;
import com.miui.antispam.policy.ServiceSmsPolicy;
import com.miui.antispam.policy.StrongCloudBlackListPolicy;
import com.miui.antispam.policy.StrongCloudWhiteListPolicy;
import com.miui.antispam.policy.WhiteListPolicy;

/**
 * The policies PolicyManager runs, lightest weight first; the first handled result ends the walk.
 * So the user's white lists come before the user's black lists and rules, and those before the
 * cloud's lists. Call transfer and reported numbers come last, because their unhandled (false, -1)
 * has to reach the quiet mode stage. Weights must differ: PolicyManager keys its map on them.
 */
public class PolicyConfig {

    public enum InterceptType {
        CALL, SMS, BOTH
    }

    public enum PolicyDesc {
        EMPTY_NUMBER_POLICY(EmptyNumberPolicy.class, 10, InterceptType.CALL),
        WHITE_LIST_POLICY(WhiteListPolicy.class, 20, InterceptType.BOTH),
        HIDING_WHITE_LIST_POLICY(HidingWhiteListPolicy.class, 30, InterceptType.BOTH),
        BLACK_LIST_POLICY(BlackListPolicy.class, 40, InterceptType.BOTH),
        BLACK_PREFIX_POLICY(BlackPrefixPolicy.class, 50, InterceptType.BOTH),
        BLACK_ADDRESS_POLICY(BlackAddressPolicy.class, 60, InterceptType.BOTH),
        CONTACT_STRANGER_POLICY(ContactStrangerPolicy.class, 65, InterceptType.BOTH),
        KEYWORDS_BLACK_LIST_POLICY(KeywordsBlackListPolicy.class, 70, InterceptType.SMS),
        SERVICE_SMS_POLICY(ServiceSmsPolicy.class, 80, InterceptType.SMS),
        STRONG_CLOUD_WHITE_LIST_POLICY(StrongCloudWhiteListPolicy.class, 90, InterceptType.BOTH),
        STRONG_CLOUD_BLACK_LIST_POLICY(StrongCloudBlackListPolicy.class, 100, InterceptType.BOTH),
        CLOUD_WHITE_LIST_POLICY(CloudWhiteListPolicy.class, 110, InterceptType.BOTH),
        CLOUD_WHITE_KEYWORDS_POLICY(CloudWhiteKeywordsPolicy.class, 120, InterceptType.SMS),
        CLOUD_BLACK_LIST_POLICY(CloudBlackListPolicy.class, 130, InterceptType.BOTH),
        CLOUD_BLACK_KEYWORDS_POLICY(CloudBlackKeywordsPolicy.class, 140, InterceptType.SMS),
        CALL_TRANSFER_POLICY(CallTransferPolicy.class, 150, InterceptType.CALL),
        REPORTED_NUMBER_POLICY(ReportedNumberPolicy.class, 160, InterceptType.CALL);

        public final Class<?> classType;
        public final int weight;
        public final InterceptType interceptType;

        PolicyDesc(Class<?> classType, int weight, InterceptType interceptType) {
            this.classType = classType;
            this.weight = weight;
            this.interceptType = interceptType;
        }
    }
}
