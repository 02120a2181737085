// Stands in for the vendor platform's settings additions (MiuiSettings); values live in Settings.System.
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

public class MiuiSettings {

    public static class AntiSpam {
        public static final String ACTION_SOURCE_OTHER = "android.provider.MiuiSettings.AntiSpam.ACTION_SOURCE_OTHER";
        public static final String ACTION_SOURCE_SMS = "android.provider.MiuiSettings.AntiSpam.ACTION_SOURCE_SMS";

        private static final String[] MARK_CATEGORIES = { "fraud", "agent", "sell", "harass" };

        private static ContentResolver cr(Context context) {
            return context.getContentResolver();
        }

        private static boolean getBool(Context context, String key, boolean def) {
            return Settings.System.getInt(cr(context), key, def ? 1 : 0) != 0;
        }

        private static void putBool(Context context, String key, boolean value) {
            Settings.System.putInt(cr(context), key, value ? 1 : 0);
        }

        public static int getMode(Context context, String key, int def) {
            return Settings.System.getInt(cr(context), key, def);
        }

        public static void setMode(Context context, String key, int value) {
            Settings.System.putInt(cr(context), key, value);
        }

        public static boolean isAntiSpam(Context context) {
            return getBool(context, "antispam_enabled", true);
        }

        public static void setAntiSpam(Context context, boolean value) {
            putBool(context, "antispam_enabled", value);
        }

        public static void setHasNewAntispam(Context context, boolean value) {
            putBool(context, "antispam_has_new", value);
        }

        public static void setMarkNumBlockSet(Context context, boolean value) {
            putBool(context, "antispam_mark_num_block_set", value);
        }

        public static int getNotificationType(Context context) {
            return Settings.System.getInt(cr(context), "antispam_notification_type", 0);
        }

        public static void setNotificationType(Context context, int type) {
            Settings.System.putInt(cr(context), "antispam_notification_type", type);
        }

        public static boolean isSMSClassifierAutoUpdate(Context context) {
            return getBool(context, "antispam_sms_classifier_auto_update", true);
        }

        public static void setSMSClassifierAutoUpdate(Context context, boolean value) {
            putBool(context, "antispam_sms_classifier_auto_update", value);
        }

        /** Epoch millis of the last classifier update; 0 when none is recorded. */
        public static long getSMSClassifierUpdateTime(Context context) {
            return Settings.System.getLong(cr(context), "antispam_sms_classifier_update_time", 0);
        }

        public static void setSMSClassifierUpdateTime(Context context, long time) {
            Settings.System.putLong(cr(context), "antispam_sms_classifier_update_time", time);
        }

        public static boolean isQuietModeEnable(Context context) {
            return getBool(context, "quiet_mode_enable", false);
        }

        /** The store is per application process; userId names the user the caller acts for. */
        public static void setQuietMode(Context context, boolean enable, int userId) {
            putBool(context, "quiet_mode_enable", enable);
        }

        public static boolean isQuietWristband(Context context) {
            return getBool(context, "quiet_wristband", false);
        }

        public static void setQuietWristband(Context context, boolean value) {
            putBool(context, "quiet_wristband", value);
        }

        public static boolean isAutoTimerOfQuietModeEnable(Context context) {
            return getBool(context, "quiet_mode_auto_timer", false);
        }

        public static boolean isRepeatedCallActionEnable(Context context) {
            return getBool(context, "quiet_mode_repeated_call", true);
        }

        public static boolean isVipCallActionEnable(Context context) {
            return getBool(context, "quiet_mode_vip_call", true);
        }

        /** 0 = the VIP list, 1 = all contacts. */
        public static int getVipListForQuietMode(Context context) {
            return Settings.System.getInt(cr(context), "quiet_mode_vip_list", 0);
        }

        /** Minutes after midnight. */
        public static int getStartTimeForQuietMode(Context context) {
            return Settings.System.getInt(cr(context), "quiet_mode_start_time", 23 * 60);
        }

        public static int getEndTimeForQuietMode(Context context) {
            return Settings.System.getInt(cr(context), "quiet_mode_end_time", 7 * 60);
        }

        /**
         * Block reason for a yellow-page mark category id (1 fraud, 2 agent, 3 sell, 4 harass),
         * as the call log screens label them (8, 10, 12, 14); 0 for any other id.
         */
        public static int getMarkedNumberBlockType(int cid) {
            switch (cid) {
                case 1: return 8;
                case 2: return 10;
                case 3: return 12;
                case 4: return 14;
                default: return 0;
            }
        }

        /** Restores the per-category switches (1 = not blocked) and mark-count thresholds. */
        public static void resetMarkedNumberBlockSettings(Context context) {
            for (String category : MARK_CATEGORIES) {
                setMode(context, category + "_num_state", 1);
                setMode(context, "mark_time_" + category, 50);
            }
        }
    }

    public static class Secure {
        /** No privacy lock on this host, so log queries always go through: null. */
        public static Cursor checkPrivacyAndReturnCursor(Context context) {
            return null;
        }
    }
}
