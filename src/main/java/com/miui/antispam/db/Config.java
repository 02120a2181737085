/*
 * Gathers the anti-spam app's settings behind static getters and setters over three stores. Most
 * values go through PreferenceStore, which relays each read or write to a content provider. The
 * per-category blocking switches and mark thresholds go through MiuiSettings.AntiSpam modes, and
 * one flag comes from a system property. A few getters create their value on first read and store
 * it, so later reads agree. The do-not-disturb getters read fields of the platform's ZenModeConfig
 * by reflection, fetching a fresh config from the notification service on every read.
 */
package com.miui.antispam.db;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.MiuiSettings;
import android.util.Log;

import com.miui.antispam.common.EncryptionTools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Config {
    private final static String TAG = "AntiSpam_Config";
    /**
     * Holds the config object from the latest getZenModeConfigAllow call; it is overwritten on
     * each such call and read only inside that method.
     */
    private static Object zenModeConfig;

    /**
     * Returns the persisted AES key, creating it on first use: an empty stored value counts as
     * absent, so EncryptionTools supplies a key, which is saved before it is returned and is then
     * reused by later calls.
     */
    public static String getAesKey() {
        String value = PreferenceStore.getPreferenceString("aeskey", "");
        if ("".equals(value)) {
            value = EncryptionTools.getAESKeyPlaintext();
            PreferenceStore.setPreferenceString("aeskey", value);
        }
        return value;
    }

    public static void setDataMigration(boolean value) {
        PreferenceStore.setPreferenceBoolean("dataMigration", value);
    }

    public static boolean isDataMigration() {
        // Reads false until setDataMigration has stored a value.
        return PreferenceStore.getPreferenceBoolean("dataMigration", false);
    }

    public static void setCloudsDataVersion(long update_time) {
        PreferenceStore.setPreferenceLong("clouds_data_version", update_time);
    }

    public static long getCloudsDataVersion() {
        // Holds whatever update_time the setter was given, and reads 0 until one is stored.
        return PreferenceStore.getPreferenceLong("clouds_data_version", 0);
    }

    /**
     * Draws a random offset once and keeps it. The stored value -1 marks it unset, and then
     * Math.round(Math.random() * 86400000) gives a value from 0 to 86400000; for example, 0.25
     * yields 21600000. That value is stored, so every later call returns the same number.
     */
    public static long getUpdateRandomTime() {
        long randomTime = PreferenceStore.getPreferenceLong("update_random_time", -1);
        if (randomTime == -1) {
            randomTime = Math.round(Math.random() * 86400000);
            PreferenceStore.setPreferenceLong("update_random_time", randomTime);
        }
        return randomTime;
    }

    public static void setUpdateState(String state) {
        PreferenceStore.setPreferenceString("update_state", state);
    }

    public static String getUpdateState() {
        return PreferenceStore.getPreferenceString("update_state", "");
    }

    /**
     * Category switches are stored inverted: mode 0 means blocked, and 1 (also the default when
     * unset) means not blocked. So these checks compare with 0, and the setters map true to 0 and
     * false to 1.
     */
    public static boolean isFraudBlocked(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "fraud_num_state", 1) == 0;
    }

    public static void setFraudState(Context context, boolean state) {
        MiuiSettings.AntiSpam.setMode(context, "fraud_num_state", state ? 0 : 1);
    }

    public static boolean isAgentBlocked(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "agent_num_state", 1) == 0;
    }

    public static void setAgentState(Context context, boolean state) {
        MiuiSettings.AntiSpam.setMode(context, "agent_num_state", state ? 0 : 1);
    }

    public static boolean isSellBlocked(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "sell_num_state", 1) == 0;
    }

    public static void setSellState(Context context, boolean state) {
        MiuiSettings.AntiSpam.setMode(context, "sell_num_state", state ? 0 : 1);
    }

    public static boolean isHarassBlocked(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "harass_num_state", 1) == 0;
    }

    public static void setHarassState(Context context, boolean state) {
        MiuiSettings.AntiSpam.setMode(context, "harass_num_state", state ? 0 : 1);
    }

    /**
     * Unlike the category switches above, the call-transfer flag is a plain PreferenceStore
     * boolean, not inverted, and false when unset.
     */
    public static boolean isCallTransferBlocked() {
        return PreferenceStore.getPreferenceBoolean("is_call_transfer_blocked", false);
    }

    public static void setCallTransferState(boolean state) {
        PreferenceStore.setPreferenceBoolean("is_call_transfer_blocked", state);
    }

    /**
     * Each category's mark threshold is a MiuiSettings.AntiSpam mode that reads 50 when unset; the
     * setters store the given count unchanged.
     */
    public static int getFraudMarkTime(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "mark_time_fraud", 50);
    }

    public static void setFraudMarkTime(Context context, int markTimes) {
        MiuiSettings.AntiSpam.setMode(context, "mark_time_fraud", markTimes);
    }

    public static int getAgentMarkTime(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "mark_time_agent", 50);
    }

    public static void setAgentMarkTime(Context context, int markTimes) {
        MiuiSettings.AntiSpam.setMode(context, "mark_time_agent", markTimes);
    }

    public static int getSellMarkTime(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "mark_time_sell", 50);
    }

    public static void setSellMarkTime(Context context, int markTimes) {
        MiuiSettings.AntiSpam.setMode(context, "mark_time_sell", markTimes);
    }

    public static int getHarassMarkTime(Context context) {
        return MiuiSettings.AntiSpam.getMode(context, "mark_time_harass", 50);
    }

    public static void setHarassMarkTime(Context context, int markTimes) {
        MiuiSettings.AntiSpam.setMode(context, "mark_time_harass", markTimes);
    }

    public static boolean isRepeatedMarkNumPermit() {
        // Repeated-mark permission and the reset marker below both read false until written.
        return PreferenceStore.getPreferenceBoolean("is_repeated_marked_number_permit", false);
    }

    public static void setRepeatedMarkNumPermission(boolean isRepeatedMarkNumPermit) {
        PreferenceStore.setPreferenceBoolean("is_repeated_marked_number_permit", isRepeatedMarkNumPermit);
    }

    public static boolean isReportedSettingsReset() {
        return PreferenceStore.getPreferenceBoolean("reported_number_settings_reset", false);
    }

    public static void setReportedSettingsReset(boolean state) {
        PreferenceStore.setPreferenceBoolean("reported_number_settings_reset", state);
    }

    public static boolean isConnectNetworkAllowed() {
        // Read from the system property on every call rather than cached, and false when the
        // property is unset.
        return SystemProperties.getBoolean("persist.sys.sc_allow_conn", false);
    }

    /**
     * Reads a reflected ZenModeConfig field. getZenModeConfigAllow returns null when the field is
     * missing or unreadable (allowFrom is gone from later platforms); such a field reads as false, or as 0
     * (from anyone) for the allowed-from values.
     */
    public static boolean getZenModeConfigAllowEvents() {
        // Boolean.TRUE.equals turns the null from a missing field into false without unboxing it.
        return Boolean.TRUE.equals(getZenModeConfigAllow("allowEvents"));
    }

    public static boolean getZenModeConfigAllowCall() {
        return Boolean.TRUE.equals(getZenModeConfigAllow("allowCalls"));
    }

    public static boolean getZenModeConfigAllowMessage() {
        return Boolean.TRUE.equals(getZenModeConfigAllow("allowMessages"));
    }

    public static int getZenModeConfigAllowFromCall() {
        return intOf(getZenModeConfigAllow("allowCallsFrom"));
    }

    public static int getZenModeConfigAllowFromSms() {
        return intOf(getZenModeConfigAllow("allowMessagesFrom"));
    }

    public static int getZenModeConfigAllowFrom() {
        return intOf(getZenModeConfigAllow("allowFrom"));
    }

    private static int intOf(Object value) {
        // Null maps to 0; any other value is unboxed as an Integer.
        return value == null ? 0 : (Integer) value;
    }

    private static Object getZenModeConfigAllow(String name) {
        try {
            // Fetches the config anew on every read and keeps it in the shared zenModeConfig
            // field.
            zenModeConfig = getZenModeConfig();
            // getField finds only public fields, inherited ones included; an unknown name throws
            // NoSuchFieldException and ends in the null return.
            Field declaredField = zenModeConfig.getClass().getField(name);
            return declaredField.get(zenModeConfig);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }

        // Reached after any of the caught reflection failures, each printed through
        // printStackTrace.
        return null;
    }

    /**
     * Reads the notification service's current ZenModeConfig through reflection on
     * INotificationManager.Stub. If that fails or gives null, returns a newly constructed
     * ZenModeConfig with its defaults. Returns null only when that construction fails too.
     */
    public static Object getZenModeConfig() {
        Object config = null;
        try {
            // Builds the notification service proxy by reflection. asInterface is static, so the
            // class object passed as the receiver is ignored, and getZenModeConfig is then invoked
            // on the returned proxy.
            Class<?> clazz = Class.forName("android.app.INotificationManager$Stub");
            Method method = clazz.getMethod("asInterface", new Class[] { IBinder.class });
            Object manager = method.invoke(clazz, new Object[] { ServiceManager.getService("notification") });
            Method method2 = manager.getClass().getMethod("getZenModeConfig");
            config = method2.invoke(manager, new Object[] {});
        } catch (Exception e) {
            // Any failure along the way, such as a missing class, method or service, is logged and
            // leaves config null, which triggers the fallback below.
            Log.w(TAG, "Error calling NoMan", e);
        }
        if (config == null) {
            // Fall back to a default ZenModeConfig when the notification service can't be queried
            // or gives none
            try {
                Class<?> clazz = Class.forName("android.service.notification.ZenModeConfig");
                return clazz.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        // This is non-null only when the service call succeeded; if the fallback construction also
        // failed, null is returned here.
        return config;
    }

    public static String getQuietWristbandMac() {
        // Reads an empty string when no wristband MAC has been saved.
        return PreferenceStore.getPreferenceString("quiet_wristband_mac", "");
    }

    public static void setQuietWristbandMac(String mac) {
        PreferenceStore.setPreferenceString("quiet_wristband_mac", mac);
    }

    public static long getURLRulesLastUpdateTime() {
        // Reads 0 until the first rules update time is stored.
        return PreferenceStore.getPreferenceLong("url_rules_last_update_time", 0L);
    }

    public static void setURLRulesLastUpdateTime(long time) {
        PreferenceStore.setPreferenceLong("url_rules_last_update_time", time);
    }

    public static int getBackSoundIndex() {
        // The sound index reads 0 when nothing is stored.
        return PreferenceStore.getPreferenceInt("backsound_index", 0);
    }

    public static void setBackSoundIndex(int index) {
        PreferenceStore.setPreferenceInt("backsound_index", index);
    }

    public static long getLastAnalyseTime() {
        return PreferenceStore.getPreferenceLong("last_analyse_time", 0L);
    }

    public static void setLastAnalyseTime(long time) {
        PreferenceStore.setPreferenceLong("last_analyse_time", time);
    }

    public static int getUnreadMsgCount() {
        // The unread counters are plain stored ints that read 0 until set; nothing in this class
        // increments or clears them.
        return PreferenceStore.getPreferenceInt("unread_mms_count", 0);
    }

    public static void setUnreadMsgCount(int count) {
        PreferenceStore.setPreferenceInt("unread_mms_count", count);
    }

    public static int getUnreadPhoneCount() {
        return PreferenceStore.getPreferenceInt("unread_phone_count", 0);
    }

    public static void setUnreadPhoneCount(int count) {
        PreferenceStore.setPreferenceInt("unread_phone_count", count);
    }

    public static boolean isFirstEntryAfterIntercept() {
        // The entry and new-message flags both read false until written.
        return PreferenceStore.getPreferenceBoolean("first_entry_after_intercept", false);
    }

    public static void setFirstEntryAfterIntercept(boolean value) {
        PreferenceStore.setPreferenceBoolean("first_entry_after_intercept", value);
    }
    
    public static boolean hasNewInterceptedMessage() {
        return PreferenceStore.getPreferenceBoolean("has_new_intercepted_message", false);
    }
    
    public static void setNewInterceptedMessage(boolean value) {
        PreferenceStore.setPreferenceBoolean("has_new_intercepted_message", value);
    }

    public static String getSyncToken() {
        // Unlike the other string getters, the sync token reads null rather than empty when unset,
        // so callers must handle a missing token.
        return PreferenceStore.getPreferenceString("sync_token", null);
    }

    public static void setSyncToken(String token) {
        PreferenceStore.setPreferenceString("sync_token", token);
    }

    public static long getWaterMark() {
        // Reads 0 until a water mark is stored.
        return PreferenceStore.getPreferenceLong("water_mark", 0L);
    }

    public static void setWaterMark(long waterMark) {
        PreferenceStore.setPreferenceLong("water_mark", waterMark);
    }

    public static boolean isAdBlockerWorking() {
        // The ad blocker, auto-update, permission and monitor flags all read false until written.
        return PreferenceStore.getPreferenceBoolean("ad_blocker_working", false);
    }

    public static void setAdWorkingState(boolean state) {
        PreferenceStore.setPreferenceBoolean("ad_blocker_working", state);
    }

    public static boolean isAdAutoUpdate() {
        return PreferenceStore.getPreferenceBoolean("ad_auto_update", false);
    }

    public static void setAdAutoUpdate(boolean value) {
        PreferenceStore.setPreferenceBoolean("ad_auto_update", value);
    }

    public static boolean isAdPermitted() {
        return PreferenceStore.getPreferenceBoolean("ad_permission", false);
    }

    public static void setAdPermission(boolean value) {
        PreferenceStore.setPreferenceBoolean("ad_permission", value);
    }

    public static boolean hasMonitor() {
        return PreferenceStore.getPreferenceBoolean("ad_monitor", false);
    }

    public static void setAdMonitor(boolean value) {
        PreferenceStore.setPreferenceBoolean("ad_monitor", value);
    }

    /**
     * -1 until the ad data was first updated.
     */
    public static long getAdUpdateTime() {
        return PreferenceStore.getPreferenceLong("ad_update_time", -1L);
    }

    public static void setAdUpdateTime(long time) {
        PreferenceStore.setPreferenceLong("ad_update_time", time);
    }

    public static boolean isMealBlocked() {
        // The meal and express switches are PreferenceStore booleans, not MiuiSettings modes, so
        // true here means blocked with no inversion.
        return PreferenceStore.getPreferenceBoolean("meal_num_blocked", false);
    }

    public static void setMealState(boolean state) {
        PreferenceStore.setPreferenceBoolean("meal_num_blocked", state);
    }

    public static boolean isExpressBlocked() {
        return PreferenceStore.getPreferenceBoolean("express_num_blocked", false);
    }

    public static void setExpressState(boolean state) {
        PreferenceStore.setPreferenceBoolean("express_num_blocked", state);
    }
}
