/*
 * Holds shared compile-time values: config and preference key strings, numeric result and state
 * codes, remote endpoint strings, and the URIs and column names of the report tables. Nested
 * classes group related codes: antispam modes and bundle keys, log read flags, keyword list types
 * and phone list types. Java inlines int and String constants into the classes that use them, so a
 * changed value only takes effect in classes that are recompiled.
 */
package com.miui.antispam;

import android.net.Uri;
import android.provider.BaseColumns;

public class Constants {
    public static final String AVL_ENGINE_NAME = "AVL";
    /**
     * Classification codes are 0 for normal, 1 for spam carrying a URL and 2 for other spam; they
     * are declared out of numeric order.
     */
    public static final int CLASSIFY_RESULT_NORMAL = 0;
    public static final int CLASSIFY_RESULT_SPAM_OTHER = 2;
    public static final int CLASSIFY_RESULT_SPAM_URL = 1;
    public static final String CLOUDS_DATA_VERSION = "clouds_data_version";
    public static final String CLOUDS_PHONE_LIST_URL = "https://api.cloud-one.example/harassIntercept/intercepts";
    public static final String CONFIG_AES_KEY = "aeskey";
    public static final String CONFIG_BACKSOUND_INDEX = "backsound_index";
    public static final String CONFIG_DATA_MIGRATION = "dataMigration";
    public static final String CONFIG_IS_CALL_TRANSFER_BLOCKED = "is_call_transfer_blocked";
    public static final String EXTRA_IS_FROM_INTERCEPT_NOTIFICATION = "is_from_intercept_notification";
    public static final String EXTRA_MIUI_STARTING_WINDOW_LABEL = ":miui:starting_window_label";
    public static final String FIRST_ENTRY_AFTER_INTERCEPT = "first_entry_after_intercept";
    public static final String HAS_NEW_INTERCEPTED_MESSAGE = "has_new_intercepted_message";
    public static final String INTENT_EXTRA_ALARM_REPEATING = "alarm_repeating";
    /**
     * Intercept state codes are 0 for all, 1 for SMS and 2 for call.
     */
    public static final int INTERCEPT_STATE_ALL = 0;
    public static final int INTERCEPT_STATE_CALL = 2;
    public static final int INTERCEPT_STATE_SMS = 1;
    public static final String IS_REPEATED_MARKED_NUMBER_PERMIT = "is_repeated_marked_number_permit";
    public static final String KEY_UNREAD_MSG_COUNT = "unread_mms_count";
    public static final String KEY_UNREAD_PHONE_COUNT = "unread_phone_count";
    public static final String LAST_ANALYSE_TIME = "last_analyse_time";
    public static final int NOTIFICATION_ID = 798;
    public static final String PREF_DEFAULT_STR = "default";
    public static final String PREF_GET_STR = "GET";
    public static final String PREF_KEY_STR = "key";
    public static final String PREF_SET_STR = "SET";
    /**
     * The PREF_TYPE_* codes run from 0 to 5 with no gaps or repeats, so a new type needs 6 or
     * above; PREF_TYPE_STR, PREF_KEY_STR and PREF_VALUE_STR are the matching key names.
     */
    public static final int PREF_TYPE_BOOLEAN = 1;
    public static final int PREF_TYPE_FLOAT = 3;
    public static final int PREF_TYPE_INT = 0;
    public static final int PREF_TYPE_LONG = 4;
    public static final String PREF_TYPE_STR = "type";
    public static final int PREF_TYPE_STRING = 2;
    public static final int PREF_TYPE_STRING_ARRAY = 5;
    public static final String PREF_VALUE_STR = "value";
    public static final String QUIET_WRISTBAND_MAC = "quiet_wristband_mac";
    public static final String REMOTE_METHOD_NAME_CALLPREFERENCE = "callPreference";
    public static final String REMOTE_PROVIDER_AUTHORITIES = "com.miui.antispam.remoteprovider";
    public static final String REPORTED_NUMBER_SETTINGS_RESET = "reported_number_settings_reset";
    public static final String REPORT_URL = "http://api.report-two.example/log/postsms";
    /**
     * TAG_NAME ends with a space, so text appended directly to it stays separated.
     */
    public static final String TAG_NAME = "AntiSpam ";
    public static final String UPDATE_RANDOM_TIME = "update_random_time";
    public static final String UPDATE_STATE = "update_state";
    public static final String URL_RULES_LAST_UPDATE_TIME = "url_rules_last_update_time";
    /**
     * Scan codes run from -1 (failed) through 0 (unknown) and 1 (risk) to 2 (normal), while update
     * codes share -1 for failure but use 0 and 1 for no-need and success, so 1 means risk in one
     * set and success in the other and the sets must not be mixed.
     */
    public static final int URL_SCAN_RESULT_FAILED = -1;
    public static final int URL_SCAN_RESULT_NORMAL = 2;
    public static final int URL_SCAN_RESULT_RISK = 1;
    public static final int URL_SCAN_RESULT_UNKNOWN = 0;
    public static final int URL_UPDATE_RESULT_FAILED = -1;
    public static final int URL_UPDATE_RESULT_NO_NEED = 0;
    public static final int URL_UPDATE_RESULT_SUCCESS = 1;
    public static final String UUID_API_HARASS = "YOUR_HARASS_API_UUID";

