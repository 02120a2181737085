/*
 * Holds the identifiers for the statistics service and picks the channel name once, when the class
 * loads.
 */
package com.miui.antispam.analytics;

import miui.os.Build;

public class MiStat {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * International builds get "international" and all others get "default"; the result is fixed
     * for the life of the process.
     */
    public static final String CHANNEL = getChannel();
    private static final String CHANNEL_DEFAULT = "default";
    private static final String CHANNEL_INTERNATIONAL = "international";

    private static String getChannel() {
        return Build.IS_INTERNATIONAL_BUILD ? CHANNEL_INTERNATIONAL : CHANNEL_DEFAULT;
    }
}
