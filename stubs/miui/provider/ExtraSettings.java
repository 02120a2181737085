// Stands in for the vendor platform's older settings facade (ExtraSettings); values live in Settings.System.
package miui.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MiuiSettings;
import android.provider.Settings;

/**
 * Stores its values as Settings.System integers, with booleans as 1 or 0 and a default for an
 * absent key; the mode and master-switch calls and the quiet-time reads go through
 * MiuiSettings.AntiSpam, and the keyword count queries keyword rows instead of reading a stored
 * value.
 */
public class ExtraSettings {

    public static class AntiSpam {
        private static boolean getBool(Context context, String key, boolean def) {
            return Settings.System.getInt(context.getContentResolver(), key, def ? 1 : 0) != 0;
        }

        private static void putBool(Context context, String key, boolean value) {
            Settings.System.putInt(context.getContentResolver(), key, value ? 1 : 0);
        }

        private static int getInt(Context context, String key, int def) {
            return Settings.System.getInt(context.getContentResolver(), key, def);
        }

        private static void putInt(Context context, String key, int value) {
            Settings.System.putInt(context.getContentResolver(), key, value);
        }

        // The mode keys and the master switch are the same settings MiuiSettings.AntiSpam holds.
        public static int getWhich_Mode(Context context, String key) {
            return MiuiSettings.AntiSpam.getMode(context, key, 0);
        }

        public static int getWhich_Mode(Context context, String key, int def) {
            return MiuiSettings.AntiSpam.getMode(context, key, def);
        }

        public static void setWhich_Mode(Context context, String key, int value) {
            MiuiSettings.AntiSpam.setMode(context, key, value);
        }

        public static boolean isAntiSpam(Context context) {
            return MiuiSettings.AntiSpam.isAntiSpam(context);
        }

        public static void setAntiSpam(Context context, boolean value) {
            MiuiSettings.AntiSpam.setAntiSpam(context, value);
        }

        public static int getStartTimeForQuietMode(Context context) {
            return MiuiSettings.AntiSpam.getStartTimeForQuietMode(context);
        }

        public static void setStartTimeForQuietMode(Context context, int minutes) {
            putInt(context, "quiet_mode_start_time", minutes);
        }

        public static int getEndTimeForQuietMode(Context context) {
            return MiuiSettings.AntiSpam.getEndTimeForQuietMode(context);
        }

        public static void setEndTimeForQuietMode(Context context, int minutes) {
            putInt(context, "quiet_mode_end_time", minutes);
        }

        /** Number of the user's own keywords (keyword type 1). */
        public static int getKeywords_count(Context context) {
            Cursor c = context.getContentResolver().query(ExtraTelephony.Keyword.CONTENT_URI,
                    new String[] { "_id" }, "type=?", new String[] { "1" }, null);
            if (c == null) {
                return 0;
            }
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        }

        public static void setBlack_count(Context context, int count) {
            putInt(context, "antispam_black_count", count);
        }

        public static void setWhite_count(Context context, int count) {
            putInt(context, "antispam_white_count", count);
        }

        public static void setHasViewAntispam(Context context, boolean value) {
            putBool(context, "antispam_has_view", value);
        }

        /** 1 or 2, as the blacklist settings screen offers them. */
        public static int getCallActionForBlacklist(Context context) {
            return getInt(context, "antispam_blacklist_call_action", 1);
        }

        public static void setCallActionForBlacklist(Context context, int action) {
            putInt(context, "antispam_blacklist_call_action", action);
        }

        public static int getSmsActionForBlacklist(Context context) {
            return getInt(context, "antispam_blacklist_sms_action", 1);
        }

        public static void setSmsActionForBlacklist(Context context, int action) {
            putInt(context, "antispam_blacklist_sms_action", action);
        }

        public static boolean isShowBlockNotification(Context context) {
            return getBool(context, "antispam_show_block_notification", true);
        }

        public static void setShowBlockNotification(Context context, boolean value) {
            putBool(context, "antispam_show_block_notification", value);
        }

        public static boolean isPrivateCallActionEnable(Context context) {
            return getBool(context, "antispam_private_call", false);
        }

        public static void setPrivateCallActionEnable(Context context, boolean value) {
            putBool(context, "antispam_private_call", value);
        }

        public static boolean isSmsFilterEnable(Context context) {
            return getBool(context, "antispam_sms_filter", false);
        }

        public static void setSmsFilterEnable(Context context, boolean value) {
            putBool(context, "antispam_sms_filter", value);
        }

        public static boolean isUnknownCallActionEnable(Context context) {
            return getBool(context, "antispam_unknown_call", false);
        }

        public static void setUnknownCallActionEnable(Context context, boolean value) {
            putBool(context, "antispam_unknown_call", value);
        }

        public static boolean isUnknownSmsActionEnable(Context context) {
            return getBool(context, "antispam_unknown_sms", false);
        }

        public static void setUnknownSmsActionEnable(Context context, boolean value) {
            putBool(context, "antispam_unknown_sms", value);
        }
    }

    public static class System {
        public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
            return Settings.System.getInt(resolver, key, def ? 1 : 0) != 0;
        }

        public static boolean isCloudAntispamEnable(Context context) {
            return getBoolean(context.getContentResolver(), "cloud_antispam_enable", false);
        }

        public static void setCloudAntispam(Context context, boolean value) {
            Settings.System.putInt(context.getContentResolver(), "cloud_antispam_enable", value ? 1 : 0);
        }
    }
}
