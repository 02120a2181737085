/*
 * Gathers the string names used for analytics tracking under one category: event keys, parameter
 * keys that name a field inside an event, and the values such fields can hold. Members with no
 * modifier are package-private, so only code in the analytics package can use them, while public
 * members can be read from any package. The reported text is the string itself, not the constant
 * name, so editing a string changes what gets recorded.
 */
package com.miui.antispam.analytics;

public class AnalyticConstants {
    /**
     * Category name for the tracked events; its text is the same as the package name.
     */
    static final String CATEGORY_NAME = "com.miui.antispam";
    /**
     * Keys with the toggle_ prefix name on/off switch states; each is package-private, so only
     * code in this package can use them.
     */
    static final String TRACK_KEY_ANTISPAM_STATE = "toggle_antispam";
    static final String TRACK_KEY_AUTO_UPDATE_STATE = "toggle_auto_update";
    static final String TRACK_KEY_BACK_SOUND_STATE = "toggle_back_sound";
    static final String TRACK_KEY_BLACK_KEYWORD_STATE = "toggle_black_key_word";
    static final String TRACK_KEY_BLACK_NUMBER_STATE = "toggle_black_number";
    /**
     * These public event keys can be used from other packages, unlike the toggle_ keys.
     */
    public static final String TRACK_KEY_HOMEPAGE_CLICK = "homepage_click";
    static final String TRACK_KEY_INTERCEPT_CALL_TRANSFER_STATE = "toggle_intercept_call_transfer";
    public static final String TRACK_KEY_INTERCEPT_EVENT = "intercept_event";
    static final String TRACK_KEY_INTERCEPT_INTERMEDIARY_STATE = "toggle_intercept_intermediary";
    static final String TRACK_KEY_INTERCEPT_PEDDLE_STATE = "toggle_intercept_peddle";
    static final String TRACK_KEY_INTERCEPT_SPAM_STATE = "toggle_intercept_spam";
    static final String TRACK_KEY_INTERCEPT_SWINDLE_STATE = "toggle_intercept_swindle";
    public static final String TRACK_KEY_NOTIFICATION_ACTION = "antispam_noti_action";
    static final String TRACK_KEY_NOTIFICATION_STATE = "toggle_noti";
    static final String TRACK_KEY_REPEATED_CALLS_STATE = "toggle_not_limited_repeated_calls";
    static final String TRACK_KEY_RULE_STATE = "toggle_rule";
    /**
     * Event keys for SMS URL checks; three share the 200_ prefix and one uses non_200_, so they
     * stay distinct strings.
     */
    public static final String TRACK_KEY_SMS_URL_CHECK = "200_num_check";
    public static final String TRACK_KEY_SMS_URL_CHECK_BLACK = "200_num_check_black";
    public static final String TRACK_KEY_SMS_URL_CHECK_OTHER_BLACK = "non_200_num_check_black";
    public static final String TRACK_KEY_SMS_URL_CHECK_UNKNOWN = "200_num_check_unkown";
    static final String TRACK_KEY_WHITE_NUMBER_STATE = "toggle_white_number";
    /**
     * Parameter keys name a field inside an event; the TRACK_VALUE_ constants below are the values
     * such fields take.
     */
    public static final String TRACK_PARAM_KEY_INTERCEPT_EVENT = "event";
    static final String TRACK_PARAM_KEY_MAIN_MODULE = "main_module";
    public static final String TRACK_PARAM_KEY_MODULE_CLICK = "module_click";
    public static final String TRACK_PARAM_KEY_NOTIFICATION_EVENT = "intercept";
    public static final String TRACK_PARAM_KEY_URL_NAME_LIST_RESULT = "name_list_result";
    public static final String TRACK_PARAM_KEY_URL_SHORT_LINK_RESULT = "short_link_check";
    /**
     * Back sound choices, one value per tone option.
     */
    public static final String TRACK_VALUE_BACKSOUND_ABSENTEE = "absentee";
    public static final String TRACK_VALUE_BACKSOUND_BUSY = "busy_tone";
    public static final String TRACK_VALUE_BACKSOUND_HALT = "halt";
    public static final String TRACK_VALUE_BACKSOUND_POWER_OFF = "power_off";
    public static final String TRACK_VALUE_CALL = "call";
    public static final String TRACK_VALUE_CHECK_CALL = "check_call";
    public static final String TRACK_VALUE_CHECK_RULE = "check_rule";
    public static final String TRACK_VALUE_CHECK_SMS = "check_sms";
    /**
     * Notification values cover two kinds of thing: a setting choice (all, non_black, off) and a
     * user action (show, click).
     */
    public static final String TRACK_VALUE_NOTIFICATION_ALL = "all";
    public static final String TRACK_VALUE_NOTIFICATION_CLICK = "click";
    public static final String TRACK_VALUE_NOTIFICATION_NON_BLACK = "non_black";
    public static final String TRACK_VALUE_NOTIFICATION_OFF = "off";
    public static final String TRACK_VALUE_NOTIFICATION_SHOW = "show";
    /**
     * Rule values: four intercept_ scopes plus custom and smart_intercept.
     */
    public static final String TRACK_VALUE_RULE_CUSTOM = "custom";
    public static final String TRACK_VALUE_RULE_INTERCEPT_ALL = "intercept_all";
    public static final String TRACK_VALUE_RULE_INTERCEPT_NON_WHITE = "intercept_non_white";
    public static final String TRACK_VALUE_RULE_INTERCEPT_ONLY_BLACK = "intercept_only_black";
    public static final String TRACK_VALUE_RULE_INTERCEPT_ONLY_STRANGER = "intercept_only_stranger";
    public static final String TRACK_VALUE_RULE_SMART_INTERCEPT = "smart_intercept";
    public static final String TRACK_VALUE_SETTINGS = "settings";
    public static final String TRACK_VALUE_SMS = "sms";
    public static final String TRACK_VALUE_SMS_ALL_READ = "sms_all_read";
    /**
     * URL check results; the two non_white_black values differ only in whether the single-URL or
     * multi-URL case applies.
     */
    public static final String TRACK_VALUE_URL_RESULT_BLACK = "black";
    public static final String TRACK_VALUE_URL_RESULT_NON_WHITE_BLACK_MULTI_URL = "non_white_black_multi_url";
    public static final String TRACK_VALUE_URL_RESULT_NON_WHITE_BLACK_SINGLE_URL = "non_white_black_single_url";
    public static final String TRACK_VALUE_URL_RESULT_NUMBER = "number";
    public static final String TRACK_VALUE_URL_RESULT_WHITE = "white";
    public static final String TRACK_VALUE_URL_SHORT_LINK = "short_link";
}
