/*
 * Carries the inputs for checking one call or SMS: the number, a call state, a message body and
 * three call flags. All fields are public and mutable, and the constructor sets every one of them.
 */
package com.miui.antispam.policy.PolicyUtils;

public class ParamModel {
    public String number;              // 来电 短信号码
    public int state;                  // 来电状态
    public String body;                 // 短信内容
    public boolean isForwardCall;      // 是否是来电转移
    public boolean isRepeatedCall;     // 是否是重复来电
    public boolean isRepeatedBlocked;  // 是否是已经拦截过一次的重复来电

    public ParamModel(String number, int state, String body, boolean isForwardCall, boolean isRepeatedCall, boolean isRepeatedBlocked) {
        this.number = number;
        this.state = state;
        this.body = body;
        this.isForwardCall = isForwardCall;
        this.isRepeatedCall = isRepeatedCall;
        this.isRepeatedBlocked = isRepeatedBlocked;
    }
}
