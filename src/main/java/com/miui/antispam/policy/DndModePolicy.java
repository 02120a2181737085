/*
 * Applies quiet mode to an incoming message or call, given the block type an earlier check
 * produced as preBlockType. It does not extend BasePolicy and defines its own HandleResult.
 * Messages and calls take separate branches, and each branch splits by platform level. Below
 * Lollipop only the quiet mode switch and the VIP and repeated-call settings decide; later levels
 * read zen mode config for whether messages or calls are allowed and from whom.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.miui.antispam.Constants;
import com.miui.antispam.db.Config;
import com.miui.antispam.policy.PolicyUtils.Judge;
import com.miui.antispam.policy.PolicyUtils.ParamModel;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;

public class DndModePolicy {

    protected Context mContext;
    /**
     * Used only by isVipOfDndm, for the cached VIP list lookup.
     */
    protected Judge   mJudge;

    public DndModePolicy(Context context, Judge judge) {
        mContext = context;
        mJudge = judge;
    }

    /**
     * preBlockType 0 means nothing was blocked earlier. A message with any other value returns
     * null at once. For calls, only 0 and -1 continue.
     */
    public HandleResult handleData(int preBlockType, ParamModel param) {

        String number = param.number;
        int state = param.state;
        HandleResult result = null;

        // Any state other than message or call skips both branches and returns null.
        if (state == Constants.INTERCEPT_STATE_SMS) {
            if (preBlockType != 0) {//前面拦截过就放开
                return result;
            }
            // Before Lollipop, a message is blocked with type 1 whenever quiet mode is on, with no
            // contact checks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (MiuiSettings.AntiSpam.isQuietModeEnable(mContext)) {//4.4版本黑屏
                    result = new HandleResult(true, 1);
                }
                return result;
            }

            if (MiuiSettings.AntiSpam.isQuietModeEnable(mContext)) {// 开启免打扰模式(5.0版本)
                boolean fromContacts = AntiSpamUtils.isContact(mContext, number);

                if (!Config.getZenModeConfigAllowMessage()) {// 不允许接收短信
                    return new HandleResult(true, 1);
                }
                int allowFrom = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    allowFrom = Config.getZenModeConfigAllowFrom();
                } else {
                    allowFrom = Config.getZenModeConfigAllowFromSms();
                }
                // allowFrom 1 lets contacts through, 2 starred contacts, and 3 VIPs as judged by
                // isVipOfDndm; any other value blocks no one here. For example, a non-contact
                // under allowFrom 1 gets HandleResult(true, 1) and returns at once.
                switch (allowFrom) {
                case 1:// 来自联系人
                    if (!fromContacts) {
                        result = new HandleResult(true, 1);
                    }
                    break;
                case 2:// 来自星标联系人
                    if (!AntiSpamUtils.isContactStar(mContext, number)) {
                        result = new HandleResult(true, 1);
                    }
                    break;
                case 3:// 来自重要联系人
                    if (!isVipOfDndm(mContext, number, fromContacts)) {
                        result = new HandleResult(true, 1);
                    }
                    break;
                default:
                    break;
                }
                if (result != null && result.isHandle) {
                    return result;
                }
                // 放行的短信点亮屏幕
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                // Acquiring and at once releasing a wake lock with ACQUIRE_CAUSES_WAKEUP briefly
                // turns the screen on for the allowed message.
                PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP),
                        "bright");
                wl.acquire();
                wl.release();
            }

        } else if (state == Constants.INTERCEPT_STATE_CALL) {
            // -1 continues like 0 but changes the block type: each block below reports 2 instead
            // of 1 when preBlockType is -1.
            if (preBlockType == 0 || preBlockType == -1) {//0和-1继续判断 其他不处理
                int blockedType = 1;
                boolean fromContacts = AntiSpamUtils.isContact(mContext, number);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (MiuiSettings.AntiSpam.isQuietModeEnable(mContext)) {
                        // The empty branches let the call through with result left null. That
                        // happens for a VIP when the VIP call action is on, or for a repeated call
                        // when the repeated call action is on.
                        if (MiuiSettings.AntiSpam.isVipCallActionEnable(mContext)
                                && isVipOfDndm(mContext, number, fromContacts)) {// 重要联系人来电
                        } else if (MiuiSettings.AntiSpam.isRepeatedCallActionEnable(mContext) && param.isRepeatedCall) {
                        } else {
                            if (preBlockType == -1) {
                                blockedType = 2;
                            }
                            result = new HandleResult(true, blockedType);
                        }
                    }
                } else {
                    if (MiuiSettings.AntiSpam.isQuietModeEnable(mContext)) {
                        // On M and later, a repeated call with the repeated call action on returns
                        // null before the allow-call check, so it passes even when calls are
                        // disallowed. Below M the same check runs only after that check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && MiuiSettings.AntiSpam.isRepeatedCallActionEnable(mContext) && param.isRepeatedCall) {
                            return result;
                        }
                        if (!Config.getZenModeConfigAllowCall()) {// 不允许接收电话
                            if (preBlockType == -1) {
                                blockedType = 2;
                            }
                            return new HandleResult(true, blockedType);
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                && MiuiSettings.AntiSpam.isRepeatedCallActionEnable(mContext) && param.isRepeatedCall) {
                            return result;
                        }
                        int allowFrom = 0;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            allowFrom = Config.getZenModeConfigAllowFrom();
                        } else {
                            allowFrom = Config.getZenModeConfigAllowFromCall();
                        }
                        // Follows the same allow-from rules as messages. For example, a caller who
                        // is not starred, under allowFrom 2 with preBlockType -1, gets
                        // HandleResult(true, 2).
                        switch (allowFrom) {
                        case 1:// 来自联系人
                            if (!fromContacts) {
                                if (preBlockType == -1) {
                                    blockedType = 2;
                                }
                                result = new HandleResult(true, blockedType);
                            }
                            break;
                        case 2:// 来自星标联系人
                            if (!AntiSpamUtils.isContactStar(mContext, number)) {
                                if (preBlockType == -1) {
                                    blockedType = 2;
                                }
                                result = new HandleResult(true, blockedType);
                            }
                            break;
                        case 3:// 来自重要联系人
                            if (!isVipOfDndm(mContext, number, fromContacts)) {
                                if (preBlockType == -1) {
                                    blockedType = 2;
                                }
                                result = new HandleResult(true, blockedType);
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Always returns null; handleData does not call it.
     */
    public HandleResult DBQuery() {
        return null;
    }

    /**
     * Reads the VIP mode only below Lollipop; from Lollipop on, vipMode stays 0. Mode 0 checks the
     * VIP list, in the Judge cache once complete or else through ExtraTelephony.isInViplist. Mode
     * 1 counts any contact as a VIP, and other modes or an empty number give false.
     */
    public boolean isVipOfDndm(Context context, String number, boolean fromContacts) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        boolean isVip = false;
        int vipMode = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vipMode = MiuiSettings.AntiSpam.getVipListForQuietMode(context);
        }
        switch (vipMode) {
        case 0:// 重要联系人列表
            if (mJudge.isCacheComplete()) {
                isVip = mJudge.isVipList(number);
            } else {
                isVip = ExtraTelephony.isInViplist(context, number);
            }
            break;
        case 1:// 信任联系人
            isVip = fromContacts;
            break;
        default:
            break;
        }
        return isVip;
    }

    /**
     * A non-static inner class, so creating one needs a DndModePolicy instance.
     */
    public class HandleResult {

        public boolean isHandle;
        public int     blockType;

        public HandleResult(boolean _isHandle, int _blockType) {
            isHandle = _isHandle;
            blockType = _blockType;
        }
    }
}