    /**
     * BaseColumns adds the standard _ID and _COUNT names, so this class and the pending one each
     * carry both the platform _id name and their own separate id column name.
     */
    public static final class AntiSpamReportSms implements BaseColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://antispam/report_sms");
        public static final String ID = "id";
    }

    public static final class AntiSpamReportSmsPending implements BaseColumns {
        public static final String ADDRESS = "address";
        public static final String BODY = "body";
        public static final Uri CONTENT_URI = Uri
                .parse("content://antispam/report_sms_pending");
        public static final String DATE = "date";
        public static final String ID = "id";
    }

    public static class AntiSpamDef {
        /**
         * Modes run from 0 to 4; ANTISPAM_MODE_SMART and ANTISPAM_MODE_DEFAULT share 0, so a
         * stored 0 matches both and cannot tell them apart.
         */
        public static final int ANTISPAM_MODE_ALL_DENY = 4;
        public static final int ANTISPAM_MODE_BLACKLIST = 1;
        public static final int ANTISPAM_MODE_DEFAULT = 0;
        public static final int ANTISPAM_MODE_ONLY_CONTACT = 2;
        public static final int ANTISPAM_MODE_ONLY_WHITELIST = 3;
        public static final int ANTISPAM_MODE_SMART = 0;
        public static final String BLACK_OR_WHITE = "black_or_white";
        public static final String ID_CHOOSE_ANTISPAM = "id_choose_antispam";
        public static final String ID_EDIT_BLACKLIST_ANTISPAM = "id_edit_blacklist_antispam";
        public static final String JILIN_CITY = "\u5409\u6797";
        public static final String KEY_BUNDLE_ANTISPAM_ID = "key_bundle_antispam_id";
        public static final String KEY_BUNDLE_ANTISPAM_MODE = "key_bundle_antispam_mode";
        public static final String KEY_BUNDLE_ANTISPAM_NAME = "key_bundle_antispam_name";
        public static final String KEY_BUNDLE_ANTISPAM_STATE = "key_bundle_antispam_state";

        public static final String KEY_DES_ANOY_INCOMING = "key_des_anoy_incoming";
        public static final String KEY_DES_ANOY_SMS = "key_des_anoy_sms";
        public static final String KEY_DES_BLACKLIST = "key_des_blacklist";
        /**
         * KEY_DES_CATEGORY's string is key_des_contact_category, which does not follow the
         * constant's name, so search by the string when tracing stored uses.
         */
        public static final String KEY_DES_CATEGORY = "key_des_contact_category";
        public static final String KEY_DES_CONTACT_INCOMING = "key_des_contact_incoming";
        public static final String KEY_DES_CONTACT_SMS = "key_des_contact_sms";
        public static final String KEY_DES_NULL_INCOMING = "key_des_null_incoming";
        public static final String KEY_DES_SERVICE_SMS = "key_des_service_sms";

        public static final String KEY_DES_WHITELIST = "key_des_whitelist";
        /**
         * MODE_NUMBERS is 100, outside the 0 to 4 range of the ANTISPAM_MODE_* codes, so it cannot
         * collide with them.
         */
        public static final int MODE_NUMBERS = 100;
        public static final String NOTE_EDIT_BLACKLIST_ANTISPAM = "note_edit_blacklist_antispam";
        public static final String NUMBER_EDIT_BLACKLIST_ANTISPAM = "number_edit_blacklist_antispam";
        public static final String STATE_EDIT_BLACKLIST_ANTISPAM = "state_edit_blacklist_antispam";
        public static final String SYNC_EDIT_BLACKLIST_ANTISPAM = "sync_edit_blacklist_antispam";
    }

    /**
     * A non-static inner class may still declare these because they are compile-time constants;
     * the read flags are the strings "1" and "0", so they compare as text, not as ints.
     */
    public class GroupLogFragment {
        public static final String READ_COLUMN_TITLE = "read";
        public static final String READ_VALUE = "1";
        public static final String UNREAD_VALUE = "0";
    }

    /**
     * Keyword types run from 1 to 3 and do not follow the Phonelist numbering: clouds black is 2
     * here but 4 in Phonelist, so a type value only has meaning together with its list.
     */
    public static final class Keyword {
        public static final int TYPE_CLOUDS_BLACK = 2;
        public static final int TYPE_CLOUDS_WHITE = 3;
        public static final int TYPE_LOCAL = 1;
    }

    public static final class Phonelist {
        /**
         * Phone list types run from 0 to 7 with no repeats; PolicyManager.phoneDeleteNotify
         * reports a white entry (2) whose isdisplay is 0 as TYPE_HIDDEN_WHITE (0).
         */
        public static final int TYPE_BLACK = 1;
        public static final int TYPE_CLOUDS_BLACK = 4;
        public static final int TYPE_CLOUDS_WHITE = 5;
        public static final int TYPE_HIDDEN_WHITE = 0;
        public static final int TYPE_STRONG_CLOUDS_BLACK = 6;
        public static final int TYPE_STRONG_CLOUDS_WHITE = 7;
        public static final int TYPE_VIP = 3;
        public static final int TYPE_WHITE = 2;
    }
}
