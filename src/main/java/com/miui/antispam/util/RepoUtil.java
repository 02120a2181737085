/*
 * Reports analytics events by starting an analytics service in the settings package through an
 * explicit intent. The event name travels as extra_id, and the action names the kind of event.
 */
package com.miui.antispam.util;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.miui.antispam.AntiSpamApplication;

public class RepoUtil {
    public static void trackEvent(String eventName, String value) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.miui.analytics.SecurityCenterAnalyticsService"));
        intent.putExtra("extra_id", eventName);
        // A null value sends a plain event. Otherwise the string is parsed into a Long, so it must
        // hold a decimal integer or Long.valueOf throws NumberFormatException.
        if (value == null) {
            intent.setAction("trackEvent");
        } else {
            intent.setAction("trackEventWithValue");
            intent.putExtra("extra_long_value", Long.valueOf(value));
        }
        AntiSpamApplication.getInstance().startService(intent);
    }

    /** Sends the event with its parameters (name to value) to the same analytics service. */
    public static void trackEventWithParams(String eventName, Bundle params) {
        Intent intent = new Intent("trackEventWithParams");
        intent.setComponent(new ComponentName("com.android.settings",
                "com.miui.analytics.SecurityCenterAnalyticsService"));
        intent.putExtra("extra_id", eventName);
        intent.putExtra("extra_params", params);
        AntiSpamApplication.getInstance().startService(intent);
    }
}
