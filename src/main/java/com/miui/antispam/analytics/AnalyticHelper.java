/*
 * Records clicks and notification actions as count events, and once a day the state of every
 * switch and rule as property events, through the analytics SDK set up in ApplicationDelegate.
 * A list switch is on while its list holds entries.
 */
package com.miui.antispam.analytics;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.antispam.db.Config;
import com.miui.antispam.util.AntiSpamUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;

import miui.os.Build;

/**
 * Every method is static and keeps no state, so each call is recorded right away under
 * AnalyticConstants.CATEGORY_NAME.
 */
public class AnalyticHelper {
    /** Built-in modes by level, as mode.AntiSpamDef numbers them; any later mode is a custom one. */
    private static final String[] RULES = {
            AnalyticConstants.TRACK_VALUE_RULE_SMART_INTERCEPT,
            AnalyticConstants.TRACK_VALUE_RULE_INTERCEPT_ONLY_BLACK,
            AnalyticConstants.TRACK_VALUE_RULE_INTERCEPT_ONLY_STRANGER,
            AnalyticConstants.TRACK_VALUE_RULE_INTERCEPT_NON_WHITE,
            AnalyticConstants.TRACK_VALUE_RULE_INTERCEPT_ALL
    };
    /** By notification type 0 to 2. */
    private static final String[] NOTIFICATIONS = {
            AnalyticConstants.TRACK_VALUE_NOTIFICATION_ALL,
            AnalyticConstants.TRACK_VALUE_NOTIFICATION_NON_BLACK,
            AnalyticConstants.TRACK_VALUE_NOTIFICATION_OFF
    };
    /** By back sound index, the order of st_antispam_mode_backsound_defined. */
    private static final String[] BACK_SOUNDS = {
            AnalyticConstants.TRACK_VALUE_BACKSOUND_BUSY,
            AnalyticConstants.TRACK_VALUE_BACKSOUND_ABSENTEE,
            AnalyticConstants.TRACK_VALUE_BACKSOUND_POWER_OFF,
            AnalyticConstants.TRACK_VALUE_BACKSOUND_HALT
    };

    /**
     * Puts a single param and value pair into a new map, so every count event carries exactly one
     * parameter.
     */
    private static void trackEvent(String key, String param, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(param, value);
        MiStatInterface.recordCountEvent(AnalyticConstants.CATEGORY_NAME, key, params);
    }

    /**
     * Records a string property under key; calling it again for the same key records the newer
     * value.
     */
    private static void trackState(String key, String value) {
        MiStatInterface.recordStringPropertyEvent(AnalyticConstants.CATEGORY_NAME, key, value);
    }

    /**
     * Records the flag as the text "true" or "false".
     */
    private static void trackState(String key, boolean on) {
        trackState(key, String.valueOf(on));
    }

    /** module: "settings", "check_rule", "check_call", ... */
    public static void trackHomepageClickEvent(String module) {
        // Records the module as the value of the module-click parameter of the homepage click
        // event.
        trackEvent(AnalyticConstants.TRACK_KEY_HOMEPAGE_CLICK, AnalyticConstants.TRACK_PARAM_KEY_MODULE_CLICK, module);
    }

    public static void trackNotificationEvent(String event) {
        trackEvent(AnalyticConstants.TRACK_KEY_NOTIFICATION_ACTION,
                AnalyticConstants.TRACK_PARAM_KEY_NOTIFICATION_EVENT, event);
    }

    /**
     * Reads each setting on the calling thread and records one property per setting, in order,
     * with no shared state between the calls.
     */
    public static void trackSettingsSwitchState(Context context) {
        trackState(AnalyticConstants.TRACK_KEY_ANTISPAM_STATE, MiuiSettings.AntiSpam.isAntiSpam(context));
        // International builds have no smart mode, so their first mode is level 1.
        int level = MiuiSettings.AntiSpam.getMode(context, "mode_choose_antispam", 0)
                + (Build.IS_INTERNATIONAL_BUILD ? 1 : 0);
        // For example, getMode returning 2 on an international build gives level 3, which records
        // TRACK_VALUE_RULE_INTERCEPT_NON_WHITE. On other builds a mode of 5 or more records the
        // custom rule, and an unset mode (0) records smart intercept.
        trackState(AnalyticConstants.TRACK_KEY_RULE_STATE,
                level < RULES.length ? RULES[level] : AnalyticConstants.TRACK_VALUE_RULE_CUSTOM);
        // A list counts as on only while its count is above 0, so an empty blacklist records
        // false.
        trackState(AnalyticConstants.TRACK_KEY_BLACK_NUMBER_STATE, AntiSpamUtils.getBlacklistCount(context) > 0);
        trackState(AnalyticConstants.TRACK_KEY_WHITE_NUMBER_STATE, AntiSpamUtils.getWhitelistCount(context) > 0);
        trackState(AnalyticConstants.TRACK_KEY_BLACK_KEYWORD_STATE, AntiSpamUtils.getKeywordCount(context) > 0);
        trackState(AnalyticConstants.TRACK_KEY_INTERCEPT_SWINDLE_STATE, Config.isFraudBlocked(context));
        trackState(AnalyticConstants.TRACK_KEY_INTERCEPT_INTERMEDIARY_STATE, Config.isAgentBlocked(context));
        trackState(AnalyticConstants.TRACK_KEY_INTERCEPT_PEDDLE_STATE, Config.isSellBlocked(context));
        trackState(AnalyticConstants.TRACK_KEY_INTERCEPT_SPAM_STATE, Config.isHarassBlocked(context));
        trackState(AnalyticConstants.TRACK_KEY_INTERCEPT_CALL_TRANSFER_STATE, Config.isCallTransferBlocked());
        trackState(AnalyticConstants.TRACK_KEY_REPEATED_CALLS_STATE,
                MiuiSettings.AntiSpam.isRepeatedCallActionEnable(context));
        trackState(AnalyticConstants.TRACK_KEY_AUTO_UPDATE_STATE, MiuiSettings.AntiSpam.isSMSClassifierAutoUpdate(context));
        // The notification type indexes NOTIFICATIONS directly; for example, type 1 records
        // TRACK_VALUE_NOTIFICATION_NON_BLACK.
        trackState(AnalyticConstants.TRACK_KEY_NOTIFICATION_STATE,
                NOTIFICATIONS[MiuiSettings.AntiSpam.getNotificationType(context)]);
        // The back sound index selects one of four values; for example, index 2 records
        // TRACK_VALUE_BACKSOUND_POWER_OFF.
        trackState(AnalyticConstants.TRACK_KEY_BACK_SOUND_STATE, BACK_SOUNDS[Config.getBackSoundIndex()]);
    }
}
