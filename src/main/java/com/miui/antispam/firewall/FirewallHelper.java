/*
 * Static accessors for firewall settings. Most getters delegate to ExtraTelephony, while every
 * setter writes an integer to Settings.System under a fixed key, storing booleans as 1 or 0. The
 * time-limit flag and the start and end times are read straight from Settings.System with
 * defaults. The class keeps no state; every call goes to the content resolver of the given
 * context.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.provider.Settings;

import miui.provider.ExtraTelephony;

public class FirewallHelper {

    public static boolean getFirewallEnabled(Context context) {
        return ExtraTelephony.isFirewallEnabled(context);
    }

    /**
     * The ternary unboxes the Boolean, so passing null throws NullPointerException; the same holds
     * for every Boolean setter here.
     */
    public static void setFirewallEnabled(Context nContext,
            Boolean nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "firewall_enabled", nValue ? 1 : 0);
    }
    
    public static boolean getAntiStrangerEnabled(Context context) {
        return ExtraTelephony.isAntiStrangerEnabled(context);
    }

    public static boolean getAntiPrivateEnabled(Context context) {
        return ExtraTelephony.isAntiPrivateEnabled(context);
    }

    public static void setAntiStrangerEnabled(Context nContext,
            Boolean nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "anti_stranger_call", nValue ? 1 : 0);
    }

    public static void setAntiPrivateEnabled(Context nContext,
            Boolean nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "anti_private_call", nValue ? 1 : 0);
    }
    
    public static boolean getFilterSmsEnabled(Context context) {
        return ExtraTelephony.isFilterSmsEnabled(context);
    }

    public static void setFilterSmsEnabled(Context nContext,
            Boolean nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "filter_stranger_sms", nValue ? 1 : 0);
    }
    
    public static boolean getTimeLimitEnabled(Context nContext) {
        // A missing key reads as 0, so the time limit stays off until it is set.
        return Settings.System.getInt(nContext.getContentResolver(),
                "firewall_time_limit_enabled", 0) != 0;
    }

    public static void setTimeLimitEnabled(Context context, Boolean newvalue) {
        Settings.System.putInt(context.getContentResolver(),
                "firewall_time_limit_enabled",
                newvalue ? 1 : 0);
    }

    public static int getStartTime(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "firewall_start_time", 0);
    }

    public static void setStartTime(Context context, int newValue) {
        Settings.System.putInt(context.getContentResolver(),
                "firewall_start_time", newValue);
    }

    public static int getEndTime(Context context) {
        // The defaults differ: start reads 0 and end reads 420 when their keys are unset.
        return Settings.System.getInt(context.getContentResolver(),
                "firewall_end_time", 420);
    }

    public static void setEndTime(Context context, int newValue) {
        Settings.System.putInt(context.getContentResolver(),
                "firewall_end_time", newValue);
    }

    public static int getCallAct(Context nContext) {
        return ExtraTelephony.getCallAct(nContext);
    }

    /**
     * Also ties call-log hiding to the action: act 0 writes firewall_hide_calllog as 1 and any
     * other act writes 0, so setCallAct(ctx, 2) turns hiding off.
     */
    public static void setCallAct(Context nContext, int nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "firewall_call_act", nValue);
        if (nValue == 0) {
            Settings.System.putInt(nContext.getContentResolver(),
                    "firewall_hide_calllog", 1);
        } else {
            Settings.System.putInt(nContext.getContentResolver(),
                    "firewall_hide_calllog", 0);
        }
    }

    public static int getSmsAct(Context nContext) {
        return ExtraTelephony.getSmsAct(nContext);
    }

    public static void setSmsAct(Context nContext, int nValue) {
        Settings.System.putInt(nContext.getContentResolver(),
                "firewall_sms_act", nValue);
    }
}
