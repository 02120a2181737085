// Stand-in for the vendor analytics SDK's MiStatInterface: records nothing and sends nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

public class MiStatInterface {

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void enableLog() {
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** An event counted once, with its parameters (AnalyticHelper's clicks and notification actions). */
    public static void recordCountEvent(String category, String key, Map<String, String> params) {
    }

    /** A named state and its current value (AnalyticHelper's daily switch states). */
    public static void recordStringPropertyEvent(String category, String key, String value) {
    }
}
